/*
 * Base binding that keeps final references to every view of the color picker layout, so the picker
 * code can read and set the seek bars, labels and check boxes directly. ColorPickerBinding finds
 * the views and passes them in through the constructor; the base only stores them.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public abstract class ColorPickerBindingBase extends ViewDataBinding
{
	@NonNull
	public final TextView expandLabel;
	@NonNull
	public final ImageView icon;
	@NonNull
	public final CheckBox roundIconCheckBox;
	@NonNull
	public final TextView roundIconMessage;
	@NonNull
	public final LinearLayout saturationLightnessSection;
	/**
	 * Hue, lightness and saturation each have a SeekBar here and a matching TextView below, filled
	 * from the slots mapped in ColorPickerBinding.
	 */
	@NonNull
	public final SeekBar hueSeekBar;
	@NonNull
	public final SeekBar lightnessSeekBar;
	@NonNull
	public final SeekBar saturationSeekBar;
	@NonNull
	public final CheckBox sepiaCheckBox;
	@NonNull
	public final TextView hueText;
	@NonNull
	public final TextView lightnessText;
	@NonNull
	public final TextView saturationText;

	protected ColorPickerBindingBase(DataBindingComponent bindingComponent, View view, int fieldCount, TextView expandLabel, ImageView icon, CheckBox roundIconCheckBox, TextView roundIconMessage, LinearLayout saturationLightnessSection, SeekBar hueSeekBar, SeekBar lightnessSeekBar, SeekBar saturationSeekBar, CheckBox sepiaCheckBox, TextView hueText, TextView lightnessText, TextView saturationText)
	{
		// Zero observable fields are registered with the parent, since this layout tracks no
		// variables and no observable ever needs a slot.
		super(bindingComponent, view, 0);
		this.expandLabel = expandLabel;
		this.icon = icon;
		this.roundIconCheckBox = roundIconCheckBox;
		this.roundIconMessage = roundIconMessage;
		this.saturationLightnessSection = saturationLightnessSection;
		this.hueSeekBar = hueSeekBar;
		this.lightnessSeekBar = lightnessSeekBar;
		this.saturationSeekBar = saturationSeekBar;
		this.sepiaCheckBox = sepiaCheckBox;
		this.hueText = hueText;
		this.lightnessText = lightnessText;
		this.saturationText = saturationText;
	}
}
