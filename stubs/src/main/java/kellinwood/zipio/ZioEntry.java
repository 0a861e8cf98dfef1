// Stands in for kellinwood zipio's ZioEntry (not served by any registry here): one entry of a zip read by ZipInput.
package kellinwood.zipio;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZioEntry {

    private final ZipFile zipFile;

    private final ZipEntry entry;

    ZioEntry(ZipFile zipFile, ZipEntry entry) {
        this.zipFile = zipFile;
        this.entry = entry;
    }

    /** Uncompressed size in bytes. */
    public int getSize() {
        return (int) entry.getSize();
    }

    public InputStream getInputStream() throws IOException {
        return zipFile.getInputStream(entry);
    }
}
