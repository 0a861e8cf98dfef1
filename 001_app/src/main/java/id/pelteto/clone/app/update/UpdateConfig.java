package id.pelteto.clone.app.update;

import android.content.Context;

/**
 * Immutable pair of a context and a label, both exposed as public final fields.
 */
public class UpdateConfig {

    public static final String logTag = "b";
    public static final String TAG = logTag;

    public final Context context;
    public final String label;
    public final String packageName;

    /**
     * Instantiates a {@link UpdateConfig}.
     *
     * @param context the context
     * @param label the label
     */
    public UpdateConfig(Context context, String label) {
        this.context = context;
        this.label = label;
        this.packageName = label;
    }

}
