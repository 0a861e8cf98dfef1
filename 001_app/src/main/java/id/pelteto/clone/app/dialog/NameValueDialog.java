/*
 * Builds an editor for a string-to-string map as an AlertDialog view: a spinner lists the entries,
 * two text fields edit the selected one, and add and delete buttons change the list. The map is
 * copied into a mutable list of pairs that the spinner's adapter shows. Text watchers write each
 * edit straight into the selected pair, while the spinner listener and both buttons go through
 * updateSelection to refresh the form. A shared placeholder pair fills the list whenever it is
 * empty and is never edited or exported. Call toMap afterwards to read the result.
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
import android.widget.EditText;
import android.widget.Spinner;

import id.pelteto.clone.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import util.ViewUtils2;

public final class NameValueDialog extends AlertDialog.Builder {
    private final ArrayAdapter<NameValuePair> adapter;
    private final EditText nameField;
    private final EditText valueField;
    private final Spinner spinner;
    private final View addButton, deleteButton;
    private final ViewGroup container;
    private final List<NameValuePair> pairs = new ArrayList<>();
    /**
     * Starts as the placeholder and is replaced once the spinner listener reports a selection.
     */
    protected NameValuePair selected = placeholder;
    /**
     * Checked by identity throughout. Because it is an anonymous subclass, equals never matches it
     * to a plain pair holding the same "_" values, so pairs.remove(placeholder) removes only this
     * instance.
     */
    protected static final NameValuePair placeholder = new NameValuePair("_", "_") {
        @Override
        public String toString() {
            return noneLabel;
        }
    };
    /**
     * Static so the placeholder's toString can read it; each constructor call reloads it from
     * resources.
     */
    private static String noneLabel;

    @SuppressLint("InflateParams")
    public NameValueDialog(Context context, Map<String, String> map) {
        super(context);

        for (final String name : map.keySet()) {
            final String value = map.get(name);
            pairs.add(new NameValuePair(name, value));
        }

        // Keeps the spinner from being empty, so it shows the none label instead of a blank list.
        if (pairs.isEmpty())
            pairs.add(placeholder);

        noneLabel = context.getString(R.string.notification_categories_none_defined_label);

        adapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, pairs);

        final LayoutInflater inflater = LayoutInflater.from(context);

        View dialogView = inflater.inflate(R.layout.name_value_dialog, null);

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
                // setText in updateSelection also fires this watcher, so this guard is what keeps
                // the placeholder's "_" values when the fields are cleared.
                if (selected == placeholder)
                    return;

                selected.name = s.toString();
                // The spinner label is the pair's name, so the adapter must redraw after each
                // edit.
                adapter.notifyDataSetChanged();
            }
        });

        valueField = dialogView.findViewById(R.id.value);

        valueField.addTextChangedListener(new TextWatcher() {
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

                selected.value = editable.toString();
                adapter.notifyDataSetChanged();
            }
        });

        spinner = dialogView.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected = (NameValuePair) adapterView.getItemAtPosition(i);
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
                // A new pair starts empty, so toMap drops it unless both a name and a value are
                // filled in.
                selected = new NameValuePair("", "");
                pairs.add(selected);
                // Removed only after the add, so the list never becomes empty in between; if the
                // placeholder is absent this does nothing.
                pairs.remove(placeholder);
                adapter.notifyDataSetChanged();
                // The new pair was appended, so it is at the last index.
                spinner.setSelection(pairs.size() - 1);
                updateSelection();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes whatever sits at the spinner's current position; delete is disabled
                // while the placeholder is selected. Example: with [a, b] and b at position 1, the
                // list becomes [a] and a is selected.
                pairs.remove(spinner.getSelectedItemPosition());

                // Deleting the last pair brings the placeholder back, so index 0 below always
                // exists.
                if (pairs.isEmpty())
                    pairs.add(placeholder);

                selected = pairs.get(0);

                adapter.notifyDataSetChanged();
                spinner.setSelection(0);
                updateSelection();
            }
        });

        setView(dialogView);
    }

    /**
     * Syncs the form with selected. The placeholder dims and disables delete, clears the fields
     * and disables the container; a real pair fills and enables the fields and focuses the name.
     */
    protected void updateSelection() {
        if (selected == placeholder) {
            deleteButton.setEnabled(false);
            deleteButton.setAlpha(.5f);

            nameField.setText("");

            valueField.setText("");

            ViewUtils2.setEnabledRecursively(container, false);

            return;
        }

        deleteButton.setEnabled(true);
        deleteButton.setAlpha(1f);

        // Captured so the delayed runnable can compare against the values shown at this moment.
        final String name = selected.name;
        final String value = selected.value;

        nameField.setText(name);

        valueField.setText(value);

        ViewUtils2.setEnabledRecursively(container, true);
        ViewUtils2.focusEditText(nameField);

        final NameValuePair pair = selected;

        // Re-apply the texts shortly afterwards in case they got changed in the meantime
        nameField.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing if another pair was selected within the 500 ms delay.
                if (selected != pair)
                    return;

                if (!nameField.getText().toString().equals(name))
                    nameField.setText(name);

                if (!valueField.getText().toString().equals(value))
                    valueField.setText(value);
            }
        }, 500);
    }

    /**
     * Builds a new map in list order, skipping the placeholder and any pair with an empty name or
     * value. With duplicate names the later pair wins: ("a","1") then ("a","2") gives {a=2}.
     */
    public Map<String, String> toMap() {
        final Map<String, String> map = new HashMap<>();

        for (final NameValuePair pair : pairs) {
            if (pair == placeholder)
                continue;

            if (TextUtils.isEmpty(pair.name) || TextUtils.isEmpty(pair.value))
                continue;

            map.put(pair.name, pair.value);
        }

        return map;
    }

    /**
     * Mutable entry that the dialog edits in place; toString supplies the spinner label.
     */
    static class NameValuePair {
        public String name, value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Equal only for the same runtime class with equal name and value, which is why the
         * placeholder subclass never equals a plain pair.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NameValuePair that = (NameValuePair) o;

            return new EqualsBuilder()
                    .append(name, that.name)
                    .append(value, that.value)
                    .isEquals();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37)
                    .append(name)
                    .append(value)
                    .toHashCode();
        }
    }
}
