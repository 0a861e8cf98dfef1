package util.appcompat;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Holds the toolbar and drawer state that is saved while a dialog uses the toolbar, and restored
 * after; onClose closes that dialog.
 */
public abstract class ToolbarDialogHelper {
    public static final String TAG = "ToolbarDialogHelper";

    public final Toolbar toolbar;
    public final DrawerLayout drawerLayout;
    public Drawable navigationIcon;
    public CharSequence title;
    public View.OnClickListener navigationOnClickListener;
    public int leftDrawerLockMode;
    public int rightDrawerLockMode;

    public ToolbarDialogHelper(Toolbar toolbar, DrawerLayout drawerLayout) {
        this.toolbar = toolbar;
        this.drawerLayout = drawerLayout;
    }

    public abstract void onClose();
}
