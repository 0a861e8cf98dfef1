/*
 * Builds a color dialog from a hue picker and two sliders, and reports the result to a subclass
 * through onColorConfirmed. The picker's adapter builds colors from a shared HSL array whose
 * saturation is set by the second slider, while the shade slider picks the lightness. Each picker
 * change refreshes the hex label and rebuilds the second slider for the new hue and lightness. A
 * saturation change there rebuilds the picker color. OK passes the current color and Reset passes
 * null.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.larswerkman.lobsterpicker.ColorAdapter;
import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.OnColorListener;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;

import id.pelteto.clone.app.R;
import util.ViewUtils;
import util.appcompat.BaseDialogBuilder;

public abstract class ColorPickerDialog extends BaseDialogBuilder {
	private final TextView hexText;
	private final LobsterPicker picker;
	private final LobsterShadeSlider shadeSlider;
	/**
	 * Despite its name, its adapter varies saturation at the current hue and lightness.
	 */
	private final LobsterShadeSlider lightnessSlider;

	public ColorPickerDialog(Context context, Integer color) {
		this(context, color, null);
	}

	public ColorPickerDialog(Context context, Integer color, View contentView) {
		super(context);

		// Root layout of the dialog
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);

		// Hex text view
		hexText = new AppCompatTextView(context);
		hexText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		hexText.setTextAppearance(context, android.R.style.TextAppearance);
		content.addView(hexText);
		ViewUtils.setBottomMargin(hexText, 8f);

		picker = new LobsterPicker(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// While disabled, touches are consumed here and never reach the picker, which is
				// how setPickerEnabled locks it; both sliders do the same.
				if (isEnabled())
					return super.dispatchTouchEvent(ev);
				return true;
			}
		};

		// Keep track of the saturation
		final float[] hsl = new float[3];
		// hsl[1] is the saturation the picker adapter uses for every color; it starts at the given
		// color's saturation, or 1.0 when there is none.
		hsl[1] = color != null ? getSaturation(color) : 1.0f;

		picker.setColorAdapter(new ColorAdapter() {
			@Override
			public int shades(int color) {
				// 100 shades for each of 360 positions; the position is used directly as the hue
				// in degrees.
				return 100;
			}

			@Override
			public int size() {
				return 360;
			}

			@Override
			public int color(int position, int shade) {
				hsl[0] = position;
				// Example: shade 0 gives lightness 1.0 (white), shade 50 about 0.495 and shade 99
				// exactly 0 (black).
				hsl[2] = 1.0f - (shade / 99.0f); // Inverted: a higher shade gives a lower lightness
				return ColorUtils.HSLToColor(hsl);
			}
		});
		content.addView(picker);

		// Shade slider
		shadeSlider = new LobsterShadeSlider(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				if (isEnabled())
					return super.dispatchTouchEvent(ev);
				return true;
			}
		};

		// Saturation slider
		lightnessSlider = new LobsterShadeSlider(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				if (isEnabled())
					return super.dispatchTouchEvent(ev);
				return true;
			}
		};

		picker.addDecorator(shadeSlider);
		picker.removeDecorator(shadeSlider);
		picker.addDecorator(shadeSlider);

		picker.setColorHistoryEnabled(true);
		picker.addOnColorListener(new OnColorListener() {
			@Override
			public void onColorChanged(@ColorInt int color) {
				updateHexText(color);
				updateLightnessAdapter(color);
			}

			@Override
			public void onColorSelected(@ColorInt int color) {
			}
		});

		// Update initial views to the given color
		if (color != null) {
			picker.setColor(color);
			picker.setColor(color);
			picker.setHistory(color);
			updateHexText(color);
		} else {
			picker.setColorPosition(0);
			picker.setColorPosition(0);
			picker.setShadePosition(50);
			picker.setHistory(0);
		}
		// Runs after the start color is set, so the second slider is built from the picker's
		// actual color.
		updateLightnessAdapter(picker.getColor());

		lightnessSlider.addOnColorListener(new OnColorListener() {
			@Override
			public void onColorChanged(@ColorInt int color) {
				@ColorInt int oldColor = picker.getColor();
				float newSaturation = getSaturation(color);
				float oldSaturation = getSaturation(oldColor);
				// Saturations are compared as whole percents, so 0.503 against 0.497 (both 50)
				// leaves the picker unchanged.
				if (Math.round(newSaturation * 100) != Math.round(oldSaturation * 100)) {
					// Stored first so that colors the picker adapter builds later keep the new
					// saturation.
					hsl[1] = newSaturation;
					// Recreate the current color with the new saturation
					float[] newHSL = new float[3];
					ColorUtils.RGBToHSL(Color.red(oldColor), Color.green(oldColor), Color.blue(oldColor), newHSL);
					newHSL[1] = newSaturation;
					picker.setColor(ColorUtils.HSLToColor(newHSL));
				}
			}

			@Override
			public void onColorSelected(@ColorInt int color) {
			}
		});

		shadeSlider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		content.addView(shadeSlider);
		ViewUtils.setTopMargin(shadeSlider, 16f);
		ViewUtils.setBottomMargin(shadeSlider, 8f);

		lightnessSlider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		content.addView(lightnessSlider);
		ViewUtils.setTopMargin(lightnessSlider, 8f);
		ViewUtils.setBottomMargin(lightnessSlider, 8f);

		// Add the content to the dialog
		contentContainer.addView(content);

		// Add the content view to the dialog too, if available
		if (contentView != null) {
			ViewUtils.setBottomMargin(lightnessSlider, 16f);
			contentContainer.addView(contentView);
		}

		// For keyboard events
		picker.setFocusable(true);
		picker.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Left and right move the hue by 5 on key down and repeat, wrapping around: 357 +
				// 5 = 362 becomes 2, and 2 - 5 = -3 becomes 357.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_UP) {
					int count = picker.getColorAdapter().size();
					int pos = picker.getColorPosition() + 5;
					if (pos >= count)
						pos -= count;
					picker.setColorPosition(pos);
					updateHexText(picker.getColor());
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
					int count = picker.getColorAdapter().size();
					int pos = picker.getColorPosition() - 5;
					if (pos < 0)
						pos += count;
					picker.setColorPosition(pos);
					updateHexText(picker.getColor());
					return true;
				}
				return false;
			}
		});
		shadeSlider.setFocusable(true);
		shadeSlider.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Right lowers and left raises the shade position within 0..99; the key is still
				// consumed at either end.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_UP) {
					int pos = shadeSlider.getShadePosition();
					if (pos > 0)
						shadeSlider.setShadePosition(pos - 1);
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
					int pos = shadeSlider.getShadePosition();
					if (pos < 99)
						shadeSlider.setShadePosition(pos + 1);
					return true;
				}
				return false;
			}
		});
		lightnessSlider.setFocusable(true);
		lightnessSlider.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Same stepping as the shade slider; here a lower position means a higher
				// saturation.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_UP) {
					int pos = lightnessSlider.getShadePosition();
					if (pos > 0)
						lightnessSlider.setShadePosition(pos - 1);
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
					int pos = lightnessSlider.getShadePosition();
					if (pos < 99)
						lightnessSlider.setShadePosition(pos + 1);
					return true;
				}
				return false;
			}
		});

		// OK reports the picker's current color, Reset reports null and Cancel reports nothing.
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			onColorConfirmed(picker.getColor());
		}});
		setNeutralButton(R.string.label_reset, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			onColorConfirmed(null);
		}});
		setNegativeButton(android.R.string.cancel, null);
	}

	private static float getSaturation(int color) {
		final float[] hsl = new float[3];
		ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl);
		return hsl[1];
	}

	private void updateHexText(@ColorInt int color) {
		// Masking with 0xFFFFFF drops alpha, so 0x803366CC shows as #3366CC.
		hexText.setText(String.format("#%06X", 0xFFFFFF & color));
	}

	private void updateLightnessAdapter(@ColorInt int color) {
		// Rebuild the saturation slider for the hue and lightness of the color
		final float[] hsl = new float[3];
		ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl);
		lightnessSlider.setColorAdapter(new ColorAdapter() {
			@Override
			public int shades(int color) {
				return 100;
			}

			@Override
			public int size() {
				return 360;
			}

			@Override
			public int color(int position, int shade) {
				// Hue and lightness stay those of the color; shade 0 gives saturation 1.0 and
				// shade 99 gives 0.01.
				return ColorUtils.HSLToColor(new float[] { hsl[0], 1.0f - (shade / 100.0f), hsl[2] });
			}
		});
		lightnessSlider.setColor(color);
	}

	/**
	 * Receives the chosen color from OK or null from Reset; the subclass decides what to store.
	 */
	protected abstract void onColorConfirmed(Integer color);

	/**
	 * Disabled controls are faded to 30% opacity and ignore touches through the dispatchTouchEvent
	 * overrides.
	 */
	public final void setPickerEnabled(boolean enabled) {
		picker.setAlpha(enabled ? 1f : 0.3f);
		picker.setEnabled(enabled);
		shadeSlider.setAlpha(enabled ? 1f : 0.3f);
		shadeSlider.setEnabled(enabled);
		lightnessSlider.setAlpha(enabled ? 1f : 0.3f);
		lightnessSlider.setEnabled(enabled);
	}
}
