/*
 * Edits the default notification lights: a pattern and a color, each of which may be NO_CHANGE.
 * The summary joins the array labels of whichever parts are changed, and falls back to a no-change
 * label when neither is. The dialog builds one radio group per enum from its label array and
 * tracks the picks in two references. It writes them into defaultNotificationLights only when the
 * positive button is pressed, then calls refreshAndBroadcast.
 */
package id.pelteto.clone.app.notification;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

import java.util.concurrent.atomic.AtomicReference;

import util.AccentTextView;
import util.ViewUtils;

@Marked
@PremiumOnly
@Hidden
public class NotificationLightsPref extends Option
{
    private static final String TAG = "g";

    public NotificationLightsPref() {
        super(R.drawable.ic_highlight_black_24dp, R.string.notification_lights_title);
    }

    @Override
    public final Boolean getChecked() {
        CloneSettings.NotificationLightsPattern pattern = this.cloneSettings.defaultNotificationLights.notificationLightsPattern;
        CloneSettings.NotificationLightsColor color = this.cloneSettings.defaultNotificationLights.notificationLightsColor;
        // Off only when both pattern and color are NO_CHANGE; changing either one makes the option
        // checked.
        return !(pattern == CloneSettings.NotificationLightsPattern.NO_CHANGE && color == CloneSettings.NotificationLightsColor.NO_CHANGE)?true:false;
    }

    @Override
    public final CharSequence getSummary() {
        CloneSettings.NotificationLightsPattern pattern = this.cloneSettings.defaultNotificationLights.notificationLightsPattern;
        CloneSettings.NotificationLightsColor color = this.cloneSettings.defaultNotificationLights.notificationLightsColor;
        if(pattern == CloneSettings.NotificationLightsPattern.NO_CHANGE && color == CloneSettings.NotificationLightsColor.NO_CHANGE) {
            return this.context.getString(R.string.label_no_change);
        } else {
            StringBuilder summary = new StringBuilder();

            try {
                if(pattern != CloneSettings.NotificationLightsPattern.NO_CHANGE) {
                    // Labels are looked up by enum ordinal, so the label array must list entries
                    // in enum order. An out-of-range index is caught and logged, and that part is
                    // then left out of the summary.
                    summary.append(this.context.getResources().getStringArray(R.array.notification_lights_pattern_labels)[pattern.ordinal()]);
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }

            try {
                if(color != CloneSettings.NotificationLightsColor.NO_CHANGE) {
                    // A comma is added only when a pattern label came first. For example, a
                    // changed pattern and color give "patternLabel, colorLabel", while a color
                    // alone gives just its label.
                    if(summary.length() > 0) {
                        summary.append(", ");
                    }

                    summary.append(this.context.getResources().getStringArray(R.array.notification_lights_color_labels)[color.ordinal()]);
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }

            return summary.toString();
        }
    }

    @Override
    public final void showDialog() {
        // Holds the live lights object, so the positive-button handler writes straight into the
        // settings.
        final CloneSettings.NotificationLights lights = this.cloneSettings.defaultNotificationLights;
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new AppCompatTextView(this.context);
        messageView.setText(R.string.notification_lights_message);
        ViewUtils.setPaddingBottomDp(messageView, 8.0F);
        layout.addView(messageView);
        RadioGroup patternGroup = new RadioGroup(this.context);
        patternGroup.setOrientation(LinearLayout.VERTICAL);
        // The selections live in AtomicReferences because the anonymous listeners need final
        // holders they can update. Starting from the stored values means a group the user never
        // touches keeps its current setting.
        final AtomicReference<CloneSettings.NotificationLightsPattern> selectedPattern = new AtomicReference<>(lights.notificationLightsPattern);
        final AtomicReference<CloneSettings.NotificationLightsColor> selectedColor = new AtomicReference<>(lights.notificationLightsColor);
        String[] patternLabels = this.context.getResources().getStringArray(R.array.notification_lights_pattern_labels);

        // Adds one radio button per enum value, in declaration order, labelled by ordinal. Unlike
        // the summary, this does not catch a label array shorter than the enum.
        for(final CloneSettings.NotificationLightsPattern pattern : CloneSettings.NotificationLightsPattern.values()) {
            AppCompatRadioButton button = new AppCompatRadioButton(this.context);
            button.setText(patternLabels[pattern.ordinal()]);
            button.setTextAppearance(this.context, android.R.style.TextAppearance);
            patternGroup.addView(button);
            ViewUtils.setPaddingBottomDp(button, 8.0F);
            ViewUtils.setPaddingTopDp(button, 2.0F);
            // The stored value is checked before the listener is attached, so this initial check
            // does not touch selectedPattern, which already holds that value.
            if(lights.notificationLightsPattern == pattern) {
                button.setChecked(true);
            }

            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        // Only the newly checked button records its value; the RadioGroup unchecks
                        // the previous button, and that false callback is ignored.
                        selectedPattern.set(pattern);
                    }

                }
            });
        }

        RadioGroup colorGroup = new RadioGroup(this.context);
        colorGroup.setOrientation(LinearLayout.VERTICAL);
        String[] colorLabels = this.context.getResources().getStringArray(R.array.notification_lights_color_labels);

        // Same layout and ordinal labelling as the pattern group, reading the color label array.
        for(final CloneSettings.NotificationLightsColor color : CloneSettings.NotificationLightsColor.values()) {
            AppCompatRadioButton button = new AppCompatRadioButton(this.context);
            button.setText(colorLabels[color.ordinal()]);
            button.setTextAppearance(this.context, android.R.style.TextAppearance);
            colorGroup.addView(button);
            ViewUtils.setPaddingBottomDp(button, 8.0F);
            ViewUtils.setPaddingTopDp(button, 2.0F);
            if(lights.notificationLightsColor == color) {
                button.setChecked(true);
            }

            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        // Records the color only on check, as in the pattern group.
                        selectedColor.set(color);
                    }

                }
            });
        }

        ViewUtils.setPaddingHorizontalDp(layout, 16.0F);
        ViewUtils.setPaddingVerticalDp(layout, 12.0F);
        // Views are added in this order: message, pattern heading, pattern group, color heading,
        // color group. The groups were built earlier but are added only here.
        TextView patternLabel = new AccentTextView(this.context, R.color.colorAccent);
        patternLabel.setText(R.string.notification_lights_pattern_label);
        ViewUtils.setPaddingBottomDp(patternLabel, 8.0F);
        layout.addView(patternLabel);
        layout.addView(patternGroup);
        TextView colorLabel = new AccentTextView(this.context, R.color.colorAccent);
        colorLabel.setText(R.string.notification_lights_color_label);
        ViewUtils.setPaddingBottomDp(colorLabel, 8.0F);
        layout.addView(colorLabel);
        layout.addView(colorGroup);
        // Wrapped in a ScrollView so both groups stay reachable when the content is taller than
        // the dialog.
        ScrollView scrollView = new ScrollView(this.context);
        scrollView.addView(layout);
        (new AlertDialog.Builder(this.context)).setTitle(R.string.notification_lights_title).setView(scrollView).setPositiveButton(17039370, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Cancelling discards both picks, since only this handler copies them into the
                // settings.
                lights.notificationLightsPattern = selectedPattern.get();
                lights.notificationLightsColor = selectedColor.get();
                NotificationLightsPref.this.refreshAndBroadcast();
            }
        }).setNegativeButton(17039360, (DialogInterface.OnClickListener)null).show();
    }
}
