/*
 * Builds a single-choice dialog for picking which named settings record to save under: this app's
 * default, the global default, one of the stored custom records, or a new custom name typed into a
 * text field. All rows share the selection state in selectedRadio and selectedName, and
 * refreshPositiveButton enables OK from that state. show() has to run before the button can be
 * toggled, because it is what captures the positive button. OK then hands the chosen key to the
 * subclass through onSettingNamed. Rows for records that already exist can also delete them from
 * the repository in place.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import id.pelteto.clone.app.CloneSettingsRepository;
import id.pelteto.clone.app.R;

import org.apache.commons.lang3.StringUtils;

import util.InputUtils;
import util.ViewEffects;
import util.ViewUtils;

public abstract class DefaultSettingsDialog extends AlertDialog.Builder {
    private static final String TAG = "be";
    private final CloneSettingsRepository repository;
    /**
     * Set only in show(); the Cancel handler dismisses through it.
     */
    private AlertDialog dialog;
    private EditText newNameInput;
    /**
     * Null until show() runs, so any refreshPositiveButton call before then does nothing.
     */
    private Button positiveButton;
    /**
     * Repository key of the chosen row; null while the new-name row is chosen or before anything
     * is chosen.
     */
    private String selectedName;
    private CompoundButton selectedRadio;

    protected abstract void onSettingNamed(String name);

    public DefaultSettingsDialog(Context context, CloneSettingsRepository repository, String settingName) {
        super(context);
        this.repository = repository;
        setTitle(R.string.set_default_settings_title);
        LinearLayout mainContainer = new LinearLayout(context);
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setHorizontalPadding(mainContainer, 24.0f);

        // Keys follow a prefix scheme: "DEFAULT_" plus the given name for this app, "DEFAULT"
        // alone for all apps, and "CUSTOM_" plus the user's name for custom records.
        mainContainer.addView(createRow("DEFAULT_" + settingName,
            context.getString(R.string.set_default_settings_for_this_app_label), false));
        mainContainer.addView(createRow("DEFAULT", context.getString(R.string.set_default_settings_for_all_apps_label), false));

        AppCompatTextView header = new AppCompatTextView(context);
        header.setText(R.string.custom_default_settings_label);
        header.setTextAppearance(context, R.style.PreferenceListHeader);
        mainContainer.addView(header);
        ViewUtils.setVerticalPadding(header, 8.0f);

        // Custom rows show their key without the "CUSTOM_" prefix, so key "CUSTOM_Work" is titled
        // "Work". They are the only rows created as deletable.
        for (String namedSetting : repository.listCloneSettings("CUSTOM_")) {
            mainContainer.addView(createRow(namedSetting,
                StringUtils.removeStart(namedSetting, "CUSTOM_"), true));
        }

        // A null key marks the new-name row; choosing it reveals newNameInput instead of naming a
        // stored record.
        mainContainer.addView(createRow(null,
            context.getString(R.string.custom_default_settings_new_label), false));

        this.newNameInput = new AppCompatEditText(context);
        this.newNameInput.setHint(R.string.label_name);
        this.newNameInput.setVisibility(View.GONE);
        this.newNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.newNameInput.setSelectAllOnFocus(true);
        // OK is re-checked on every edit, so clearing the field or typing an invalid name disables
        // it again.
        this.newNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                refreshPositiveButton();
            }
        });
        mainContainer.addView(this.newNameInput);

        final ScrollView scrollContainer = new ScrollView(context);
        ViewUtils.setTopPadding(scrollContainer, 16.0f);
        scrollContainer.addView(mainContainer);
        setView(scrollContainer);
    }

    /**
     * OK is enabled when a stored row is chosen. Otherwise it needs typed text that is non-empty
     * and passes InputUtils.isValidName; for example, choosing the new-name row while the field is
     * empty gives false.
     */
    protected final void refreshPositiveButton() {
        TextView textView;
        if (this.positiveButton != null) {
            textView = this.positiveButton;
            boolean z;
            if (TextUtils.isEmpty(this.selectedName)) {
                String name;
                z = this.newNameInput != null && !TextUtils.isEmpty(name = this.newNameInput.getText().toString()) && InputUtils.isValidName(name);
            } else {
                z = true;
            }
            textView.setEnabled(z);
        }
    }

    /**
     * Builds one selectable row. settingName is the repository key, or null for the new-name row;
     * deletable decides whether the row gets the delete icon and collapses after a delete.
     */
    private View createRow(final String settingName, String rowTitle, final boolean deletable) {
        final Context context = getContext();
        LinearLayout rowContainer = new LinearLayout(context);
        rowContainer.setGravity(Gravity.CENTER_VERTICAL);

        final LinearLayout rowView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.set_default_settings_row, null);
        final RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.control);
        TextView titleText = (TextView) rowView.findViewById(R.id.title);
        ImageView deleteButton = (ImageView) rowView.findViewById(R.id.delete);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The radio buttons sit in separate rows rather than in a RadioGroup, so
                // exclusivity is kept by hand: the previous radio is unchecked before the new one
                // is checked.
                if (selectedRadio != null) {
                    selectedRadio.setChecked(false);
                }
                selectedRadio = radioButton;
                selectedName = settingName;
                radioButton.setChecked(true);
                newNameInput.setVisibility(settingName != null ? View.GONE : View.VISIBLE);
                if (settingName == null) {
                    ViewEffects.focusAndShowKeyboard(newNameInput);
                }
                refreshPositiveButton();
            }
        });

        titleText.setText(rowTitle);
        rowContainer.addView(rowView, new LinearLayout.LayoutParams(0, -2, 1.0f));

        // The delete control is active only for a key that already has a stored record; every
        // other row keeps it invisible.
        if (settingName != null && repository.hasCloneSettings(settingName)) {
            if (deletable) {
                deleteButton.setImageResource(R.drawable.ic_delete_black_24dp);
            }
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        // Saving null under the key removes the record. The delete control is then
                        // hidden, and custom rows also collapse. A failure is logged and the row
                        // stays as it was.
                        repository.saveCloneSettings(settingName, null);
                        view.setVisibility(View.INVISIBLE);
                        if (deletable) {
                            ViewEffects.collapse(rowView);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            });
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
        }

        // These button handlers are installed again for every row. They read only the shared
        // selection fields, so the last installation behaves the same as any other.
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // A chosen stored row takes priority. Otherwise the typed name gets the "CUSTOM_"
                // prefix, and an empty field calls nothing.
                if (!TextUtils.isEmpty(selectedName)) {
                    onSettingNamed(selectedName);
                    return;
                }
                String name = newNameInput.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    onSettingNamed("CUSTOM_" + name);
                }
            }
        });
        setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        // Back presses and outside taps are ignored, so the dialog closes only through its
        // buttons.
        setCancelable(false);
        return rowContainer;
    }

    @Override
    public AlertDialog show() {
        this.dialog = super.show();
        // -1 is DialogInterface.BUTTON_POSITIVE. OK starts disabled because no row is chosen yet.
        this.positiveButton = this.dialog.getButton(-1);
        this.positiveButton.setEnabled(false);
        return this.dialog;
    }
}
