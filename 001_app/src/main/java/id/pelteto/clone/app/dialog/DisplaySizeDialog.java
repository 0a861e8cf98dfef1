/*
 * Edits the display density scale in CloneSettings, either as a step on a fixed ladder or as a
 * custom percentage typed into a text field. Steps 0 to 2 stand for 0.25 to 0.75, and each step
 * from 3 up adds 0.25 to 1.0. A scale off that ladder, or above 3.0, starts out as percentage
 * text. OK saves the text when present and otherwise the step, and Reset sets 1.0.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.ImageViewBinding;
import util.ViewUtils2;
import util.appcompat.AppCompatDialogHelper;

public class DisplaySizeDialog extends AlertDialog.Builder {
	private final static String TAG = "t";

	/// subviews
	private View view;

	/// state
	private DisplaySizeState state = new DisplaySizeState();

	public DisplaySizeDialog(Context context, CloneSettings settings) {
		super(context);
		int step;
		// Inverse of scaleForStep, rounded: 1.5 gives step 5, 0.5 gives 1, and 0.9 gives
		// round(2.6) = 3.
		if (settings.densityDpiScale >= 1.0f)
			step = Math.round(3.0f + (settings.densityDpiScale - 1.0f) / 0.25f);
		else
			step = Math.round(Math.max(settings.densityDpiScale - 0.25f, 0.0f) / 0.25f);
		state.scaleStep.set(step);

		ImageViewBinding rootBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
				R.layout.display_size_dialog, null, false);
		rootBinding.setState(state);
		setTitle(R.string.display_size_title);
		view = rootBinding.getRoot();
		setView(view);
		state.view = view;
		// Scales that don't match a step are shown as a custom percentage
		if (settings.densityDpiScale > 3.0f || settings.densityDpiScale != scaleForStep(step)) {
			state.applyScale();
			state.scaleText.set(Integer.toString(Math.round(settings.densityDpiScale * 100.0f)));
		}
		setNeutralButton(R.string.label_reset, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			settings.densityDpiScale = 1.0f;
		}});
		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			if (state.scaleText.get() == null)
				settings.densityDpiScale = scaleForStep(state.scaleStep.get());
			else {
				// A parse failure is logged and leaves the stored scale unchanged; a zero or
				// negative percentage becomes 1.0.
				try {
					settings.densityDpiScale = Float.parseFloat(state.scaleText.get()) / 100.0f;
					if (settings.densityDpiScale <= 0.0f)
						settings.densityDpiScale = 1.0f;
				} catch (Exception e) {
					Log.w(TAG, e);
				}
			}
		}});
	}

	private static float scaleForStep(int step) {
		return step >= 3 ? 1.0f + (step - 3) * 0.25f : 0.25f + step * 0.25f;
	}

	@Override
	public AlertDialog show() {
		AlertDialog dialog = super.show();
		try {
			// Done after super.show so the field is attached to the created dialog; failures are
			// only logged.
			EditText scaleEditText = ViewUtils2.findViewByType(view, EditText.class);
			AppCompatDialogHelper.attachEditText(scaleEditText, dialog);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return dialog;
	}

	public final static class DisplaySizeState {
		View view;

		public android.databinding.ObservableInt scaleStep = new android.databinding.ObservableInt();
		public android.databinding.ObservableField<String> scaleText = new android.databinding.ObservableField<>();

		public final void applyScale() {
			scaleText.set(Integer.toString(Math.round(scaleForStep(scaleStep.get()) * 100.0f)));
			try {
				EditText scaleEditText = ViewUtils2.findViewByType(view, EditText.class);
				ViewUtils2.moveCursorToEnd(scaleEditText);
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}
	}
}
