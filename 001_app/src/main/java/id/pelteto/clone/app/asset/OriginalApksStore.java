package id.pelteto.clone.app.asset;

import android.content.Context;

import java.io.File;

/**
 * Assets of the settings of an added APK file.
 */
public class OriginalApksStore extends FileAssetStore {

    public OriginalApksStore(Context context, String packageName, Integer cloneNumber) {
        super(new File(new File(context.getFilesDir(), "original_apks_assets"), packageName), cloneNumber);
    }
}
