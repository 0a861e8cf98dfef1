/*
 * Two overloads share one pattern for teardown: check for null, then close the file descriptor or
 * release the provider client, swallowing any Exception so callers in cleanup code never have to
 * handle one.
 */
package util;

import android.content.ContentProviderClient;
import android.os.ParcelFileDescriptor;

/**
 * Closes or releases, ignoring null and failures.
 */
public class ResourceCloser {
    public static void closeQuietly(ParcelFileDescriptor descriptor) {
        try {
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * ContentProviderClient.release() is deprecated in favour of close() on newer platforms, and
     * this annotation silences that warning.
     */
    @SuppressWarnings("deprecation")
    public static void closeQuietly(ContentProviderClient client) {
        try {
            if (client != null) {
                client.release();
            }
        } catch (Exception ignored) {
        }
    }
}
