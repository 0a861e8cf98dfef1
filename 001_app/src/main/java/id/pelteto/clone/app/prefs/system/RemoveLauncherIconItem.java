/*
 * On/off option keyed removeLauncherIcon that, once set, also shows an information dialog the user
 * can silence.
 */
package id.pelteto.clone.app.prefs.system;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.BooleanSetting;
import id.pelteto.clone.app.option.PremiumOnly;
import util.appcompat.DontShowAgainDialog;

@PremiumOnly
public final class RemoveLauncherIconItem extends BooleanSetting {
    public RemoveLauncherIconItem() {
        super(R.drawable.ic_apps_black_24dp, R.string.remove_launcher_icon_title,
              R.string.remove_launcher_icon_summary, "removeLauncherIcon");
    }

    @Override
    public final void showDialog() {
        // super.showDialog runs first, so the check below reads the flag after the base class has
        // handled the interaction; the note appears only when the flag is then true, with
        // launcher_icon_info passed as its don't-show-again key.
        super.showDialog();

        if (cloneSettings.removeLauncherIcon)
            new DontShowAgainDialog(context, "launcher_icon_info", R.string.label_dont_show_again)
                    .setTitle(R.string.remove_launcher_icon_title)
                    .setMessage(context.getString(R.string.remove_launcher_icon_info_message) + "\n\n"
                                + context.getString(R.string.remove_launcher_icon_info_message2))
                    .setPositiveButton(android.R.string.ok, null).show();
    }
}
