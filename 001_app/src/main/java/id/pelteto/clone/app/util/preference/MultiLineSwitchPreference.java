package id.pelteto.clone.app.util.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Option row with a switch whose title may wrap. A CheckBoxPreference underneath, so
 * Option.refresh sets its checked state; the switch takes the checkbox id and shows that state.
 */
public class MultiLineSwitchPreference extends CheckBoxPreference {
    public MultiLineSwitchPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            widgetFrame.removeAllViews();
            Switch toggle = new Switch(getContext());
            toggle.setId(android.R.id.checkbox);
            // The row handles the click; the switch only shows the state.
            toggle.setClickable(false);
            toggle.setFocusable(false);
            widgetFrame.addView(toggle);
            widgetFrame.setVisibility(View.VISIBLE);
        }
        return view;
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
