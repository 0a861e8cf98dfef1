package util;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preference that reports each bound row view, so callers can wire views of the widget layout.
 */
public class OnViewBoundListenerPreference extends Preference {
    public OnViewBoundListener onViewBoundListener;

    public OnViewBoundListenerPreference(Context context) {
        super(context);
    }

    public OnViewBoundListenerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (onViewBoundListener != null) {
            onViewBoundListener.onViewBound(view);
        }
    }

    public interface OnViewBoundListener {
        void onViewBound(View view);
    }
}
