/*
 * Gives read access to assets packed into an APK file as zip entries under one prefix. Every read
 * opens the file anew and hands that open zip to the returned stream, so each stream must be
 * closed by its caller. Writing and deleting throw.
 */
package id.pelteto.clone.app.asset;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Read-only view of the assets embedded in a clone APK, each stored as the entry
 * ASSET_ENTRY_PREFIX + key name.
 */
public class ZipAssetStore extends AssetProvider {
    public static final String ASSET_ENTRY_PREFIX = "assets/cloneAssets/";

    private final File apkFile;

    public ZipAssetStore(String apkPath) {
        this(new File(apkPath));
    }

    public ZipAssetStore(File apkFile) {
        this.apkFile = apkFile;
    }

    /**
     * The returned stream closes the APK when it is closed.
     */
    @Override
    public InputStream getInputStream(AssetKey assetKey) {
        ZipFile zipFile = null;
        try {
            // A fresh ZipFile per call keeps no handle open between reads.
            zipFile = new ZipFile(apkFile);
            ZipEntry entry = zipFile.getEntry(ASSET_ENTRY_PREFIX + assetKey.name());
            if (entry == null) {
                // With no entry, no stream will own the zip, so it is closed here at once.
                zipFile.close();
                return null;
            }
            final ZipFile openZipFile = zipFile;
            return new FilterInputStream(zipFile.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        // Runs even if closing the entry stream throws, so the APK is still
                        // released.
                        openZipFile.close();
                    }
                }
            };
        } catch (IOException e) {
            // Any read failure is reported the same way as an absent asset.
            IOUtils.closeQuietly(zipFile);
            return null;
        }
    }

    @Override
    public OutputStream getOutputStream(AssetKey assetKey) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public void deleteAsset(AssetKey assetKey) {
        throw new UnsupportedOperationException("Not supported");
    }
}
