/*
 * Hosts the home screen: a ViewPager of list pages and a premium page, a TabLayout bound to it,
 * and a navigation drawer whose items select the same pages. onCreate builds the page fragments
 * before it builds MainPagerAdapter. The adapter shows a second page list only while the
 * "show_original_apks_tab" preference is true, so the pager, tabs, drawer items and toggle icon
 * are kept in step through setOriginalApksTabShown, updateOriginalApksTabVisibility,
 * updateTabsAndMenus and updateActionBarTitle. Search and APK view intents wait for the original
 * APKs page to be attached before they act on it. After the purchase check, the activity shows the
 * premium prompt, the what's-new notice and the welcome dialog.
 */
package id.pelteto.clone.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import id.pelteto.clone.app.fragment.AppListAdapter;
import id.pelteto.clone.app.fragment.ClonedApksDetailFragment;
import id.pelteto.clone.app.fragment.ClonedApksMasterFragment;
import id.pelteto.clone.app.fragment.ClonedAppsDetailFragment;
import id.pelteto.clone.app.fragment.ClonedAppsMasterFragment;
import id.pelteto.clone.app.fragment.DonationsFragment;
import id.pelteto.clone.app.fragment.MyMasterFragment;
import id.pelteto.clone.app.fragment.OriginalApksDetailFragment;
import id.pelteto.clone.app.fragment.OriginalApksMasterFragment;
import id.pelteto.clone.app.fragment.OriginalAppsDetailFragment;
import id.pelteto.clone.app.fragment.OriginalAppsMasterFragment;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.items.FullVersionUnlock;
import id.pelteto.clone.app.util.Analytics;
import id.pelteto.clone.app.util.ApkInstaller;
import id.pelteto.clone.app.util.BadgeTextBuilder;
import id.pelteto.clone.app.util.ResumeHelper;
import id.pelteto.clone.app.util.ToastUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import util.AmazonStoreDetector;
import util.AppSetup;
import util.BackgroundTask;
import util.DialogUtils;
import util.InputUtils;
import util.ListItemBase;
import util.PackageUtils;
import util.TextStyler;
import util.ToastUtils;
import util.ViewUtils;
import util.ViewUtils2;
import util.appcompat.DontShowAgainDialog;
import util.appcompat.OnboardingActivity;
import util.appcompat.TabUtils;
import util.appcompat.ToolbarUtils;

/**
 * Main (home) activity.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class MainActivity extends BaseActivity {

    /**
     * The badge tasks in this package also log under this tag.
     */
    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Static, so the premium prompt appears at most once per process, even when the activity is
     * recreated.
     */
    private static boolean premiumPromptShown;

    /**
     * Set in onCreate before anything reads isOriginalApksTabShown, including the pager adapter's
     * constructor.
     */
    private SharedPreferences prefs;
    private TabLayout tabLayout;
    /**
     * A two-layer drawable on the toggle button: the forward transition marks the original APKs
     * page as shown, and the reverse transition marks it as hidden.
     */
    private TransitionDrawable tabIconTransition;
    /**
     * Starts at 0, so the first back press only shows the "press again" toast.
     */
    private long lastBackPressTime;
    /**
     * Maps each page fragment instance to its tab title. getPageTitle looks titles up by the same
     * instances that the adapter returns.
     */
    private Map<Fragment, String> fragmentTitles = new HashMap<>();

    // The ViewPager that will host the section contents.
    ViewPager viewPager;

    /**
     * Text added after the cloned apps and cloned APKs tab titles in getPageTitle, for example a
     * badge built by getTabTitle. Empty means no badge.
     */
    public CharSequence clonedAppsSuffix = "";
    public CharSequence clonedApksSuffix = "";

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    Toolbar toolbar;

    DonationsFragment premiumTab;

    public OriginalAppsPage originalAppsTab;
    public OriginalApksPage originalApksTab;
    public ClonedAppsPage clonedAppsTab;
    public ClonedApksPage clonedApksTab;

    public int selectedTabIndex;
    public int previousTabIndex;

    MainPagerAdapter pagerAdapter;

    /**
     * Created when the activity is constructed on the main thread, so the runnables posted here
     * run on the main thread.
     */
    Handler handler = new Handler();

    /**
     * Non-null only while the premium dialog built by showPremiumDialog is open. checkPurchases
     * dismisses it and clears it when the purchase is found.
     */
    private AlertDialog premiumDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy. On a config update it shows the
     * clickable "new version" banner if the offered production build is newer than the installed
     * one.
     */
    private final BroadcastReceiver configUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                final Config.Version version = Config.CURRENT.getAvailableProductionVersion(context);
                // It compares version codes, not names. For example, offered code 120 against
                // installed code 118 shows the banner, and an equal code does not.
                if ((version != null) && (version.versionCode > PackageUtils.getVersionCode(MainActivity.this))) {
                    final TextView newVersionView = (TextView) findViewById(R.id.new_version);
                    newVersionView.setText(getString(R.string.new_version_message, version.versionName));
                    newVersionView.setVisibility(View.VISIBLE);
                    newVersionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openNewVersion();
                        }
                    });
                }
            } catch (final Exception e) {
                Log.w(TAG, e);
            }
        }
    };

    /**
     * Renders a badge bitmap for a positive count and returns null for zero or negative counts.
     * Callers rely on that null to remove the badge. The small variant is 22dp white text on the
     * primary colour and is used in tab titles. The large variant is 24dp primary-dark text on
     * white and is used in the drawer menu.
     */
    Bitmap createBadgeBitmap(int count, boolean small) {
        if (count <= 0) {
            return null;
        }
        int backgroundColor = getResources().getColor(R.color.colorPrimary);
        int foregroundColor = getResources().getColor(R.color.colorPrimaryDark);
        int fontSize = ViewUtils.dpToPx(this, small ? 22.0F : 24.0F);
        // These lines swap the colours for the small variant and keep the large variant's pair as
        // read above.
        foregroundColor = small ? Color.WHITE : foregroundColor;
        backgroundColor = small ? backgroundColor : Color.WHITE;
        int bottomOffset = -ViewUtils.dpToPx(this, 1.0F);
        final BadgeTextBuilder builder = new BadgeTextBuilder(fontSize, foregroundColor, 0, backgroundColor, bottomOffset);

        // Counts above nine are capped in the text. For example, 3 becomes "3" and 12 becomes
        // "9+".
        String text = (count > 9 ? "9+" : Integer.toString(count));
        return (Bitmap) builder.build(text);
    }

    /**
     * Makes the original APKs page visible. It then polls every 50 ms until that page's master
     * fragment is attached. After that it returns the page to its list, with goBack, and runs the
     * runnable 250 ms later. The polling never gives up, so the runnable stays queued until the
     * fragment is attached.
     */
    static void runWhenPagerReady(final MainActivity activity, final Runnable runnable) {
        Log.i(TAG, "handleSearchApkIntent; ");

        activity.showOriginalApksTab();

        final ListItemBase tab = activity.originalApksTab;
        // The page object can exist before its master fragment is created or added, so both
        // conditions are checked before the cast fragment is used.
        if ((tab != null) && (tab.masterFragment != null) && ((OriginalApksMasterFragment) tab.masterFragment).isAdded()) {
            tab.goBack();

            activity.handler.postDelayed(runnable, 250);
        } else {
            activity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runWhenPagerReady(activity, runnable);
                }
            }, 50);
        }
    }

    /**
     * Acts only on the three custom search actions. Each one passes the "name" extra as a query to
     * the matching add method of the original APKs master fragment, once that fragment is ready.
     * Any other intent, including the launcher intent, is ignored.
     */
    private void handleSearchIntent(Intent i) {
        Log.i(TAG, "handleSearchApkIntent; i: " + i);

        if ("id.pelteto.clone.app.action.SEARCH_ON_APK_MIRROR".equals(i.getAction())) {

            final String query = i.getStringExtra("name");

            // The call is deferred because the pager and its fragments may not exist yet, for
            // example when this runs from onCreate before setContentView.
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    ((OriginalApksMasterFragment) originalApksTab.masterFragment).onAddFromApkMirror(query);
                }
            });

        } else if ("id.pelteto.clone.app.action.SEARCH_ON_APK_PURE".equals(i.getAction())) {

            final String query = i.getStringExtra("name");

            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    ((OriginalApksMasterFragment) originalApksTab.masterFragment).onAddFromApkPure(query);
                }
            });

        } else if ("id.pelteto.clone.app.action.SEARCH_ON_THE_WEB".equals(i.getAction())) {

            final String query = i.getStringExtra("name");

            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    ((OriginalApksMasterFragment) originalApksTab.masterFragment).onAddFromWeb(query);
                }
            });

        }
    }

    static void openSettings(final MainActivity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        Analytics.logClickSettings();
    }

    /**
     * Opens a hard-coded link with ACTION_VIEW. If no activity can handle it, startActivity
     * throws, and the error is logged and shown as a toast.
     */
    static void openWhatsApp(final MainActivity context) {
        try {

            final Uri uri = Uri.parse("https://v.whatsapp.com");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

            Analytics.logClickHomePage();

        } catch (final Exception e) {

            Log.w(TAG, e);
            ToastUtils.showError("Failed to open WhatsApp.", e);

        }
    }

    static void openWhatsAppBusiness(final MainActivity  context) {
        try {

            final Uri uri = Uri.parse("https://b.whatsapp.com");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

            // This link and the one in openTelegram are logged under the same community analytics
            // event.
            Analytics.logClickCommunity();

        } catch (final Exception e) {

            Log.w(TAG, e);
            ToastUtils.showError("Failed to open WhatsApp Business.", e);

        }
    }

    static void openTelegram(final MainActivity  context) {
        try {

            final Uri uri = Uri.parse("https://t.me/joinchat/EXAMPLE_GROUP");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

            Analytics.logClickCommunity();

        } catch (final Exception e) {

            Log.w(TAG, e);
            ToastUtils.showError("Failed to open Telegram.", e);

        }
    }

    /**
     * Hands the feedback address to AppSetup.sendEmail and records the click.
     */
    static void sendFeedbackEmail(final Context context) {

        AppSetup.sendEmail(context, "feedback@mail.example");

        Analytics.logClickSendFeedback();
    }

    /**
     * Shows the what's-new text in a dialog whose title carries the installed version name. Text
     * styling can fail; in that case the normalized plain text is shown.
     */
    static void showWhatsNewDialog(final MainActivity activity) {
        boolean isEnglish;
        try {
            isEnglish = "en".equals(activity.getResources().getConfiguration().locale.getLanguage());
        } catch (final Exception e) {
            isEnglish = false;
        }
        CharSequence whatsNewText = InputUtils.normalize(activity.getText(R.string.whats_new_message));
        // For a non-English locale, a message that starts with a bullet character gets a leading
        // space.
        if (!isEnglish && whatsNewText.toString().startsWith("\u2022")) {
            whatsNewText = TextUtils.concat(" ", whatsNewText);
        }
        try {
            // Each placeholder token in the message is mapped to a drawable that
            // TextStyler.applyStyles puts in its place.
            final Map<String, Integer> imageTokens = new HashMap<>();
            imageTokens.put("{{PREVIEW_PREFERENCES_EDITOR}}", R.drawable.preview_preferences_editor);
            imageTokens.put("{{PREVIEW_HOSTS_BLOCKER}}", R.drawable.preview_hosts_blocker);
            whatsNewText = TextStyler.applyStyles(activity, whatsNewText, imageTokens);
        } catch (final Exception e) {
            Log.w(TAG, e);
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.whats_new_title, PackageUtils.getVersionName(activity)))
                .setMessage(whatsNewText)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        DialogUtils.styleDialog(dialog);
        DialogUtils.styleButtons(dialog);

        Analytics.logClickWhatsNew();
    }

    /**
     * Runs two independent steps. The first shows a "what's new" action message once per version
     * code. The second shows the welcome dialog while hasSeenWelcome is false. Both steps log
     * their failures and do not interrupt each other.
     */
    static void showStartupDialogs(final MainActivity activity) {
        try {
            final int versionCode = PackageUtils.getVersionCode(activity);
            // The default 0 means a fresh install also counts as a new version. The version code
            // is stored before the message is shown, so it appears once even if the user ignores
            // it.
            if (versionCode != activity.prefs.getInt("last_version_code", 0)) {
                activity.prefs.edit().putInt("last_version_code", versionCode).apply();
                final String title = activity.getString(R.string.whats_new_title,
                        "App Cloner++ " + PackageUtils.getVersionName(activity));
                ToastUtils2.showActionMessage(activity, title, R.string.label_show, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showWhatsNewDialog(activity);
                        } catch (final Exception e) {
                            Log.w(TAG, e);
                        }
                    }
                }, true);
            }
            // Welcome messages come from the remote config, keyed by language code.
            if (!activity.hasSeenWelcome()) {
                try {
                    final Map<String, String> welcomeMessages = Config.CURRENT.welcomeMessages;
                    if ((welcomeMessages != null) && !welcomeMessages.isEmpty()) {
                        String language;
                        try {
                            language = activity.getResources().getConfiguration().locale.getLanguage();
                        } catch (final Exception e) {
                            language = Locale.getDefault().getLanguage();
                        }
                        // The lookup tries the device language first and then English. If neither
                        // has text, no dialog is shown.
                        String welcomeMessage = welcomeMessages.get(language);
                        if (TextUtils.isEmpty(welcomeMessage)) {
                            welcomeMessage = welcomeMessages.get("en");
                        }
                        if (!TextUtils.isEmpty(welcomeMessage)) {
                            // The "don't show again" key is derived from the message text. A
                            // changed message therefore gets a new key and appears again, even if
                            // the old one was suppressed.
                            final String preferenceName = "welcome_message_" + Math.abs(welcomeMessage.hashCode());
                            final AlertDialog dialog = new DontShowAgainDialog(activity, preferenceName, R.string.label_dont_show_again)
                                    .setTitle(R.string.app_name)
                                    .setMessage(welcomeMessage)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                            DialogUtils.styleDialog(dialog);
                            DialogUtils.styleButtons(dialog);
                        }
                    }
                } catch (final Throwable e) {
                    Log.w(TAG, e);
                }
            }
        } catch (final Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Serves one of two fixed page lists. defaultPages has four pages, and originalApksPages has
     * five, with the original APKs page at position 1. The boolean selects the list and starts
     * from the stored preference. Switching the boolean calls notifyDataSetChanged, and
     * getItemPosition then moves or drops the pages that are already attached.
     */
    final class MainPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> defaultPages = new ArrayList<>();
        private final List<Fragment> originalApksPages = new ArrayList<>();
        private boolean showOriginalApks;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            try {
                // The constructor runs after onCreate has created every tab fragment and prefs.
                // Otherwise the lists would hold nulls, or the preference read would fail and
                // leave the flag false.
                showOriginalApks = isOriginalApksTabShown();
            } catch (final Exception e) {
                Log.w(TAG, e);
            }
            {
                defaultPages.add(originalAppsTab);
                defaultPages.add(clonedAppsTab);
                defaultPages.add(clonedApksTab);
                defaultPages.add(premiumTab);
            }
            {
                originalApksPages.add(originalAppsTab);
                originalApksPages.add(originalApksTab);
                originalApksPages.add(clonedAppsTab);
                originalApksPages.add(clonedApksTab);
                originalApksPages.add(premiumTab);
            }
        }

        @NonNull
        private List<Fragment> currentPages() {
            // Each pager callback reads the active list through this method, so counts, positions
            // and titles always come from the same list.
            return showOriginalApks ? originalApksPages : defaultPages;
        }

        /**
         * An unchanged value is ignored, which avoids a needless pager refresh.
         */
        public final void setShowOriginalApks(boolean value) {
            if (showOriginalApks != value) {
                showOriginalApks = value;
                notifyDataSetChanged();
            }
        }

        @Override
        public final int getCount() {
            return currentPages().size();
        }

        @Override
        public final Fragment getItem(int position) {
            return currentPages().get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Each page has its own class, so the ID depends on the page type and not on its
            // position. For example, the cloned apps page is at position 2 with original APKs
            // shown and at 1 without, but its ID does not change. The existing fragment is
            // therefore reused after the switch.
            return getItem(position).getClass().hashCode();
        }

        @Override
        public final int getItemPosition(Object object) {
            // Returns the fragment's index in the active list. A page that is absent, such as
            // original APKs in the default list, gives POSITION_NONE, and the pager removes it.
            final int index = currentPages().indexOf(object);
            return (index == -1 ? POSITION_NONE : index);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            final Fragment fragment = getItem(position);
            // The base title is looked up by fragment instance and upper-cased with the English
            // locale. The badge suffix is then appended only for the two cloned pages.
            final CharSequence prefix = fragmentTitles.get(fragment).toUpperCase(Locale.ENGLISH);
            CharSequence title = prefix;
            if (fragment == clonedAppsTab) {
                title = TextUtils.concat(title, clonedAppsSuffix);
            } else if (fragment == clonedApksTab) {
                title = TextUtils.concat(title, clonedApksSuffix);
            }
            return title;
        }
    }

    /**
     * Empty subclasses, one per page, each binding a master and a detail fragment type. The
     * distinct classes give each page its own item ID in MainPagerAdapter.getItemId.
     */
    public static final class OriginalAppsPage extends AppListAdapter<OriginalAppsMasterFragment, OriginalAppsDetailFragment> {
    }

    public static final class OriginalApksPage extends AppListAdapter<OriginalApksMasterFragment, OriginalApksDetailFragment> {
    }

    public static final class ClonedAppsPage extends AppListAdapter<ClonedAppsMasterFragment, ClonedAppsDetailFragment> {
    }

    public static final class ClonedApksPage extends AppListAdapter<ClonedApksMasterFragment, ClonedApksDetailFragment> {
    }

    /**
     * Returns the adapter's page at the given position. Any failure, such as an out-of-range
     * position or a missing adapter, is logged and gives null.
     */
    @Nullable
    private Fragment getFragmentAt(int position) {
        Fragment fragment = null;
        try {
            fragment = ((MainPagerAdapter) viewPager.getAdapter()).getItem(position);
        } catch (final Exception e) {
            Log.w(TAG, e);
        }
        return fragment;
    }

    @Nullable
    private Fragment getCurrentFragment() {
        return getFragmentAt(viewPager.getCurrentItem());
    }

    /**
     * Null-tolerant: a missing page or master fragment counts as not updating.
     */
    private static boolean isFragmentUpdating(AppListAdapter<?, ?> page) {
        final MyMasterFragment master;
        return (page != null) && ((master = (MyMasterFragment) page.masterFragment) != null) && master.isUpdating();
    }

    /**
     * Runs the runnable at once on the caller's thread.
     */
    public static void runNow(Runnable runnable) {
        runnable.run();
    }

    /**
     * Waits an extra 50 ms before runWhenPagerReady starts polling, so the call returns before any
     * page switch happens.
     */
    private void runWhenReady(final Runnable runnable) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runWhenPagerReady(MainActivity.this, runnable);
            }
        }, 50);
    }

    @Keep
    @SuppressWarnings("unused")
    public static void ndc(Object o) {
    }

    @Keep
    @SuppressWarnings("unused")
    public static void nec(Object o) {
    }

    @Keep
    @SuppressWarnings("unused")
    public static void nic(Object o) {
    }

    @Keep
    @SuppressWarnings("unused")
    public static void nxc(Object o) {
    }

    /**
     * Logs its analytics event and then ends the process through exitApp. pec and pic do the same
     * with their own events.
     */
    @Keep
    @SuppressWarnings("unused")
    public static void pdc(Object o) {
        Analytics.logPdc();
        exitApp();
    }

    @Keep
    @SuppressWarnings("unused")
    public static void pec(Object o) {
        Analytics.logPec();
        exitApp();
    }

    @Keep
    @SuppressWarnings("unused")
    public static void pic(Object o) {
        Analytics.logPic();
        exitApp();
    }

    /**
     * Unlike pdc, pec and pic, this only logs and leaves the process running.
     */
    @Keep
    @SuppressWarnings("unused")
    public static void pxc(Object o) {
        Analytics.logPxc();
    }


    /**
     * Returns at once. A separate thread waits 250 ms and then calls System.exit(0), which ends
     * the whole process rather than only this activity.
     */
    private static void exitApp() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(250);
                } catch (final InterruptedException ignored) {}
                System.exit(0);
            }
        }.start();
    }

    /**
     * The parameter is a count, not a tab index. A count of zero or less gives an empty suffix.
     * Otherwise the result is three spaces followed by the small badge as a baseline-aligned image
     * span, for use in clonedAppsSuffix or clonedApksSuffix.
     */
    public CharSequence getTabTitle(int i) {
        Bitmap badgeBitmap = createBadgeBitmap(i, true);
        return (badgeBitmap == null)
                ? ""
                : TextUtils.concat("   ", TextStyler.createImageSpan("", this, badgeBitmap, ImageSpan.ALIGN_BASELINE));
    }

    @Override
    protected final void checkPurchases() {
        Log.i(TAG, "checkPurchases; ");

        final PurchaseManager purchaseManager = PurchaseManager.getInstance(MainActivity.this);
        purchaseManager.updatePurchases(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passing false to isPurchased here is what decides between dismissing an open
                    // premium dialog and showing the prompt.
                    if (purchaseManager.isPurchased(FullVersionUnlock.class, false)) {
                        if (premiumDialog != null) {
                            Log.i(TAG, "checkPurchases; dismissing purchase info dialog...");
                            premiumDialog.dismiss();
                            premiumDialog = null;

                            showStartupDialogs(MainActivity.this);
                        }
                    } else {
                        // The prompt is created with showDialogsOnDismiss true, so the startup
                        // dialogs wait until the user picks "maybe later".
                        if (!premiumPromptShown) {
                            showPremiumPrompt(true);
                            premiumPromptShown = true;
                        }
                    }

                    final Menu menu = navigationView.getMenu();
                    CharSequence premiumAddOnsDonationsTitle;
                    {
                        premiumAddOnsDonationsTitle = getText(R.string.title_premium_add_ons_donations);
                        try {
                            premiumAddOnsDonationsTitle = TextUtils.concat(
                                    premiumAddOnsDonationsTitle,
                                    "\n",
                                    Html.fromHtml("<font face=s\"sans-serif-condensed,sans-serif\" size=\"14\"><small>"
                                            + getText(R.string.donations_summary)
                                            + "</small></font>")
                            );
                        } catch (final Exception e) {
                            Log.w(TAG, e);
                        }
                    }
                    menu.findItem(R.id.premium_add_ons_donations).setTitle(premiumAddOnsDonationsTitle);
                    menu.findItem(R.id.whats_new).setTitle(getString(R.string.whats_new_title, PackageUtils.getVersionName(MainActivity.this)));
                    if ("1.5.21".equals(PackageUtils.getVersionName(MainActivity.this))) {
                        menu.findItem(R.id.settings).setTitle(ToastUtils2.formatLabel(MainActivity.this, getString(R.string.label_settings)));
                    }

                    // This branch is reached only when no prompt has been shown in this process,
                    // for example when the full version is owned. In that case the startup dialogs
                    // run straight away.
                    if (!premiumPromptShown) {
                        showStartupDialogs(MainActivity.this);
                    }
                } catch (final Exception e) {
                    Log.w(TAG, e);
                }
            }
        });
    }

    /**
     * Stores the dialog in premiumDialog so that checkPurchases can close it later. "Buy now"
     * starts the purchase flow. "Maybe later" shows the startup dialogs only when asked to.
     */
    public final void showPremiumDialog(CharSequence message, final boolean showDialogsOnDismiss) {
        premiumDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.premium_version_features_title)
                .setMessage(message)
                .setPositiveButton(R.string.label_buy_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        buyPremium();
                    }
                })
                .setNegativeButton(R.string.label_maybe_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        if (showDialogsOnDismiss) {
                            showStartupDialogs(MainActivity.this);
                        }
                    }
                })
                .show();
        DialogUtils.styleDialog(premiumDialog);
        DialogUtils.styleButtons(premiumDialog);
    }

    public final void showPremiumPrompt(final boolean showDialogsOnDismiss) {
        try {
            showPremiumDialog(getText(R.string.premium_version_features_message), showDialogsOnDismiss);
        } catch (final Exception e) {
            Log.w(TAG, e);
            // If the dialog cannot be shown and no startup dialogs are waiting on it, the purchase
            // flow is opened directly.
            if (!showDialogsOnDismiss) {
                buyPremium();
            }
        }
    }

    /**
     * This stored preference is the single source of truth for whether the original APKs page is
     * shown. It defaults to hidden.
     */
    public final boolean isOriginalApksTabShown() {
        return prefs.getBoolean("show_original_apks_tab", false);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Each generic motion event, touch and trackball event calls ToastUtils2.delay(500) before
        // normal dispatch.
        ToastUtils2.delay(500);
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // An exception thrown during touch dispatch is logged, and the event is reported as
        // consumed.
        try {
            ToastUtils2.delay(500);
            return super.dispatchTouchEvent(ev);
        } catch (final Exception e) {
            Log.w(TAG, e);
            return true;
        }
    }

    @Override
    public boolean dispatchTrackballEvent(final MotionEvent ev) {
        ToastUtils2.delay(500);
        return super.dispatchTrackballEvent(ev);
    }

    @Keep
    public void doProbe(Context context) {}

    /**
     * Syncs the toggle icon and the drawer's original APKs item with the stored preference. The
     * immediate flag is used at startup to skip animation.
     */
    final void updateOriginalApksTabVisibility(boolean immediate) {
        final boolean originalApksShown = isOriginalApksTabShown();

        if (originalApksShown) {
            tabIconTransition.startTransition(immediate ? 0 : 250);
        } else {
            // When hiding with immediate set, the drawable is not reversed. At startup that leaves
            // it on its initial layer, which matches the hidden state.
            if (!immediate) {
                tabIconTransition.reverseTransition(250);
            }
        }

        try {
            navigationView.getMenu().findItem(R.id.original_apks).setVisible(originalApksShown);
        } catch (final Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * The preference is written before the adapter is switched, so later reads of
     * isOriginalApksTabShown already see the new value. Before pagerAdapter exists, the adapter
     * call fails and is logged, and the constructor picks the value up instead.
     */
    final void setOriginalApksTabShown(boolean value) {
        prefs.edit().putBoolean("show_original_apks_tab", value).apply();
        try {
            pagerAdapter.setShowOriginalApks(value);
        } catch (final Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Any page whose master fragment reports an update in progress makes this true. The toggle
     * button uses it to refuse switching while a list is loading.
     */
    final boolean isAnyMasterUpdating() {
        boolean updating = false;
        try {
            return isFragmentUpdating(originalApksTab)
                    || isFragmentUpdating(originalAppsTab)
                    || isFragmentUpdating(clonedAppsTab)
                    || isFragmentUpdating(clonedApksTab);
        } catch (final Exception e) {
            // ignored
        }
        return updating;
    }

    /**
     * Makes the page visible if needed, then selects position 1 after 250 ms. In the five-page
     * list, position 1 is always the original APKs page.
     */
    public final void showOriginalApksTab() {
        if (!isOriginalApksTabShown()) {
            setOriginalApksTabShown(true);
            updateOriginalApksTabVisibility(false);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The delay gives the pager time to pick up the enlarged page list before it
                    // selects the page.
                    viewPager.setCurrentItem(1);
                } catch (final Exception e) {
                    Log.w(TAG, e);
                }
            }
        }, 250);
    }

    /**
     * Highlights the selected tab and lets only the current page's fragment add items to the
     * options menu. The menu is then rebuilt.
     */
    public final void updateTabsAndMenus() {
        final Fragment fragment = getCurrentFragment();

        try {
            for (int tabIndex = 0; tabIndex < tabLayout.getTabCount(); ++tabIndex) {
                final View tabView = TabUtils.getTabView(tabLayout.getTabAt(tabIndex));
                if (tabView != null) {
                    // The selected tab gets a translucent white background with alpha 0x30, about
                    // 19% opacity. The others get a fully transparent background.
                    tabView.setBackgroundColor(tabIndex == viewPager.getCurrentItem() ? 0x30FFFFFF : 0x00000000);
                }
            }
        } catch (final Exception e) {
            Log.w(TAG, e);
        }

        {
            // Master fragments that are not created yet are skipped. They pick up their menu state
            // on a later call, such as the next page change.
            final OriginalAppsMasterFragment masterFragment = (OriginalAppsMasterFragment) originalAppsTab.masterFragment;
            if (masterFragment != null) {
                masterFragment.setHasOptionsMenu(fragment == originalAppsTab);
            }
        }
        {
            final OriginalApksMasterFragment masterFragment = (OriginalApksMasterFragment) originalApksTab.masterFragment;
            if (masterFragment != null) {
                masterFragment.setHasOptionsMenu(fragment == originalApksTab);
            }
        }
        {
            final ClonedAppsMasterFragment masterFragment = (ClonedAppsMasterFragment) clonedAppsTab.masterFragment;
            if (masterFragment != null) {
                masterFragment.setHasOptionsMenu(fragment == clonedAppsTab);
            }
        }
        {
            final ClonedApksMasterFragment masterFragment = (ClonedApksMasterFragment) clonedApksTab.masterFragment;
            if (masterFragment != null) {
                masterFragment.setHasOptionsMenu(fragment == clonedApksTab);
            }
        }
        {
            premiumTab.setHasOptionsMenu(fragment == premiumTab);
        }
        // Forces the menu to be rebuilt from the fragments that now have menus enabled.
        supportInvalidateOptionsMenu();
    }

    /**
     * Chooses between two toolbar modes. With a selected app on a list page whose detail is not
     * visible, it shows the app's name and a back arrow that calls goBack. In every other case it
     * shows the drawer indicator and the app name.
     */
    public final void updateActionBarTitle() {
        try {
            final Fragment fragment = getCurrentFragment();

            String title = null;
            if (fragment instanceof AppListAdapter<?, ?>) {
                if (!fragment.isAdded()) {
                    Log.i(TAG, "updateActionBarTitle; fragment not yet added");
                    return;
                }
                final AppListAdapter<?, ?> tab = ((AppListAdapter<?, ?>) fragment);
                // The title comes from selectedApp.toString(). With no selected app, the title
                // stays null and the drawer mode is used.
                if (!tab.isDetailVisible()) {
                    final AppEntry selectedApp = (AppEntry) tab.selectedApp;
                    title = (selectedApp == null) ? null : selectedApp.toString();
                }
            }

            final ActionBar actionBar = getSupportActionBar();
            final ActionBarDrawerToggle actionBarDrawerToggle = drawerToggle;
            if ((actionBar != null) && (actionBarDrawerToggle != null)) {
                if (title != null) {
                    actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
                    // The listener captures this fragment. A later call replaces the listener once
                    // the page changes.
                    actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (fragment instanceof AppListAdapter) {
                                    ((AppListAdapter<?, ?>) fragment).goBack();
                                }
                            } catch (final Exception e) {
                                Log.w(TAG, e);
                            }
                        }
                    });
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(title);
                } else {
                    // The indicator is switched off when it is already on, before it is set on
                    // again.
                    if (actionBarDrawerToggle.isDrawerIndicatorEnabled()) {
                        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
                    }
                    actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                    actionBar.setTitle(R.string.app_name);
                }
            }
        } catch (final Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Starts the purchase of the full version module through PurchaseManager.
     */
    public final void buyPremium() {
        final PurchaseManager purchaseManager = PurchaseManager.getInstance(this);
        purchaseManager.purchase(this, purchaseManager.getModule(FullVersionUnlock.class), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the onboarding screen started in onCreate. Its result is not checked,
        // and any return is logged as a completed tutorial.
        if (requestCode == 1) {
            Analytics.logTutorialComplete();
        } else
        if (requestCode == 2) {
            try {
                final Fragment fragment = getCurrentFragment();
                if (fragment instanceof AppListAdapter) {
                    final AppListAdapter<?, ?> tab = ((AppListAdapter<?, ?>) fragment);
                    if (tab.isAdded() && tab.isDetailVisible()) {
                        tab.refreshData();
                    }
                }
            } catch (final Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Needs two presses within 2 seconds to leave. For example, a press at t=0 shows the toast,
     * and a second press at t=1.5 s performs the normal back action. A second press at t=2.5 s
     * only shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {

        final long now = System.currentTimeMillis();
        if ((now - lastBackPressTime) < 2000L) {
            try {
                super.onBackPressed();
            } catch (final Exception e) {
                Log.w(TAG, e);
            }
            return;
        }
        lastBackPressTime = now;

        ToastUtils.showToast(R.string.message_press_again_to_exit);
    }

    /**
     * The order of steps matters. The instance reference and prefs come first. Intent handling is
     * only queued, because the pager does not exist yet. The layout and drawer follow, then the
     * page fragments, and then the adapter that needs them. Later steps that fail on their own are
     * logged without stopping setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetup.init();

        // instance returned by getInstance()
        synchronized (MainActivity.class) {
            // Published for getInstance under the same class lock that the static synchronized
            // getter uses.
            instanceRef = new WeakReference<MainActivity>(this);
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The two APK list caches are reset each time the activity is created.
        OriginalApksMasterFragment.clearCache();
        ClonedApksMasterFragment.clearCache();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Onboarding starts only when it is not completed and the setup is also incomplete. Its
        // result returns as request code 1.
        if (!OnboardingActivity.isOnboardingCompleted(this)) {
            if (!AppSetup.isSetupComplete(this)) {
                try {
                    Analytics.logTutorialBegin();
                    startActivityForResult(new Intent(MainActivity.this, OnboardingActivity.class), 1);
                } catch (final Exception e) {
                    Log.w(TAG, e);
                }
            }
        }

        if (savedInstanceState == null) {
            final Intent i = getIntent();
            // Only on first creation, not on recreation: an intent that views an APK file makes
            // the original APKs page visible, and then adds that file through its master fragment.
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) {
                final String dataString = i.getDataString();
                if (!TextUtils.isEmpty(dataString)) {
                    Log.i(TAG, "onCreate; dataString: " + dataString);

                    // The pager adapter does not exist yet, so this call only stores the
                    // preference. The adapter reads it when it is built later in this method.
                    if (!isOriginalApksTabShown()) {
                        setOriginalApksTabShown(true);
                    }

                    final Uri uri = Uri.parse(dataString);
                    // The work runs through BackgroundTask with the parameters 100, 100 and 10,
                    // because the page and its master fragment are not built at this point.
                    new BackgroundTask().execute(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(1);
                            ((OriginalApksMasterFragment) originalApksTab.masterFragment).addOriginalApk(MainActivity.this, uri);
                        }
                    }, 100, 100, 10);
                }
            }

            // A search intent that arrives while the activity is already running is handled in
            // onNewIntent instead.
            handleSearchIntent(i);
        }

        // Everything below looks up views, so it must follow setContentView.
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        try {
            final View header = navigationView.getHeaderView(0);
            final ImageView back = (ImageView) header.findViewById(R.id.back);
            if (Build.VERSION.SDK_INT >= 19) {
                back.getDrawable().setAutoMirrored(true);
            }
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    drawerLayout.closeDrawers();
                }
            });

            // The drawer header is sized to the app bar's height only after layout, because the
            // measured height is 0 before layout.
            ViewUtils2.runWhenLaidOut(drawerLayout, new Runnable() {
                @Override
                public void run() {
                    try {
                        final View headerView = header.findViewById(R.id.header);
                        headerView.getLayoutParams().height = findViewById(R.id.app_bar).getHeight();
                        headerView.requestLayout();
                    } catch (final Exception e) {
                        Log.w(TAG, e);
                    }
                }
            });

            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    // Each drawer item returns true to mark the selection handled and closes the
                    // drawer. Page items look up the page's current position through
                    // getItemPosition, so they work with either page list.
                    switch (menuItem.getItemId()) {
                        case R.id.whats_new:
                            showWhatsNewDialog(MainActivity.this);
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.premium_add_ons_donations:
                            if (viewPager != null) {
                                // getItemPosition returns POSITION_NONE for a page absent from the
                                // active list, and that value is passed on to setCurrentItem.
                                viewPager.setCurrentItem(pagerAdapter.getItemPosition(premiumTab));
                            }
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.original_apps:
                            if (viewPager != null) {
                                viewPager.setCurrentItem(pagerAdapter.getItemPosition(originalAppsTab));
                            }
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.original_apks:
                            if (viewPager != null) {
                                viewPager.setCurrentItem(pagerAdapter.getItemPosition(originalApksTab));
                            }
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.cloned_apps:
                            if (viewPager != null) {
                                viewPager.setCurrentItem(pagerAdapter.getItemPosition(clonedAppsTab));
                            }
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.cloned_apks:
                            if (viewPager != null) {
                                viewPager.setCurrentItem(pagerAdapter.getItemPosition(clonedApksTab));
                            }
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.settings:
                            openSettings(MainActivity.this);
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.app_cloner_home_page:
                            openWhatsApp(MainActivity.this);
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.app_cloner_on_twitter:
                            openWhatsAppBusiness(MainActivity.this);
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.app_cloner_community:
                            openTelegram(MainActivity.this);
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.send_feedback:
                            sendFeedbackEmail(MainActivity.this);
                            drawerLayout.closeDrawers();
                            return true;
                        case R.id.share_app:
                            // The shared link depends on which store the app was installed from,
                            // as AmazonStoreDetector reports.
                            final String url = (AmazonStoreDetector.isAmazonStore(MainActivity.this)
                                    ? "https://www.amazon.com/gp/product/B000EXAMPLE"
                                    : "https://t.me/example_channel");
                            AppSetup.shareText(MainActivity.this, getString(R.string.share_app_text), url);
                            Analytics.logClickShareApp();
                            drawerLayout.closeDrawers();
                            return true;
                    }
                    return false;
                }
            });

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // The toggle links the toolbar's navigation icon to the drawer. syncState sets the
            // icon to match whether the drawer is open or closed.
            drawerToggle = new ActionBarDrawerToggle(
                    this,
                    drawerLayout,
                    toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
            );
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        } catch (final Exception e) {
            Log.w(TAG, e);
        }

        // Each page fragment is created once and used as a key in fragmentTitles. The adapter's
        // identity checks, such as fragment == clonedAppsTab, depend on these same instances.
        originalAppsTab = new OriginalAppsPage();
        fragmentTitles.put(originalAppsTab, getString(R.string.title_original_apps));

        originalApksTab = new OriginalApksPage();
        fragmentTitles.put(originalApksTab, getString(R.string.title_original_apks));

        clonedAppsTab = new ClonedAppsPage();
        fragmentTitles.put(clonedAppsTab, getString(R.string.title_cloned_apps));

        clonedApksTab = new ClonedApksPage();
        fragmentTitles.put(clonedApksTab, getString(R.string.title_cloned_apks));

        premiumTab = new DonationsFragment();
        fragmentTitles.put(premiumTab, getString(R.string.title_premium_add_ons_donations));

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 5 keeps every page of the larger list alive, so switching pages does not
        // destroy the master fragments that other methods reach through the tab fields.
        viewPager.setOffscreenPageLimit(5);
        // Built only after all five page fields and prefs are set, because its constructor reads
        // both.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The tab highlight, menus and title are refreshed first. The matching drawer item
                // is then checked and the tab view is logged.
                try {
                    updateTabsAndMenus();
                    updateActionBarTitle();

                    final Menu menu = navigationView.getMenu();
                    final Fragment fragment = getFragmentAt(position);
                    if (fragment == originalAppsTab) {
                        menu.findItem(R.id.original_apps).setChecked(true);
                        Analytics.logClickTab("original_apps");
                    } else
                    if (fragment == originalApksTab) {
                        menu.findItem(R.id.original_apks).setChecked(true);
                        Analytics.logClickTab("original_apks");
                    } else
                    if (fragment == clonedAppsTab) {
                        menu.findItem(R.id.cloned_apps).setChecked(true);
                        Analytics.logClickTab("cloned_apps");
                    } else
                    if (fragment == clonedApksTab) {
                        menu.findItem(R.id.cloned_apks).setChecked(true);
                        Analytics.logClickTab("cloned_apks");
                    } else
                    if (fragment == premiumTab) {
                        menu.findItem(R.id.premium_add_ons_donations).setChecked(true);
                        Analytics.logClickTab("premium_add_ons_donations");
                    }

                    // Focus moves to the new page's list. getListView can throw
                    // IllegalStateException before the list view exists; that case is ignored.
                    if (fragment instanceof AppListAdapter) {
                        final AppListAdapter<?, ?> tab = ((AppListAdapter<?, ?>) fragment);
                        try {
                            ((MyMasterFragment) tab.masterFragment).getListView().requestFocus();
                        } catch (final IllegalStateException ignored) {}
                    }
                } catch (final Exception e) {
                    Log.w(TAG, e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Tab labels come from the adapter's getPageTitle, so badge suffixes appear once
        // notifyDataSetChanged runs.
        tabLayout.setupWithViewPager(viewPager);

        final ImageView tabSwitcher = (ImageView) findViewById(R.id.original_apks_toggle);
        final Drawable[] drawables = new Drawable[] {
                getResources().getDrawable(R.drawable.ic_folder_open_white_24dp),
                getResources().getDrawable(R.drawable.ic_folder_white_24dp)
        };
        // The toggle button shows this transition drawable. updateOriginalApksTabVisibility
        // animates it between its two layers.
        tabIconTransition = new TransitionDrawable(drawables);
        tabSwitcher.setImageDrawable(tabIconTransition);
        tabSwitcher.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View view) {

                final long now = System.currentTimeMillis();
                // Clicks are ignored while any list is updating, or within 360 ms of the last
                // accepted click. For example, clicks at 0 ms and 200 ms toggle only once.
                if (!isAnyMasterUpdating() && ((now - lastClickTime) >= 360)) {
                    lastClickTime = now;

                    // Hiding the page also clears its selected app. Showing it opens an
                    // information dialog that cannot be cancelled and can be suppressed through
                    // "don't show again".
                    if (isOriginalApksTabShown()) {
                        setOriginalApksTabShown(false);
                        originalApksTab.selectedApp = null;
                    } else {
                        showOriginalApksTab();
                        final AlertDialog dialog = new DontShowAgainDialog(MainActivity.this, "original_apks_tab_info", R.string.label_dont_show_again)
                                .setTitle(R.string.original_apks_tab_info_title)
                                .setMessage(getString(R.string.original_apks_tab_info_message))
                                .setPositiveButton(android.R.string.ok, null)
                                .setCancelable(false)
                                .show();
                        if (dialog != null) {
                            DialogUtils.styleDialog(dialog);
                        }
                    }

                    // Refreshes the tabs, menus, title and icon after either direction of the
                    // toggle.
                    pagerAdapter.notifyDataSetChanged();
                    updateTabsAndMenus();
                    updateActionBarTitle();
                    updateOriginalApksTabVisibility(false);
                }
            }
        });
        // After layout, the toggle button is sized from the toolbar's icon margins: margins[0]
        // sets the width and margins[1] the start margin. Before API 17, the left margin is used,
        // because setMarginStart is not available.
        if (Build.VERSION.SDK_INT >= 16) {
            ViewUtils2.runWhenLaidOut(tabSwitcher, new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void run() {
                    try {
                        final int[] margins = ToolbarUtils.getIconMargins(toolbar);
                        if (margins != null) {
                            final ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) tabSwitcher.getLayoutParams());
                            lp.width = margins[0];
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                lp.setMarginStart(margins[1]);
                            } else {
                                lp.leftMargin = margins[1];
                            }
                            tabSwitcher.requestLayout();
                        }
                    } catch (final Exception e) {
                        Log.w(TAG, e);
                    }
                }
            });
        }

        // Applies the saved visibility to the icon and drawer item without animation.
        updateOriginalApksTabVisibility(true);

        {
            try {
                // A stored master password, or enabled fingerprint unlock, opens the unlock screen
                // on top of this activity on every create.
                if (!TextUtils.isEmpty(prefs.getString("master_password", null))
                        || prefs.getBoolean("unlock_using_fingerprint", false)) {
                    startActivity(new Intent(MainActivity.this, MasterPasswordActivity.class));
                }
            } catch (final Exception e) {
                Log.w(TAG, e);
            }
        }
        {
            try {
                // Each receiver registered here is unregistered in onDestroy. The app-installed
                // and app-not-installed receivers are local broadcasts.
                final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                lbm.registerReceiver(
                        appInstalledReceiver,
                        new IntentFilter("id.pelteto.clone.app.action.APP_INSTALLED_INTERACTIVE")
                );
                lbm.registerReceiver(
                        appNotInstalledReceiver,
                        new IntentFilter("id.pelteto.clone.app.action.APP_NOT_INSTALLED_INTERACTIVE")
                );

                Config.registerOnConfigUpdatedReceiver(this, configUpdateReceiver);
            } catch (final Exception e) {
                Log.w(TAG, e);
            }
        }
        {
            // A saved icon pack is applied on every create. A missing or empty package name leaves
            // the default icons.
            final String packageName = prefs.getString("preferred_icon_pack_package_name", null);
            if (!TextUtils.isEmpty(packageName)) {
                ApkMetadataReader.applyIconPack(this, packageName);
            }
        }

        // doProbe runs on its own thread, off the main thread.
        new Thread() {
            @Override
            public void run() {
                doProbe(MainActivity.this);
            }
        }.start();

        Log.i(TAG, "initAds; ");
    }

    /**
     * After an interactive install, offers a "launch" action if the package has a launch intent.
     * Tapping it starts the app in a new task and cancels the install notification, which defaults
     * to id 0 when the extra is missing.
     */
    private BroadcastReceiver appInstalledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Log.i(TAG, "mAppInstalledInteractiveReceiver.onReceive; intent: " + intent);
            try {
                final String packageName = intent.getStringExtra("package_name");
                final String appName = intent.getStringExtra("name");
                final int notificationId = intent.getIntExtra("installed_notification_id", 0);
                // An empty package name, or one with no launchable activity, produces no message.
                if (!TextUtils.isEmpty(packageName)) {
                    final Intent launchIntent = PackageUtils.getLaunchIntent(context, packageName);
                    if (launchIntent != null) {
                        ToastUtils2.showActionMessage(
                                MainActivity.this,
                                getString(R.string.app_installation_success_message, appName),
                                R.string.label_launch,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(launchIntent);

                                            ApkInstaller.cancelNotification(MainActivity.this, notificationId);
                                        } catch (final Exception e) {
                                            Log.w(TAG, e);
                                        }
                                    }
                                },
                                true
                        );
                    }
                }
            } catch (final Exception e) {
                Log.w(TAG, e);
            }
        }
    };

    /**
     * Shows an error message with the app name when an interactive install did not complete.
     */
    private BroadcastReceiver appNotInstalledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "mAppNotInstalledInteractiveReceiver.onReceive; intent: " + intent);
            try {
                final String name = intent.getStringExtra("name");
                ToastUtils2.showMessage(
                        MainActivity.this,
                        getString(R.string.app_installation_error_message, name),
                        true
                );
            } catch (final Exception e) {
                Log.w(TAG, e);
            }
        }
    };

    /**
     * Clears the instance reference and unregisters the receivers that onCreate registered. Each
     * step is wrapped, so a failure in super.onDestroy does not skip the cleanup.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (final Exception e) {
            Log.w(TAG, e);
        }

        // After this, getInstance returns null.
        synchronized (MainActivity.class) {
            instanceRef = null;
        }

        try {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            lbm.unregisterReceiver(appInstalledReceiver);
            lbm.unregisterReceiver(appNotInstalledReceiver);

            Config.unregisterOnConfigUpdatedReceiver(this, configUpdateReceiver);
        } catch (final Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Search actions that arrive while the activity is running go through the same path as the
     * launch intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logAppOpen();
        ResumeHelper.getInstance(this).onResume();
    }

    /**
     * Does not call super, so no fragment or view state is written to the bundle. After
     * recreation, onCreate builds new page fragments.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {}

    /**
     * Returns the current activity, or null before onCreate, after onDestroy, or once the activity
     * has been garbage collected.
     */
    public static synchronized MainActivity getInstance() {
        if (instanceRef != null) {
            return instanceRef.get();
        }
        return null;
    }

    /**
     * A weak reference, so this static field does not keep a destroyed activity in memory.
     */
    private static WeakReference<MainActivity> instanceRef;
}
