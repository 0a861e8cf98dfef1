package id.pelteto.clone.app.update;

import android.content.Context;

/**
 * Immutable pair of a context and a label, both exposed as public final fields.
 */
public class UpdateConfig {

    public static final String logTag = "b";

    public final Context context;
    public final String label;

    /**
     * Instantiates a {@link UpdateConfig}.
     *
     * @param context the context
     * @param label the label
     */
    public UpdateConfig(Context context, String label) {
        this.context = context;
        this.label = label;
    }

}
