package id.pelteto.clone.app.asset;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * The binary assets that belong to one set of clone settings, one blob per key.
 */
public abstract class AssetProvider {

    public enum AssetKey {
        LAUNCHER_ICON,
        /** The replacement notification icon. */
        DEFAULT,
        NOTIFICATION_SOUND,
        HOSTS_FILE,
        BANNER,
        BUNDLE_APP_DATA,
        DEFAULT_FONT
    }

    /**
     * Returns null when the asset is absent.
     */
    public abstract InputStream getInputStream(AssetKey assetKey);

    public abstract OutputStream getOutputStream(AssetKey assetKey);

    public abstract void deleteAsset(AssetKey assetKey);

    /**
     * Replaces every asset of this store with the other store's; assets the other lacks are
     * deleted here.
     */
    public void copyFrom(AssetProvider other) throws FileNotFoundException {
        for (AssetKey assetKey : AssetKey.values()) {
            InputStream in = other.getInputStream(assetKey);
            if (in == null) {
                deleteAsset(assetKey);
                continue;
            }
            OutputStream out = null;
            try {
                out = getOutputStream(assetKey);
                IOUtils.copy(in, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(in);
            }
        }
    }
}
