/*
 * Keeps a working copy of the HTML in a WelcomeMessage object bound to the form layout. Edit
 * starts HtmlEditorActivity through the fragment with the current HTML and a title. Clear empties
 * the copy. Because html is a plain field that sends no change events, the view refreshes only
 * when the object is bound again. OK copies the working copy into the settings, and Cancel drops
 * it.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.HtmlEditorActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.WelcomeMessageFormBinding;
import id.pelteto.clone.app.fragment.MyDetailFragment;
import id.pelteto.clone.app.prefs.display.WelcomeMessageOption;

/**
 * Shows the welcome message the clone displays on start. Edit opens the HTML editor for a result
 * that the fragment writes into welcomeMessage.html; the preview follows when the dialog gets the
 * focus back. The settings change only on OK.
 */
public final class WelcomeMessageDialog extends AlertDialog.Builder {

    /**
     * Public, so code outside the dialog can replace html; the new text shows only after the next
     * rebind.
     */
    public final WelcomeMessage welcomeMessage = new WelcomeMessage();

    private final WelcomeMessageFormBinding binding;

    public WelcomeMessageDialog(final MyDetailFragment fragment, final CloneSettings settings) {
        super(fragment.getContext());
        final Context context = fragment.getContext();
        // Later edits replace this field and leave settings.welcomeMessageHtml alone until OK.
        welcomeMessage.html = settings.welcomeMessageHtml;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.welcome_message_dialog, null, false);
        binding.setWelcomeMessage(welcomeMessage);
        View view = binding.getRoot();
        view.findViewById(R.id.edit_welcome_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HtmlEditorActivity.class)
                        .putExtra("title", context.getString(R.string.welcome_message_title))
                        .putExtra("html", welcomeMessage.html);
                // The editor's result goes to the fragment's onActivityResult under this request
                // code, not to the dialog.
                fragment.startActivityForResult(intent, WelcomeMessageOption.REQUEST_CODE);
            }
        });
        view.findViewById(R.id.clear_welcome_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcomeMessage.html = "";
                // Binding the same object again is what makes the cleared text appear.
                binding.setWelcomeMessage(welcomeMessage);
            }
        });
        setTitle(R.string.welcome_message_title);
        setView(view);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.welcomeMessageHtml = welcomeMessage.html;
            }
        });
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        // addOnWindowFocusChangeListener exists only from API 18, so on older devices the preview
        // is not refreshed after editing.
        if (Build.VERSION.SDK_INT >= 18) {
            // Back from the editor the dialog regains the focus and shows the edited message.
            binding.getRoot().getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        // Runs on every focus gain, not only on the return from the editor.
                        binding.setWelcomeMessage(welcomeMessage);
                    }
                }
            });
        }
        return dialog;
    }

    public static final class WelcomeMessage {
        public String html;
    }
}
