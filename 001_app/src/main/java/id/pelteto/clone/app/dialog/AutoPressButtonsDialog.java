package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.AutoPressButtonsDialogBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the texts of the buttons the clone presses by itself on start, one per line. OK stores the
 * non-blank lines, trimmed; Cancel leaves the list unchanged.
 */
public final class AutoPressButtonsDialog extends AlertDialog.Builder {

    private final AutoPressButtonsState state = new AutoPressButtonsState();

    public AutoPressButtonsDialog(Context context, final CloneSettings settings) {
        super(context);
        if (settings.autoPressButtons != null) {
            state.buttons = TextUtils.join("\n", settings.autoPressButtons);
        }
        AutoPressButtonsDialogBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.auto_press_buttons_dialog, null, false);
        binding.setState(state);
        setTitle(R.string.auto_press_buttons_title);
        setView(binding.getRoot());
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> buttons = new ArrayList<>();
                if (state.buttons != null) {
                    for (String line : state.buttons.split("\n")) {
                        if (!line.trim().isEmpty()) {
                            buttons.add(line.trim());
                        }
                    }
                }
                settings.autoPressButtons = buttons;
            }
        });
    }

    public static final class AutoPressButtonsState {
        public String buttons;
    }
}
