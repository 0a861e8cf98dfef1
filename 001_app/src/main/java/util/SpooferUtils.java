package util;

/**
 * Second name of BitmapDecoder: SpooferUtils.decode(InputStreamProvider, int, int) is
 * BitmapDecoder.decode.
 */
public class SpooferUtils extends BitmapDecoder {
}
