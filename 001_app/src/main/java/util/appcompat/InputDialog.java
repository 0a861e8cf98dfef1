/*
 * Builds an AlertDialog whose view is a vertical layout with one text field on top; subclasses
 * override the create and hook methods to change the field or add views. Everything is assembled
 * in create(), so editText stays null until create() has run, and each call builds a fresh layout
 * and field.
 */
package util.appcompat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Dialog with one text field. The layout (createLayout, createEditText, then the extra views) is
 * built in create(), before the dialog and its buttons exist.
 */
public class InputDialog extends AlertDialog.Builder {
    protected Context dialogContext;
    protected EditText editText;

    public InputDialog(Context context) {
        super(context);
        dialogContext = getContext();
    }

    @NonNull
    public LinearLayout createLayout() {
        return new LinearLayout(dialogContext);
    }

    /**
     * Full width and content height inside the vertical layout; a subclass may return another
     * EditText.
     */
    public EditText createEditText() {
        EditText field = new AppCompatEditText(dialogContext);
        field.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return field;
    }

    public void addExtraViews(LinearLayout layout) {
    }

    public void customizeLayout(LinearLayout layout) {
    }

    public void addContentViews(LinearLayout layout) {
    }

    /**
     * Reads the field built by create(), so it needs create() to have run first. getText delegates
     * here, so overriding this method changes both.
     */
    public CharSequence getInputText() {
        return editText.getText();
    }

    public CharSequence getText() {
        return getInputText();
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public AlertDialog create() {
        LinearLayout layout = createLayout();
        // Set after createLayout, so it replaces any orientation a subclass gave the layout.
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(20 * dialogContext.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, 0);
        editText = createEditText();
        // Added before the hooks run, so the field is always the first child and any extra views
        // go below it.
        layout.addView(editText);
        addExtraViews(layout);
        customizeLayout(layout);
        addContentViews(layout);
        // Must come before super.create(), which builds the dialog from the builder's current
        // view.
        setView(layout);
        return super.create();
    }
}
