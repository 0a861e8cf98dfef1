/*
 * Builds its dialog in code: an icon preview, an angle text and a seek bar. The seek bar's
 * progress is the stored value itself, so both use the same offset. savedRotation is the working
 * value that showRotation draws from. OK copies it to cloneSettings, Reset writes 180 directly,
 * and Cancel drops it.
 */
package id.pelteto.clone.app.settings;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Option;

import util.ViewUtils;

/**
 * Rotates the launcher icon. The angle is stored with a 180 offset (180 = unchanged), like the
 * hue of IconColorSetting; the edit reaches cloneSettings only on OK.
 */
public final class RotateIconSetting extends Option {
	int savedRotation; // Offset by 180; 180 = unchanged

	public RotateIconSetting() {
		super(R.drawable.ic_screen_rotation_black_24dp, R.string.rotate_icon_title);
	}

	@Override
	public final Boolean getChecked() {
		// For example, a stored 270 is checked and its summary is given 90; a stored 0 gives -180.
		return cloneSettings.iconRotation != 180;
	}

	@Override
	public final CharSequence getSummary() {
		return getChecked() ? context.getString(R.string.rotate_icon_angle, cloneSettings.iconRotation - 180) : null;
	}

	@Override
	public final void showDialog() {
		final Bitmap appIcon = host.getBadge();
		savedRotation = cloneSettings.iconRotation;

		final ImageView icon = new ImageView(context);
		// MATRIX is needed for setImageMatrix to take effect; other scale types ignore the matrix.
		icon.setScaleType(ImageView.ScaleType.MATRIX);
		icon.setImageBitmap(appIcon);
		final TextView angleText = new TextView(context);
		angleText.setGravity(Gravity.CENTER_HORIZONTAL);
		SeekBar seekBar = new SeekBar(context);
		// Progress from 0 to 360 maps to -180 to 180 degrees, and the midpoint, 180, means no
		// rotation.
		seekBar.setMax(360);
		seekBar.setProgress(savedRotation);
		// Draws the first state by hand, because setProgress above ran before any listener was
		// attached.
		showRotation(icon, angleText, appIcon);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Updates the working value only; cloneSettings waits for OK.
				savedRotation = progress;
				showRotation(icon, angleText, appIcon);
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = ViewUtils.dpToPx(context, 24);
		layout.setPadding(padding, padding, padding, 0);
		layout.addView(icon);
		layout.addView(angleText);
		layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		new AlertDialog.Builder(context).setTitle(R.string.rotate_icon_title).setView(layout)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialogInterface, int i) {
					cloneSettings.iconRotation = savedRotation;
					refreshAndBroadcast();
				}
			})
			.setNeutralButton(R.string.label_reset, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialogInterface, int i) {
					// Reset skips savedRotation and writes the unchanged value straight away.
					cloneSettings.iconRotation = 180;
					refreshAndBroadcast();
				}
			})
			.setNegativeButton(android.R.string.cancel, null).show();
	}

	private void showRotation(ImageView icon, TextView angleText, Bitmap appIcon) {
		angleText.setText(context.getString(R.string.rotate_icon_angle, savedRotation - 180));
		// Without an app icon only the angle is shown.
		if (appIcon != null) {
			// Rotates about the icon's centre so it turns in place. Integer division means a 75 by
			// 75 icon pivots at 37, 37.
			icon.setImageMatrix(ApkMetadataReader.createRotationMatrix(savedRotation - 180, appIcon.getWidth() / 2, appIcon.getHeight() / 2));
		}
	}
}
