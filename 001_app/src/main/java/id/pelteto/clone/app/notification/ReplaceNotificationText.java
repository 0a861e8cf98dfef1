/*
 * An option that edits notification text replacements. Each CloneSettings.Replacement is copied
 * into a ReplaceRule and edited in a ReplaceDialog subclass that adds four per-rule scope
 * checkboxes. On OK, the settings list is rebuilt from the dialog's rules. The scope flags travel
 * in each rule's extras map under replaceInTitle, replaceInContent, replaceInMessages and
 * replaceInActions. The copy loop, createRule, the checkbox listeners, refreshFields and the OK
 * handler must therefore all use the same keys. Every dismissal, including cancel, ends in
 * refreshAndBroadcast.
 */
package id.pelteto.clone.app.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import android.support.annotation.NonNull;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.ReplaceDialog;
import id.pelteto.clone.app.dialog.ReplaceDialog.ReplaceRule;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;
import id.pelteto.clone.app.option.Version;

import java.util.ArrayList;
import java.util.List;

@Version(version = "1.4.7")
@Marked
@PremiumOnly
@Hidden
public final class ReplaceNotificationText extends Option {
    public ReplaceNotificationText() {
        super(R.drawable.ic_search_black_24dp, R.string.replace_notification_text_title);
    }

    @Override
    public final Boolean getChecked() {
        return !cloneSettings.notificationTextReplacements.isEmpty();
    }

    @Override
    public final void showDialog() {
        // The dialog edits fresh ReplaceRule objects, so cloneSettings changes only if OK is
        // pressed.
        List<ReplaceRule> rules = new ArrayList<>();
        for (CloneSettings.Replacement replacement : cloneSettings.notificationTextReplacements) {
            ReplaceRule rule = new ReplaceRule();
            // The field names differ between the two types: replace maps to search, and with maps
            // to replacement.
            rule.search = replacement.replace;
            rule.replacement = replacement.with;
            rule.ignoreCase = replacement.ignoreCase;
            rule.extras.put("replaceInTitle", replacement.replaceInTitle);
            rule.extras.put("replaceInContent", replacement.replaceInContent);
            rule.extras.put("replaceInMessages", replacement.replaceInMessages);
            rule.extras.put("replaceInActions", replacement.replaceInActions);
            rules.add(rule);
        }

        final ReplaceDialog dialog = new TextReplaceDialog(this, context, rules);
        dialog.setTitle(R.string.replace_notification_text_title)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The list is cleared and rebuilt from dialog.getRules(), so deleted rules
                        // disappear and the order follows the dialog.
                        cloneSettings.notificationTextReplacements.clear();

                        for (ReplaceRule rule : dialog.getRules()) {
                            // The casts assume every rule carries all four keys, as rules built by
                            // the copy loop and by createRule do; a missing key yields null here.
                            cloneSettings.notificationTextReplacements.add(new CloneSettings.Replacement(rule.search, rule.replacement, rule.ignoreCase,
                                    (Boolean) rule.extras.get("replaceInTitle"), (Boolean) rule.extras.get("replaceInContent"),
                                    (Boolean) rule.extras.get("replaceInMessages"), (Boolean) rule.extras.get("replaceInActions")));
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Fires on every dismissal; when OK is pressed it runs after the click
                        // handler, so the refresh sees the rebuilt list.
                        refreshAndBroadcast();
                    }
                }).show();
    }

    /**
     * Adds a section of four scope checkboxes below the rule editor, bound to the extras of the
     * currently selected rule.
     */
    static final class TextReplaceDialog extends ReplaceDialog {
        private View sectionView;
        private CheckBox replaceInTitleBox;
        private CheckBox replaceInContentBox;
        private CheckBox replaceInMessagesBox;
        private CheckBox replaceInActionsBox;

        final ReplaceNotificationText owner;

        TextReplaceDialog(ReplaceNotificationText owner, Context context, List<ReplaceRule> rules) {
            super(context, rules);
            this.owner = owner;
        }

        @NonNull
        @Override
        public final ReplaceRule createRule() {
            // New rules start with all four scopes enabled, the same state refreshFields shows for
            // the placeholder rule.
            ReplaceRule rule = super.createRule();
            rule.extras.put("replaceInTitle", true);
            rule.extras.put("replaceInContent", true);
            rule.extras.put("replaceInMessages", true);
            rule.extras.put("replaceInActions", true);
            return rule;
        }

        @Override
        public final void onGroupCreated(ViewGroup group) {
            // Because inflate is given the group as root, it attaches the section and returns the
            // group, so the lookups below search the whole group.
            sectionView = LayoutInflater.from(group.getContext()).inflate(R.layout.replace_notification_text_section, group);
            replaceInTitleBox = sectionView.findViewById(R.id.replace_in_title);
            replaceInContentBox = sectionView.findViewById(R.id.replace_in_content);
            replaceInMessagesBox = sectionView.findViewById(R.id.replace_in_messages);
            replaceInActionsBox = sectionView.findViewById(R.id.replace_in_actions);

            // Each listener writes straight into selectedRule's extras, so a toggle applies to
            // whichever rule is selected at that moment. The setChecked calls in refreshFields
            // also fire these listeners when the state changes.
            replaceInTitleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedRule.extras.put("replaceInTitle", isChecked);
                }
            });
            replaceInContentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedRule.extras.put("replaceInContent", isChecked);
                }
            });
            replaceInMessagesBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedRule.extras.put("replaceInMessages", isChecked);
                }
            });
            replaceInActionsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedRule.extras.put("replaceInActions", isChecked);
                }
            });
        }

        @Override
        public final void refreshFields() {
            // The placeholder branch does not read extras; it shows every box checked, matching
            // createRule's defaults.
            if (selectedRule == placeholderRule) {
                replaceInTitleBox.setChecked(true);
                replaceInContentBox.setChecked(true);
                replaceInMessagesBox.setChecked(true);
                replaceInActionsBox.setChecked(true);
            } else {
                // Unboxing throws NullPointerException if the selected rule lacks one of the four
                // keys.
                replaceInTitleBox.setChecked((Boolean) selectedRule.extras.get("replaceInTitle"));
                replaceInContentBox.setChecked((Boolean) selectedRule.extras.get("replaceInContent"));
                replaceInMessagesBox.setChecked((Boolean) selectedRule.extras.get("replaceInMessages"));
                replaceInActionsBox.setChecked((Boolean) selectedRule.extras.get("replaceInActions"));
            }

            // The base refresh runs only after the four boxes reflect the selected rule.
            super.refreshFields();
        }
    }
}
