/*
 * Edits the horizontal and vertical icon flip flags of a CloneSettings and shows a live preview.
 * The two flags live in observable booleans bound to the layout, and each change triggers
 * refreshPreview. refreshPreview loads the icon through the OptionHost for a copy of the settings
 * carrying the pending flags, then runs it through PackageNameReplacer before showing it. The real
 * settings change only when OK is pressed.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.PackageNameReplacer;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.EmptyDialogBinding;
import id.pelteto.clone.app.option.OptionHost;
import util.ViewUtils2;

public class FlipIconDialog extends AlertDialog.Builder {

    private static final String TAG = "z";
    private final ImageView preview;
    private final CloneSettings settings;
    private final OptionHost iconLoader;
    private FlipIconState state = new FlipIconState();

    public FlipIconDialog(Context context, OptionHost iconLoader, final CloneSettings settings) {
        super(context);
        this.iconLoader = iconLoader;
        this.settings = settings;
        state.flipIcon.set(settings.flipIcon);
        state.flipIconVertically.set(settings.flipIconVertically);
        final EmptyDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.flip_icon_dialog, null, false);
        binding.setData(state);
        setTitle(R.string.flip_icon_title);
        final View view = binding.getRoot();
        setView(view);
        // This can be null when the layout has no ImageView, and refreshPreview then returns at
        // once.
        preview = ViewUtils2.findChildOfType(view, ImageView.class);
        state.flipIcon.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override public void onPropertyChanged(Observable observable, int i) {
                    refreshPreview();
                }
            });
        state.flipIconVertically.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override public void onPropertyChanged(Observable observable, int i) {
                    refreshPreview();
                }
            });
        // Draws the preview once for the starting flags, because the callbacks fire only on later
        // changes.
        refreshPreview();
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                @Override public void onClick(DialogInterface dialog, int which) {
                    FlipIconDialog.this.settings.flipIcon = state.flipIcon.get();
                    FlipIconDialog.this.settings.flipIconVertically = state.flipIconVertically.get();
                }
            });
    }
    
    // Renders the icon with the currently selected flip options into the preview.
    private void refreshPreview() {
        if (preview == null) {
            return;
        }
        // The pending flags are set on the object that CloneSettings.copy returns, not on
        // this.settings, which only OK writes.
        CloneSettings copy = CloneSettings.copy(FlipIconDialog.this.settings);
        copy.flipIcon = state.flipIcon.get();
        copy.flipIconVertically = state.flipIconVertically.get();
        Bitmap bitmap = iconLoader.getIconFor(copy);
        // With no icon, the preview keeps whatever it showed before.
        if (bitmap == null) {
            return;
        }
        try {
            // The three PackageNameReplacer steps run in this order on the same settings object,
            // and each result replaces bitmap.
            bitmap = PackageNameReplacer.processIcon(copy, bitmap);
            bitmap = PackageNameReplacer.adjustIcon(copy, bitmap);
            bitmap = PackageNameReplacer.decorateIcon(copy, bitmap);
            // The preview is sized to the final bitmap. Any exception here or in the steps above
            // is logged rather than breaking the dialog.
            ViewGroup.LayoutParams params = preview.getLayoutParams();
            params.width = bitmap.getWidth();
            params.height = bitmap.getHeight();
            preview.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
    
    public static final class FlipIconState {
        public ObservableBoolean flipIcon = new ObservableBoolean();
        public ObservableBoolean flipIconVertically = new ObservableBoolean();
    }
}
