/*
 * Lets the user set a badge of up to three characters on the clone's icon, with a live preview of
 * the resulting icon inside the dialog. The option counts as checked, and shows the badge as its
 * summary, whenever the stored badge text is non-empty. The dialog edits a cloned copy of the
 * settings for the preview, and writes to the real settings only when OK is pressed, followed by
 * refreshAndBroadcast.
 */
package id.pelteto.clone.app.settings;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.PackageNameReplacer;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.OptionHost;

import java.util.Locale;

import util.ViewUtils;
import util.ViewUtils2;
import util.appcompat.InputDialog;

/**
 * Allows the user to change badge text for the selected app
 */
public class BadgeSetting extends Option {
	private static final String TAG = "a";

	public BadgeSetting() {
		super(R.drawable.ic_radio_button_unchecked_black_24dp, R.string.add_badge_title);
	}

	@Override
	public final Boolean getChecked() {
		// TextUtils.isEmpty treats both null and "" as empty, so either leaves the option
		// unchecked.
		return !TextUtils.isEmpty(cloneSettings.badge);
	}

	@Override
	public final CharSequence getSummary() {
		// Gives a null summary when no badge is set, and the badge text itself otherwise.
		return getChecked() ? cloneSettings.badge : null;
	}

	@Override
	public final void showDialog() {
		// Created outside the dialog so that the text watcher (which draws the preview) and
		// customizeLayout (which inserts it) share the same view.
		final ImageView imageView = new ImageView(context);
		final InputDialog dialog = new InputDialog(context) {
			@Override
			public final EditText createEditText() {
				EditText editText = super.createEditText();
				editText.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(dialogContext, 80.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
				editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				editText.setSelectAllOnFocus(true);
				editText.setSingleLine();
				// A maximum length of 3 keeps the badge short enough to fit on the icon.
				ViewUtils2.setMaxLength(editText, 3);
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public final void onTextChanged(CharSequence s, int start, int before, int count) {}

					@Override
					public final void afterTextChanged(Editable s) {
						// Locale.ENGLISH keeps the uppercase mapping the same on every device
						// locale; this uppercased value is used only for the preview.
						String badge = s.toString().toUpperCase(Locale.ENGLISH);
						// Without an icon from the host, the preview is not drawn.
						Bitmap appIcon = ((OptionHost) host).getBadge();
						if (appIcon != null) {
							try {
								// The clone keeps typed but unconfirmed text out of the real
								// settings.
								CloneSettings tempSettings = cloneSettings.clone(); // Temporary copy with the typed badge
								tempSettings.badge = badge;
								// The icon goes through prepareIcon, then adjustIcon, then
								// decorateIcon, each step taking the previous result.
								imageView.setImageBitmap(PackageNameReplacer.decorateIcon(tempSettings, PackageNameReplacer.adjustIcon(tempSettings, PackageNameReplacer.prepareIcon(tempSettings, appIcon)))); // Preview the icon with the badge
							} catch (Exception e) {
								// A failure only logs a warning, and the preview keeps its
								// previous image.
								Log.w(TAG, e);
							}
						}
					}
				});
				// Set after the watcher is attached, so the watcher runs once and the preview
				// appears as soon as the dialog opens.
				editText.setText(cloneSettings.badge); // Start with the current badge
				return editText;
			}

			@Override
			public final void customizeLayout(LinearLayout ll) {
				ll.setGravity(Gravity.CENTER_HORIZONTAL);
				// Index 0 places the preview above the input field.
				ll.addView(imageView, 0);
			}

			@NonNull
			@Override
			public final LinearLayout createLayout() {
				LinearLayout llMessageBox = super.createLayout();
				llMessageBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				return llMessageBox;
			}
		};
		dialog.setTitle(R.string.add_badge_title).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface, int i) {
				// Saves the field's text as it stands; the uppercasing done in the watcher does
				// not reach this value.
				cloneSettings.badge = dialog.getInputText().toString();
				refreshAndBroadcast();
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
