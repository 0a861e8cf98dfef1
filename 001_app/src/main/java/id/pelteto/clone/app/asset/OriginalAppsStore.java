package id.pelteto.clone.app.asset;

import android.content.Context;

import java.io.File;

/**
 * Assets of the settings of an installed app.
 */
public class OriginalAppsStore extends FileAssetStore {

    public OriginalAppsStore(Context context, String packageName, Integer cloneNumber) {
        super(new File(new File(context.getFilesDir(), "original_apps_assets"), packageName), cloneNumber);
    }
}
