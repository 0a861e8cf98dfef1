package id.pelteto.clone.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Addresses a clone: its settings provider (authority "<package>.provider.CloneSettingsProvider")
 * and its broadcasts; and loads icon-pack icons.
 */
public class CloneHelper {

    public static Uri getProviderUri(String clonePackageName, String path) {
        return Uri.parse("content://" + clonePackageName + ".provider.CloneSettingsProvider/" + path);
    }

    /**
     * A broadcast for the clone's own receivers only.
     */
    public static Intent createIntent(String clonePackageName, String action) {
        return new Intent(action).setPackage(clonePackageName);
    }

    /**
     * The icon pack's icon for packageName, or null when the pack has none.
     */
    public static Bitmap loadIconPackIcon(Context context, String iconPack, String packageName) {
        return ApkMetadataReader.loadIconPackIcon(context, iconPack, packageName);
    }
}
