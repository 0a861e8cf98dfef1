package id.pelteto.clone.app.asset;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

/**
 * Assets kept as files, one folder per package: "shared" for the settings that all clones share,
 * or the clone number for individual settings. Each asset is a file named after its key.
 */
public abstract class FileAssetStore extends AssetProvider {
    private static final String TAG = "FileAssetStore";

    private final File packageDirectory;
    private final File directory;

    protected FileAssetStore(File packageDirectory, Integer cloneNumber) {
        this.packageDirectory = packageDirectory;
        this.directory = getDirectory(cloneNumber);
    }

    private File getDirectory(Integer cloneNumber) {
        return new File(packageDirectory, cloneNumber == null ? "shared" : cloneNumber.toString());
    }

    private File getFile(AssetKey assetKey) {
        return new File(directory, assetKey.name());
    }

    @Override
    public InputStream getInputStream(AssetKey assetKey) {
        try {
            return new FileInputStream(getFile(assetKey));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public OutputStream getOutputStream(AssetKey assetKey) {
        directory.mkdirs();
        try {
            return new FileOutputStream(getFile(assetKey));
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void deleteAsset(AssetKey assetKey) {
        FileUtils.deleteQuietly(getFile(assetKey));
    }

    /**
     * Called when the settings move between shared and individual (null = shared) or from one
     * clone number to another: the assets at the new place are replaced by a copy of those at the
     * old place, which stay as they are.
     */
    public void onCloneNumberChanged(Integer oldCloneNumber, Integer newCloneNumber) {
        if (Objects.equals(oldCloneNumber, newCloneNumber)) {
            return;
        }
        File from = getDirectory(oldCloneNumber);
        File to = getDirectory(newCloneNumber);
        try {
            FileUtils.deleteDirectory(to);
            if (from.isDirectory()) {
                FileUtils.copyDirectory(from, to);
            }
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }
}
