package id.pelteto.clone.app.provider;

import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the APK of an installed app read-only, for sharing:
 * content://<package>.provider.AppProvider/<package name of the app>.
 */
public class AppProvider extends ApkProvider {

    @Override
    protected File getFile(Uri uri) throws FileNotFoundException {
        try {
            return new File(getContext().getPackageManager().getApplicationInfo(uri.getLastPathSegment(), 0).publicSourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }
}
