// Stands in for kellinwood zipio's ZipInput (not served by any registry here); reads the zip with java.util.zip.ZipFile.
package kellinwood.zipio;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipInput {

    private final ZipFile zipFile;

    private final Map<String, ZioEntry> entries = new LinkedHashMap<>();

    private ZipInput(String filename) throws IOException {
        zipFile = new ZipFile(filename);
        Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
        while (zipEntries.hasMoreElements()) {
            ZipEntry entry = zipEntries.nextElement();
            entries.put(entry.getName(), new ZioEntry(zipFile, entry));
        }
    }

    public static ZipInput read(String filename) throws IOException {
        return new ZipInput(filename);
    }

    public Map<String, ZioEntry> getEntries() {
        return entries;
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
