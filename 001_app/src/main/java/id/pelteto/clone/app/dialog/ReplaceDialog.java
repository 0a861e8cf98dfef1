/*
 * Edits a list of search and replace rules shown in a spinner, working on deep copies so the
 * caller sees changes only through getRules. A shared placeholder rule stands in whenever the list
 * is empty. While the placeholder is selected, the editors are cleared and disabled and text
 * changes are not stored. Selecting a rule loads its fields into the editors, and edits write
 * straight into the selected rule and refresh the spinner labels. Subclasses can add views to the
 * group, supply new rules and extend refreshFields.
 */
package id.pelteto.clone.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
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

import id.pelteto.clone.app.R;
import util.ViewUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;

public class ReplaceDialog extends AlertDialog.Builder {
    /**
     * Static so that rule toString can use them; each constructor overwrites them with strings
     * from its own context, so the labels follow the most recently built dialog.
     */
    private static String noReplacementsLabel, replaceEverythingLabel, replaceNothingLabel;
    private final List<ReplaceRule> rules = new ArrayList<>();
    private final ArrayAdapter<ReplaceRule> rulesAdapter;
    private final View addButton, deleteButton;
    private final EditText replaceEdit, withEdit;
    private final CheckBox ignoreCaseCheckBox;
    private final Spinner ruleSpinner;
    private final ViewGroup groupView;
    /**
     * Starts as the placeholder until the spinner reports a selection.
     */
    public ReplaceRule selectedRule = placeholderRule;

    @SuppressLint("InflateParams")
    public ReplaceDialog(Context context, List<ReplaceRule> rules) {
        super(context);
        // SerializationUtils.clone copies by serialization, so every rule, including its extras
        // values, must be serializable or the copy fails.
        for (ReplaceRule rule : rules) this.rules.add(SerializationUtils.clone(rule));
        // Keeps the spinner non-empty so the placeholder label is shown.
        if (this.rules.isEmpty()) this.rules.add(placeholderRule);
        noReplacementsLabel = context.getString(R.string.label_replace_no_replacements);
        replaceEverythingLabel = context.getString(R.string.label_replace_everything);
        replaceNothingLabel = context.getString(R.string.label_replace_nothing);
        rulesAdapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, this.rules);
        View view = LayoutInflater.from(context).inflate(R.layout.replace_dialog, null);
        groupView = (ViewGroup) view.findViewById(R.id.view_group);
        onGroupCreated(groupView);
        replaceEdit = (EditText) view.findViewById(R.id.replace);
        replaceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped for the placeholder so its fields stay as they are; clearing the editors
                // in refreshFields also fires this watcher.
                if (selectedRule != placeholderRule) {
                    selectedRule.search = s.toString();
                    rulesAdapter.notifyDataSetChanged();
                }
            }
        });
        withEdit = (EditText) view.findViewById(R.id.with);
        withEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectedRule != placeholderRule) {
                    selectedRule.replacement = s.toString();
                    rulesAdapter.notifyDataSetChanged();
                }
            }
        });
        ignoreCaseCheckBox = (CheckBox) view.findViewById(R.id.ignore_case);
        ignoreCaseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the text watchers, this does not refresh the adapter, because ignoreCase
                // does not appear in the labels.
                if (selectedRule != placeholderRule) selectedRule.ignoreCase = isChecked;
            }
        });
        ruleSpinner = (Spinner) view.findViewById(R.id.spinner);
        ruleSpinner.setAdapter(rulesAdapter);
        ruleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedRule = (ReplaceRule) parent.getItemAtPosition(position);
                refreshFields();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedRule = placeholderRule;
                refreshFields();
            }
        });
        addButton = view.findViewById(R.id.add);
        deleteButton = view.findViewById(R.id.delete);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new rule is added before the placeholder is removed, so the list is never
                // empty. With only the placeholder present, the list goes from [placeholder] to
                // [placeholder, new] to [new], and the last position, 0, is selected.
                selectedRule = createRule();
                ReplaceDialog.this.rules.add(selectedRule);
                ReplaceDialog.this.rules.remove(placeholderRule);
                rulesAdapter.notifyDataSetChanged();
                ruleSpinner.setSelection(ReplaceDialog.this.rules.size() - 1);
                refreshFields();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by spinner position; delete is disabled while the placeholder is
                // selected. An emptied list gets the placeholder back, and the first item becomes
                // selected.
                ReplaceDialog.this.rules.remove(ruleSpinner.getSelectedItemPosition());
                if (ReplaceDialog.this.rules.isEmpty()) ReplaceDialog.this.rules.add(placeholderRule);
                selectedRule = ReplaceDialog.this.rules.get(0);
                rulesAdapter.notifyDataSetChanged();
                ruleSpinner.setSelection(0);
                refreshFields();
            }
        });
        setView(view);
    }

    /**
     * Hook run once, before the editors are looked up, with the container whose enabled state
     * refreshFields toggles.
     */
    protected void onGroupCreated(ViewGroup groupView) {
    }

    @NonNull
    protected ReplaceRule createRule() {
        return new ReplaceRule();
    }

    /**
     * Returns fresh deep copies and leaves out the placeholder, so an empty list means no rules;
     * changing the returned list does not affect the dialog.
     */
    public final List<ReplaceRule> getRules() {
        List<ReplaceRule> list = new ArrayList<>();
        for (ReplaceRule rule : rules) {
            if (rule != placeholderRule) list.add(SerializationUtils.clone(rule));
        }
        return list;
    }

    protected void refreshFields() {
        if (selectedRule == placeholderRule) {
            deleteButton.setEnabled(false);
            deleteButton.setAlpha(0.5f);
            replaceEdit.setText("");
            withEdit.setText("");
            // The placeholder state shows ignore case checked, the same as a new rule's default;
            // the listener does not store it for the placeholder.
            ignoreCaseCheckBox.setChecked(true);
            ViewUtils2.setEnabledRecursively(groupView, false);
            return;
        }
        deleteButton.setEnabled(true);
        deleteButton.setAlpha(1.0f);
        final String search = selectedRule.search;
        final String replacement = selectedRule.replacement;
        replaceEdit.setText(search);
        withEdit.setText(replacement);
        ignoreCaseCheckBox.setChecked(selectedRule.ignoreCase);
        ViewUtils2.setEnabledRecursively(groupView, true);
        // Focus moves to the search field each time a real rule is selected.
        ViewUtils2.focusInput(replaceEdit);
        // Restore the texts if they were changed while the selection was switching
        final ReplaceRule rule = selectedRule;
        // After 500 ms, if the same rule is still selected, any editor text that differs from the
        // values captured above is set back. That setText fires the watchers, which write the
        // captured values into the rule again.
        replaceEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedRule != rule) return;
                if (!replaceEdit.getText().toString().equals(search)) replaceEdit.setText(search);
                if (!withEdit.getText().toString().equals(replacement)) withEdit.setText(replacement);
            }
        }, 500);
    }

    /**
     * Serializable so it can be deep copied; the extras map is carried along in each copy.
     */
    public static class ReplaceRule implements Serializable {
        public String search;
        public String replacement;
        public boolean ignoreCase = true;
        public Map<String, Object> extras = new HashMap<>();

        @Override
        public String toString() {
            // An empty search shows the everything label and an empty replacement shows the
            // nothing label, so search "a" with replacement "" reads "a > " followed by the
            // nothing label.
            return (TextUtils.isEmpty(search) ? replaceEverythingLabel : search) +
                    " > " +
                    (TextUtils.isEmpty(replacement) ? replaceNothingLabel : replacement);
        }
    }

    /**
     * A single shared instance that is always compared by identity. Its "_" fields never reach the
     * editors, because refreshFields clears them, and getRules leaves it out.
     */
    protected static final ReplaceRule placeholderRule = new ReplaceRule() {
        {
            search = "_";
            replacement = "_";
        }

        @Override
        public String toString() {
            return noReplacementsLabel;
        }
    };
}
