package id.pelteto.clone.app.util.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

/**
 * Clickable option row without a switch; long titles wrap instead of being cut.
 */
public class ActionPreference extends Preference {
    public ActionPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        if (title != null) {
            title.setSingleLine(false);
        }
    }
}
