/*
 * Builds a vertical LinearLayout padded 20 dp on the top and sides, with none at the bottom, keeps
 * it in contentContainer for subclasses and passes it to setView.
 */
package util.appcompat;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Builder whose dialog view is a padded vertical container that subclasses fill.
 */
public class BaseDialogBuilder extends DialogBuilder {
    protected ViewGroup contentContainer;

    public BaseDialogBuilder(Context context) {
        super(context);
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // 20 dp is converted by hand: 20 times the density, rounded, so density 3 gives 60 px.
        int padding = Math.round(20 * getContext().getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding, padding, 0);
        contentContainer = container;
        setView(container);
    }
}
