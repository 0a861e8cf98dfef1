/*
 * Builds, in code, a dialog that captures a key for picture-in-picture. During a countdown, every
 * key event delivered to the dialog is recorded as the key code and shown by name; after the
 * countdown, keys pass through normally. OK stores the key code, turns support on and saves the
 * long-press choice, while cancel changes nothing. The positive button should be enabled only
 * while a known key code is held, but the button exists only after show, which fetches it and
 * applies that rule.
 */
package id.pelteto.clone.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import util.ViewUtils;

public class PictureInPictureDialog extends AlertDialog.Builder {
    private static final String TAG = "aw";
    private final TextView countdownView, keyNameView;
    private final CheckBox longPressCheckBox;
    private Button positiveButton;
    private int keyCode;
    /**
     * Decremented once before the first display, so the counter reads 9 down to 1 and capture ends
     * about nine seconds after construction, not after show.
     */
    private int countdownSeconds = 10;
    /**
     * Posts each countdown step on the constructing thread's looper.
     */
    private Handler handler = new Handler();

    public PictureInPictureDialog(Context context, final CloneSettings settings) {
        super(context);

        TextView messageView1 = new AppCompatTextView(context);
        ViewUtils.setTopMargin(messageView1, 8);
        ViewUtils.setLineSpacingExtra(messageView1, 4);
        messageView1.setText(R.string.picture_in_picture_support_message1);
        messageView1.setTextAppearance(context, android.R.style.TextAppearance);

        countdownView = new AppCompatTextView(context);
        countdownView.setTextAppearance(context, android.R.style.TextAppearance_Large);
        countdownView.setGravity(Gravity.CENTER);
        ViewUtils.setBottomMargin(countdownView, 8);

        keyNameView = new AppCompatTextView(context);
        ViewUtils.setTopMargin(keyNameView, 16);
        ViewUtils.setBottomMargin(keyNameView, 16);
        keyNameView.setGravity(Gravity.CENTER);
        keyNameView.setTextSize(30);
        // These colours hold while capture is open; the countdown end changes them to a lighter
        // grey on a transparent background.
        keyNameView.setTextColor(0xFF444444);
        keyNameView.setBackgroundColor(0xFFFFFFFF);

        longPressCheckBox = new AppCompatCheckBox(context);
        longPressCheckBox.setText(R.string.label_long_press);
        longPressCheckBox.setTextAppearance(context, android.R.style.TextAppearance);
        longPressCheckBox.setChecked(settings.pictureInPictureLongPress);

        TextView messageView2 = new AppCompatTextView(context);
        ViewUtils.setTopMargin(messageView2, 24);
        ViewUtils.setBottomMargin(messageView2, 8);
        ViewUtils.setLineSpacingExtra(messageView2, 4);
        messageView2.setText(R.string.picture_in_picture_support_message2);
        messageView2.setTextAppearance(context, android.R.style.TextAppearance_Small);

        TextView messageView3 = new AppCompatTextView(context);
        ViewUtils.setTopMargin(messageView3, 8);
        ViewUtils.setBottomMargin(messageView3, 8);
        ViewUtils.setLineSpacingExtra(messageView3, 4);
        messageView3.setText(R.string.picture_in_picture_support_message3);
        messageView3.setTextAppearance(context, android.R.style.TextAppearance_Small);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setHorizontalPadding(layout, 21);
        ViewUtils.setVerticalPadding(layout, 12);
        layout.addView(messageView1);
        layout.addView(countdownView);
        layout.addView(keyNameView);
        layout.addView(longPressCheckBox);
        layout.addView(messageView2);
        layout.addView(messageView3);

        ViewUtils.setStartPadding(longPressCheckBox, 8);
        ViewUtils.setStartMargin(longPressCheckBox, -4);

        setTitle(R.string.picture_in_picture_support_title).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves whatever keyCode holds, either the captured key or the value
                        // loaded from settings; once show has run, the button state keeps this
                        // from being KEYCODE_UNKNOWN.
                        settings.pictureInPictureKeyCode = keyCode;
                        settings.pictureInPictureSupport = true;
                        settings.pictureInPictureLongPress = longPressCheckBox.isChecked();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);

        // Loaded before the first label update, so the previously saved key is shown at once.
        keyCode = settings.pictureInPictureKeyCode;
        updateKeyLabel();
        // positiveButton is still null here, so this call has no effect; show repeats it.
        updatePositiveButton();
        // The countdown starts as soon as the builder is constructed.
        tickCountdown();

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Once the countdown is over, returning false lets the dialog handle keys as
                // usual, so back can close it. While it runs, every key, back included, is
                // consumed and recorded, on both down and up events.
                if (countdownSeconds <= 0) return false;
                PictureInPictureDialog.this.keyCode = keyCode;
                updateKeyLabel();
                updatePositiveButton();
                return true;
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds > 0) {
            countdownView.setText("(" + countdownSeconds + ")");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tickCountdown();
                }
            }, 1000);
        } else {
            countdownView.setVisibility(View.GONE);
            keyNameView.setTextColor(0xFF888888);
            keyNameView.setBackgroundColor(0);
        }
    }

    private void updateKeyLabel() {
        if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
            // Names come back like "KEYCODE_VOLUME_UP"; dropping the first 8 characters leaves
            // "VOLUME_UP". A string without that prefix is shown unchanged.
            String s = KeyEvent.keyCodeToString(keyCode);
            if (s != null && s.startsWith("KEYCODE_")) s = s.substring(8);
            keyNameView.setText(s);
        } else {
            // KEYCODE_UNKNOWN shows an empty field.
            keyNameView.setText("");
        }
    }

    private void updatePositiveButton() {
        try {
            // Null until show has run.
            if (positiveButton != null) positiveButton.setEnabled(keyCode != KeyEvent.KEYCODE_UNKNOWN);
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        updatePositiveButton();
        return dialog;
    }
}
