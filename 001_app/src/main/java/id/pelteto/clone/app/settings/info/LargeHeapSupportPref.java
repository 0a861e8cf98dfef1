/*
 * A BooleanSetting marked @PremiumOnly, stored under the key "largeHeapSupport" and shown with a
 * memory icon, title and summary.
 */
package id.pelteto.clone.app.settings.info;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;

@PremiumOnly
public final class LargeHeapSupportPref extends BooleanSetting {
    public LargeHeapSupportPref() {
        super(R.drawable.ic_memory_black_24dp, R.string.large_heap_support_title,
                R.string.large_heap_support_summary, "largeHeapSupport");
    }
}
