/*
 * Returns the installed icon packs by delegating to IconPackLoader.load.
 */
package util;

import android.content.Context;

import java.util.LinkedHashMap;

public class IconPackUtils {
    public static LinkedHashMap<String, String> getIconPacks(Context context) {
        return IconPackLoader.load(context);
    }
}
