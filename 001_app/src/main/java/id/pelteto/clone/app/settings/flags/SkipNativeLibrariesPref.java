/*
 * A BooleanSetting stored under the key "skipNativeLibraries", shown with a memory icon and its
 * own title and summary strings.
 */
package id.pelteto.clone.app.settings.flags;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;

public final class SkipNativeLibrariesPref extends BooleanSetting {
    public SkipNativeLibrariesPref() {
        super(R.drawable.ic_memory_black_24dp, R.string.skip_native_libraries_title,
                R.string.skip_native_libraries_summary, "skipNativeLibraries");
    }
}
