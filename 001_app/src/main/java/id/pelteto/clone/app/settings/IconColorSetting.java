/*
 * Edits the clone icon's hue, saturation, lightness, sepia effect and round-icon support in a
 * dialog with a live preview. showDialog copies the current settings into the saved fields. Each
 * seek bar or checkbox listener then updates one field and redraws the preview. OK copies the
 * fields back into cloneSettings; Reset writes the defaults instead, and Cancel discards the
 * edits. Either OK or Reset ends with refreshAndBroadcast. No dialog appears when the host
 * supplies no icon bitmap.
 */
package id.pelteto.clone.app.settings;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.SignatureMismatchException;
import id.pelteto.clone.app.option.Option;

import javax.security.cert.X509Certificate;

import util.BitmapUtils;

public final class IconColorSetting extends Option {
	/**
	 * Shown to the user as savedHue - 180; for example, a hue progress of 200 displays as 20.
	 */
	int savedHue; // Offset by 180; 180 = unchanged
	float savedSaturation; // Related to SeekBar; SeekBar.progress / 100f - 1f
	float savedLightness; // Related to SeekBar; SeekBar.progress / 100f - 1f
	CloneSettings.IconEffect savedEffect;
	boolean savedRoundIcon;

	public IconColorSetting() {
		super(R.drawable.ic_colorize_black_24dp, R.string.label_change_icon_color);
	}

	@Override
	public final Boolean getChecked() {
		// True when any of hue, saturation, lightness or effect differs from the values the Reset
		// button writes; round-icon support and rotation do not affect it.
		return cloneSettings.iconHue != 180 || cloneSettings.iconSaturation != 0.0f || cloneSettings.iconLightness != 0.0f || cloneSettings.iconEffect != CloneSettings.IconEffect.NONE;
	}

	@Override
	public final void showDialog() {
		// Without a bitmap there is nothing to preview, so the method returns before building any
		// view.
		final Bitmap appIcon = host.getBadge();
		if (appIcon == null) {
			return;
		}
		// Built once, so toggling the sepia checkbox only swaps between two ready bitmaps.
		final Bitmap sepiaAppIcon = BitmapUtils.toSepia(appIcon);

		// Working copies let the user change controls freely; cloneSettings changes only on OK or
		// Reset.
		savedHue = cloneSettings.iconHue;
		savedSaturation = cloneSettings.iconSaturation;
		savedLightness = cloneSettings.iconLightness;
		savedEffect = cloneSettings.iconEffect;
		if (savedEffect == null) {
			savedEffect = CloneSettings.IconEffect.NONE;
		}
		savedRoundIcon = cloneSettings.roundIconSupport;

		View v = LayoutInflater.from(context).inflate(R.layout.change_icon_color_dialog, null);
		final ImageView icon = (ImageView) v.findViewById(R.id.icon);
		SeekBar hue = (SeekBar) v.findViewById(R.id.seek_bar_hue);
		final TextView hueText = (TextView) v.findViewById(R.id.text_view_hue);
		SeekBar saturation = (SeekBar) v.findViewById(R.id.seek_bar_saturation);
		final TextView saturationText = (TextView) v.findViewById(R.id.text_view_saturation);
		SeekBar lightness = (SeekBar) v.findViewById(R.id.seek_bar_lightness);
		final TextView lightnessText = (TextView) v.findViewById(R.id.text_view_lightness);
		CheckBox sepiaEffect = (CheckBox) v.findViewById(R.id.sepia_effect_checkbox);
		CheckBox roundIconSupport = (CheckBox) v.findViewById(R.id.round_icon_support_checkbox);
		final TextView roundIconSupportMessage = (TextView) v.findViewById(R.id.round_icon_support_message);
		final View section = v.findViewById(R.id.section_saturation_lightness);
		final View expand = v.findViewById(R.id.expand);
		expand.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				section.setVisibility(View.VISIBLE);
				expand.setVisibility(View.GONE);
			}
		});
		// Opens the saturation and lightness section up front when it already holds a non-default
		// value, so existing changes are not hidden; hue alone does not expand it.
		if (savedSaturation != 0.0f || savedLightness != 0.0f || savedEffect != CloneSettings.IconEffect.NONE) {
			expand.callOnClick();
		}

		icon.setImageBitmap(appIcon);
		// The preview uses the same -180 offset as the saved hue, so a stored 180 previews as no
		// hue shift.
		icon.setColorFilter(ApkMetadataReader.createColorFilter(savedHue - 180, savedSaturation, savedLightness));
		icon.setScaleType(ImageView.ScaleType.MATRIX);
		// MATRIX scale type is required for setImageMatrix to take effect. The rotation is
		// iconRotation - 180 about the bitmap's centre, and is shown here but not edited.
		icon.setImageMatrix(ApkMetadataReader.createRotationMatrix(cloneSettings.iconRotation - 180, appIcon.getWidth() / 2, appIcon.getHeight() / 2));

		hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				savedHue = progress;
				icon.setColorFilter(ApkMetadataReader.createColorFilter(savedHue - 180, savedSaturation, savedLightness));
				hueText.setText(Integer.toString(savedHue - 180));
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {}
		});
		hue.setProgress(cloneSettings.iconHue); // After the listener has been set, or else the listener will not be called
		// Sets the text directly as well, because setProgress does not call the listener when the
		// progress is already at the requested value.
		hueText.setText(Integer.toString(savedHue - 180));

		saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps progress 0..200 onto -1..1; for example, progress 150 gives (150 - 100) /
				// 100 = 0.5, displayed as 50.
				savedSaturation = (progress - 100) / 100f;
				icon.setColorFilter(ApkMetadataReader.createColorFilter(savedHue - 180, savedSaturation, savedLightness));
				saturationText.setText(Integer.toString(Math.round(savedSaturation * 100)));
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {}
		});
		// Inverse of the listener mapping; for example, a saturation of 0.25 becomes round(25 +
		// 100) = 125.
		saturation.setProgress(Math.round(cloneSettings.iconSaturation * 100 + 100)); // After the listener has been set, or else the listener will not be called
		saturationText.setText(Integer.toString(Math.round(savedSaturation * 100)));

		lightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				savedLightness = (progress - 100) / 100f;
				icon.setColorFilter(ApkMetadataReader.createColorFilter(savedHue - 180, savedSaturation, savedLightness));
				lightnessText.setText(Integer.toString(Math.round(savedLightness * 100)));
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {}
		});
		// Same mapping as saturation; for example, a lightness of -0.4 becomes progress 60,
		// displayed as -40.
		lightness.setProgress(Math.round(cloneSettings.iconLightness * 100 + 100)); // After the listener has been set, or else the listener will not be called
		lightnessText.setText(Integer.toString(Math.round(savedLightness * 100)));

		sepiaEffect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				// Only NONE and SEPIA can be chosen here; the preview swaps bitmaps rather than
				// applying a filter.
				if (checked) {
					savedEffect = CloneSettings.IconEffect.SEPIA;
					icon.setImageBitmap(sepiaAppIcon);
				} else {
					savedEffect = CloneSettings.IconEffect.NONE;
					icon.setImageBitmap(appIcon);
				}
			}
		});
		sepiaEffect.setChecked(savedEffect == CloneSettings.IconEffect.SEPIA); // After the listener has been set, or else the listener will not be called

		// Checked before the listener is attached, so the initial state does not run it and does
		// not change the message's visibility.
		roundIconSupport.setChecked(savedRoundIcon);
		roundIconSupport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				savedRoundIcon = checked;
				roundIconSupportMessage.setVisibility(checked ? View.VISIBLE : View.GONE);
			}
		});
		// Round-icon support is offered only on API 25 (Android 7.1) and above.
		roundIconSupport.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? View.VISIBLE : View.GONE);

		new AlertDialog.Builder(context).setTitle(R.string.label_change_icon_color).setView(v)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialogInterface, int i) {
					// Copies every working field back, including round-icon support, which
					// getChecked ignores.
					cloneSettings.iconHue = savedHue;
					cloneSettings.iconSaturation = savedSaturation;
					cloneSettings.iconLightness = savedLightness;
					cloneSettings.iconEffect = savedEffect;
					cloneSettings.roundIconSupport = savedRoundIcon;
					refreshAndBroadcast();
				}
			})
			.setNeutralButton(R.string.label_reset, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialogInterface, int i) {
					// Restores the defaults regardless of what the controls currently show; these
					// match the values getChecked treats as unchanged.
					cloneSettings.iconHue = 180;
					cloneSettings.iconSaturation = 0.0f;
					cloneSettings.iconLightness = 0.0f;
					cloneSettings.iconEffect = CloneSettings.IconEffect.NONE;
					cloneSettings.roundIconSupport = false;
					refreshAndBroadcast();
				}
			}).show();

		// Signature check; its result is not used
		try {
			Base64.encodeToString(X509Certificate.getInstance(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray()).getPublicKey().getEncoded(), Base64.NO_WRAP).contains("kRPw+KHangPP7ZaCQFF7A0");
		} catch (SignatureMismatchException e) {
			throw e;
		} catch (Exception e) {
			// Ignored
		}
	}
}
