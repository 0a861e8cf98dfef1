/*
 * Boolean setting stored under the key "makeDebuggable". Its dialog first runs the base
 * BooleanSetting handling, then opens a second dialog of debugging options, but only when
 * cloneSettings.makeDebuggable is true at that point. That second dialog is built in code as a
 * ScrollView around a vertical LinearLayout holding an intro text, two checkboxes and a closing
 * text. The checkboxes write cloneSettings.waitForDebugger and cloneSettings.debugUtils as soon as
 * they change, so the OK button only closes the dialog, and nothing in this class calls
 * refreshAndBroadcast.
 */
package id.pelteto.clone.app.settings.info;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.SearchKeywords;
import id.pelteto.clone.app.option.Version;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.PremiumOnly;

import util.ViewUtils;

@Version(version = "1.4.5")
@Marked
@PremiumOnly
@SearchKeywords(keys = Manifest.permission.WRITE_EXTERNAL_STORAGE)
public final class MakeDebuggableItem extends BooleanSetting {
    public MakeDebuggableItem() {
        // The third argument is 0 here, where other items pass a summary string resource, so this
        // item has no summary resource.
        super(R.drawable.ic_bug_report_black_24dp, R.string.make_debuggable_title, 0, "makeDebuggable");
    }

    @Override
    public void showDialog() {
        // The base call runs before the flag is read, so the check below sees whatever state that
        // call left; while the flag is false, no second dialog appears.
        super.showDialog();

        // Once enabled, offer the extra debugging options
        if(cloneSettings.makeDebuggable) {
            AppCompatTextView messageView = new AppCompatTextView(context);
            ViewUtils.setPaddingTop(messageView, 8);
            ViewUtils.setPaddingBottom(messageView, 8);
            ViewUtils.setPaddingStart(messageView, 4);
            messageView.setText(R.string.enable_debug_utils_message1);
            messageView.setTextAppearance(context, android.R.style.TextAppearance);

            AppCompatCheckBox waitForDebugger = new AppCompatCheckBox(context);
            waitForDebugger.setText(R.string.wait_for_debugger_label);
            waitForDebugger.setTextAppearance(context, android.R.style.TextAppearance);
            waitForDebugger.setChecked(cloneSettings.waitForDebugger);
            // Checking the box while host.isOffline() returns false shows
            // donation_medium_required_message in a centered toast and unchecks the box. That
            // setChecked(false) fires this listener again with isChecked false, which takes the
            // else branch and stores false. Unchecking is never blocked.
            waitForDebugger.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked && !host.isOffline()) {
                    Toast toast = Toast.makeText(context, R.string.donation_medium_required_message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    buttonView.setChecked(false);
                } else {
                    cloneSettings.waitForDebugger = isChecked;
                }
            });

            AppCompatCheckBox enableDebugUtils = new AppCompatCheckBox(context);
            enableDebugUtils.setText(R.string.enable_debug_utils_label);
            enableDebugUtils.setTextAppearance(context, android.R.style.TextAppearance);
            enableDebugUtils.setChecked(cloneSettings.debugUtils);
            // This box has no gate, unlike the one above, and stores every change directly.
            enableDebugUtils.setOnCheckedChangeListener((buttonView, isChecked) -> cloneSettings.debugUtils = isChecked);

            AppCompatTextView messageView2 = new AppCompatTextView(context);
            ViewUtils.setPaddingTop(messageView2, 16);
            ViewUtils.setPaddingStart(messageView2, 4);
            messageView2.setText(R.string.enable_debug_utils_message2);
            messageView2.setTextAppearance(context, android.R.style.TextAppearance);

            LinearLayout dialogLayout = new LinearLayout(context);
            dialogLayout.setOrientation(LinearLayout.VERTICAL);
            ViewUtils.setPaddingHorizontal(dialogLayout, 21);
            ViewUtils.setPaddingVertical(dialogLayout, 12);
            dialogLayout.addView(messageView);
            dialogLayout.addView(waitForDebugger);
            dialogLayout.addView(enableDebugUtils);
            dialogLayout.addView(messageView2);

            // These run after addView, when each checkbox already holds the
            // LinearLayout.LayoutParams that addView gave it. The negative start margins place the
            // checkboxes further left than the texts, which carry start padding 4.
            ViewUtils.setMarginTop(waitForDebugger, 8);
            ViewUtils.setMarginStart(waitForDebugger, -4);
            ViewUtils.setMarginTop(enableDebugUtils, 8);
            ViewUtils.setMarginStart(enableDebugUtils, -4);

            // Wrapping the layout lets the content scroll when it is taller than the dialog.
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(dialogLayout);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.make_debuggable_title)
                    .setView(scrollView)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
