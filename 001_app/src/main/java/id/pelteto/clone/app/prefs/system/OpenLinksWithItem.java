/*
 * Lets the user choose which installed app handles web links, saving a package name or the SELF
 * marker in cloneSettings.openLinksWith. showDialog asks the package manager which activities can
 * view an http URI and builds three parallel lists of values, icons and titles. It then shows them
 * in an AlertDialog whose list adapter is swapped, once shown, for one that adds scaled icons.
 * Picking, resetting and cancelling all end in refreshAndBroadcast, and getChecked and getSummary
 * read the saved value back.
 */
package id.pelteto.clone.app.prefs.system;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.MessageHelper;
import util.PackageUtils;
import util.ViewUtils;
import util.ViewUtils2;

@Marked
@PremiumOnly
@Hidden
public class OpenLinksWithItem extends Option {
    private static final String TAG = "m";

    public OpenLinksWithItem() {
        super(R.drawable.ic_link_black_24dp, R.string.open_links_with_title);
    }

    /**
     * On when any value is saved, the SELF marker included; null and the empty string both mean
     * off.
     */
    @Override
    public final Boolean getChecked() {
        return !TextUtils.isEmpty(cloneSettings.openLinksWith);
    }

    /**
     * Shows the saved package's app label; returns null when nothing is saved or when the label
     * lookup throws.
     */
    @Override
    public final CharSequence getSummary() {
        if (getChecked()) {
            try {
                return PackageUtils.getAppLabel(context, cloneSettings.openLinksWith);
            } catch (Exception ignore) {}
        }

        return null;
    }

    @Override
    @TargetApi(23)
    public final void showDialog() {
        // values, icons and titles are parallel: every insert touches all three at the same index,
        // so the row index clicked in the dialog maps straight into values and icons.
        final List<String> values = new ArrayList<>();
        final List<Drawable >icons = new ArrayList<>();
        final List<CharSequence> titles = new ArrayList<>();

        final int iconSize = ViewUtils.dpToPx(context, 48);

        // The URI only serves to ask which activities handle a VIEW intent for web links; nothing
        // is opened.
        Uri uri = Uri.parse("http://www.test.com");
        Intent intent = new Intent("android.intent.action.VIEW", uri);

        PackageManager pm = context.getPackageManager();
        // From Android M on, MATCH_ALL turns off any platform filtering of the results; older
        // versions pass no flags.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PackageManager.MATCH_ALL : 0);

        // One package can resolve several activities, so packageSet keeps each package to a single
        // entry; the host's source package is skipped altogether.
        Set<String> packageSet = new HashSet<>();

        for (ResolveInfo info : list) {
            try {
                String packageName = info.activityInfo.packageName;

                if (!TextUtils.isEmpty(packageName) && !packageName.equals(host.getSourceName()) && !packageSet.contains(packageName)) {
                    packageSet.add(packageName);

                    // The clone itself is offered as the first choice
                    if (packageName.equals(key)) {
                        // SELF goes to index 0, and the clone's own package is still appended
                        // further down; with resolved packages A, the clone and B in that order,
                        // values ends up as SELF, A, clone, B.
                        values.add(0, "SELF");
                        icons.add(0, new BitmapDrawable(host.getBadge()));
                        titles.add(0, context.getString(R.string.open_links_with_clone_itself_title));
                    }

                    // A package whose label is empty is left out; if the lookup throws, the outer
                    // catch logs it and the package stays in packageSet with no entry.
                    CharSequence title = PackageUtils.getAppLabel(context, packageName);

                    if (!TextUtils.isEmpty(title)) {
                        Drawable icon = null;

                        try {
                            // A failed icon load only leaves a null icon, for which getIcon later
                            // returns no drawable.
                            icon = info.loadIcon(pm);
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }

                        values.add(packageName);
                        icons.add(icon);
                        titles.add(title.toString().trim());
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }

        // Local final copy so the anonymous listeners below can capture it.
        final Context context = this.context;

        Dialog dialog = new AlertDialog.Builder(context)
        .setTitle(R.string.open_links_with_title)
        .setItems(titles.toArray(new CharSequence[titles.size()]), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // which is the clicked row, used as an index into the parallel values list; the
                // dismiss that follows triggers the refresh.
                cloneSettings.openLinksWith = values.get(which);
                dialog.dismiss();
            }
        })
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                // Runs after a pick, a reset or a cancel, so every way of closing the dialog
                // refreshes the option.
                refreshAndBroadcast();
            }
        })
        .setNeutralButton(R.string.label_reset, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Clearing to null turns getChecked off; the button also closes the dialog, so the
                // dismiss listener runs as well.
                cloneSettings.openLinksWith = null;
                refreshAndBroadcast();
            }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .create();

        // The dialog's ListView is fetched through reflection on a public getListView method; if
        // anything here fails, it is logged and the plain text list stays.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialog) {
                try {
                    // Wrap the dialog's list adapter so that each entry shows the app icon
                    Method getListViewMethod = dialog.getClass().getMethod("getListView");
                    final ListView listView = (ListView) getListViewMethod.invoke(dialog);

                    ListAdapter listAdapter = listView.getAdapter();
                    int iconPadding = ViewUtils.dpToPx(context, 8);

                    // The original adapter is wrapped, so rows keep the same order as titles,
                    // which getIcon relies on when it indexes icons by position.
                    listView.setAdapter(new MessageHelper(listAdapter, 3, iconPadding) {
                        @Override
                        public final Drawable getIcon(int position) {
                            // Only BitmapDrawables are scaled, to an iconSize square with
                            // filtering off; any other drawable, including a null from a failed
                            // load, yields no icon.
                            Drawable icon = icons.get(position);

                            if (icon instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);

                                return new BitmapDrawable(context.getResources(), newBitmap);
                            } else return null;
                        }

                        @Override
                        public final View getView(int position, View convertView, ViewGroup parent) {
                            // Adjusts every row the wrapper returns, including recycled views
                            // passed in as convertView.
                            View view = super.getView(position, convertView, parent);

                            ViewUtils2.setSingleLine(view, false);
                            ViewUtils.setPaddingDp(view, 4);

                            return view;
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        });

        dialog.show();
    }
}
