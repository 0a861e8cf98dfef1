package util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a new stream over the same data on each call.
 */
public interface InputStreamSource {
    InputStream open() throws IOException;
}
