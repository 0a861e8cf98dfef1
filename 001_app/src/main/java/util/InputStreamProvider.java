package util;

/**
 * Second name of InputStreamSource.
 */
public interface InputStreamProvider extends InputStreamSource {
}
