/*
 * Builds an editor for notification categories, each with a name, keywords and an ignore-case
 * flag: a spinner picks a category, fields edit it, and buttons add or delete one. The constructor
 * deep-copies the given categories by serialization, so edits stay in the working list until
 * getActiveCategories returns fresh copies. Text watchers and the checkbox listener write straight
 * into the selected category, while the spinner listener and both buttons go through
 * updateSelection to refresh the form. A shared placeholder fills the list whenever it is empty
 * and is never edited or returned.
 */
package id.pelteto.clone.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

import util.InputUtils;
import util.ViewUtils2;

public final class NotificationCategoriesDialog extends AlertDialog.Builder {
    private final ArrayAdapter<CloneSettings.Category> adapter;
    private final EditText nameField, keywordsField;
    private final Spinner spinner;
    private final View addButton, deleteButton;
    private final ViewGroup container;
    private final CheckBox ignoreCaseBox;
    private final List<CloneSettings.Category> categories = new ArrayList<>();
    /**
     * Starts as the placeholder and is replaced once the spinner listener reports a selection.
     */
    protected CloneSettings.Category selected = placeholder;
    /**
     * Checked by identity. Listeners and getActiveCategories skip it, and its "_" values are never
     * shown because toString returns the none label.
     */
    protected static final CloneSettings.Category placeholder = new CloneSettings.Category() {
        {
            name = "_";
            keywords = "_";
        }

        @Override
        public String toString() {
            return noneLabel;
        }
    };
    private static String noneLabel;

    @SuppressLint("InflateParams")
    public NotificationCategoriesDialog(final Context context, List<CloneSettings.Category> activeCategories) {
        super(context);

        for (final CloneSettings.Category category : activeCategories)
            categories.add((CloneSettings.Category) SerializationUtils.clone(category));

        // An empty input leaves only the placeholder, which the spinner shows as the none label.
        if (categories.isEmpty())
            categories.add(placeholder);

        noneLabel = context.getString(R.string.notification_categories_none_defined_label);

        adapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, categories);

        final LayoutInflater inflater = LayoutInflater.from(context);

        View dialogView = inflater.inflate(R.layout.notification_categories_dialog, null);

        container = dialogView.findViewById(R.id.view_group);

        nameField = dialogView.findViewById(R.id.name);

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText in updateSelection also fires this watcher, so the guard keeps the
                // placeholder's values when the fields are cleared.
                if (selected == placeholder)
                    return;

                selected.name = s.toString();
                // Redraws the spinner so its labels reflect the edit.
                adapter.notifyDataSetChanged();
            }
        });

        keywordsField = dialogView.findViewById(R.id.keywords);

        keywordsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (selected == placeholder)
                    return;

                selected.keywords = editable.toString();
                adapter.notifyDataSetChanged();
            }
        });

        ignoreCaseBox = dialogView.findViewById(R.id.ignore_case);

        ignoreCaseBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // updateSelection checks this box for the placeholder, and this guard keeps that
                // from reaching the placeholder.
                if (selected == placeholder)
                    return;

                selected.ignoreCase = isChecked;
            }
        });


        spinner = dialogView.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected = (CloneSettings.Category) adapterView.getItemAtPosition(i);
                updateSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selected = placeholder;
                updateSelection();
            }
        });

        addButton = dialogView.findViewById(R.id.add);

        deleteButton = dialogView.findViewById(R.id.delete);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New categories get the default name from resources but no keywords, so
                // getActiveCategories drops them until keywords are entered.
                selected = new CloneSettings.Category();
                selected.name = context.getString(R.string.notification_categories_default_name);
                categories.add(selected);
                // Removed after the add, so the list never becomes empty in between.
                categories.remove(placeholder);
                adapter.notifyDataSetChanged();
                spinner.setSelection(categories.size() - 1);
                updateSelection();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item at the spinner's position; delete is disabled while the
                // placeholder is selected.
                categories.remove(spinner.getSelectedItemPosition());

                // Deleting the last category brings the placeholder back, so index 0 below always
                // exists.
                if (categories.isEmpty())
                    categories.add(placeholder);

                selected = categories.get(0);

                adapter.notifyDataSetChanged();
                spinner.setSelection(0);
                updateSelection();
            }
        });

        setView(dialogView);
    }

    /**
     * When the placeholder is selected, the method clears the fields, checks ignore case, dims
     * delete and disables the form. When a real category is selected, it loads the category's
     * values and focuses the name field.
     */
    protected void updateSelection() {
        if (selected == placeholder) {
            deleteButton.setEnabled(false);
            deleteButton.setAlpha(.5f);

            nameField.setText("");

            keywordsField.setText("");

            ignoreCaseBox.setChecked(true);

            ViewUtils2.setEnabledRecursively(container, false);

            return;
        }

        deleteButton.setEnabled(true);
        deleteButton.setAlpha(1f);

        // Captured so the delayed runnable re-applies the values shown now; the checkbox state is
        // not re-applied.
        final String name = selected.name;
        final String keywords = selected.keywords;
        final CloneSettings.Category category = selected;

        nameField.setText(name);

        keywordsField.setText(keywords);

        ignoreCaseBox.setChecked(selected.ignoreCase);

        ViewUtils2.setEnabledRecursively(container, true);
        ViewUtils2.focusEditText(nameField);

        // Re-apply the texts shortly afterwards in case they got changed in the meantime
        nameField.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing if another category was selected during the 500 ms delay.
                if (selected != category)
                    return;

                if (!nameField.getText().toString().equals(name))
                    nameField.setText(name);

                if (!keywordsField.getText().toString().equals(keywords))
                    keywordsField.setText(keywords);
            }
        }, 500);

    }

    /**
     * Returns copies of the categories that have both a name and keywords, in list order. Keywords
     * pass through InputUtils.normalize first, and the result is also written back to the working
     * entry, so later calls start from the normalized text.
     */
    public List<CloneSettings.Category> getActiveCategories() {
        final List<CloneSettings.Category> activeCategories = new ArrayList<>();

        for (final CloneSettings.Category category : categories) {
            if (category == placeholder)
                continue;

            if (TextUtils.isEmpty(category.name) || TextUtils.isEmpty(category.keywords))
                continue;

            category.keywords = InputUtils.normalize(category.keywords);

            activeCategories.add((CloneSettings.Category) SerializationUtils.clone(category));
        }

        return activeCategories;
    }
}
