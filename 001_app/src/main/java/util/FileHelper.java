package util;

import java.io.File;
import java.io.IOException;

public class FileHelper {
    /**
     * A new empty file in the app's cache directory (the system's temp directory before any
     * Context is known).
     */
    public static File createTempFile(String prefix, String suffix) throws IOException {
        return File.createTempFile(prefix, suffix,
                AppSetup.getAppContext() != null ? AppSetup.getAppContext().getCacheDir() : null);
    }
}
