/*
 * Shows the detail page for one selected app and lets the user build the CloneSettings used to
 * clone it. inflateListView reads the app's name, version, package names and APK path from the
 * selected item of the master tab and draws the header; onCreateView then calls addPreferences,
 * which creates an OptionsProvider and an OptionHost, binds the options into the categories of the
 * fragment_detail XML and places opened preference screens over the pager area. The edited
 * settings live in mCloneSettings: subclasses load and save them through loadCloneSettings and
 * saveCloneSettings, and loading from a file, an APK, an installed clone, the repository or a
 * clone number switch replaces them and rebuilds every preference through onCloneSettingsLoaded.
 * onCloneApp gates cloning on premium rules and option checks before handing the settings to
 * AppCloner, while sendSettingsToClone writes them into a clone that is already installed.
 * Settings are saved in onStop.
 */
package id.pelteto.clone.app.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.AppCloner;
import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.AppIssues;
import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.CloneSettingsRepository;
import id.pelteto.clone.app.Config;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.OptionsProvider;
import id.pelteto.clone.app.PackageNameReplacer;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.asset.CloneAssetHolder;
import id.pelteto.clone.app.asset.NullAssetStore;
import id.pelteto.clone.app.dialog.DefaultSettingsDialog;
import id.pelteto.clone.app.dialog.InstalledClonesDialog;
import id.pelteto.clone.app.option.Aliases;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.OptionHost;
import id.pelteto.clone.app.option.Tagged;
import id.pelteto.clone.app.option.Tags;
import id.pelteto.clone.app.settings.BadgeSetting;
import id.pelteto.clone.app.settings.CloneNumberSetting;
import id.pelteto.clone.app.settings.CloningModeSetting;
import id.pelteto.clone.app.settings.FlipIconSetting;
import id.pelteto.clone.app.settings.IconColorSetting;
import id.pelteto.clone.app.settings.ReplaceLauncherIconSetting;
import id.pelteto.clone.app.settings.RotateIconSetting;
import id.pelteto.clone.app.controls.AutoPressButtonsItem;
import id.pelteto.clone.app.controls.AutoRotateItem;
import id.pelteto.clone.app.options.items.automation.BadgeCountItem;
import id.pelteto.clone.app.controls.BluetoothItem;
import id.pelteto.clone.app.controls.ClipboardDataOnStartItem;
import id.pelteto.clone.app.controls.DoNotDisturbItem;
import id.pelteto.clone.app.controls.MuteOnStartItem;
import id.pelteto.clone.app.controls.TaskerTasksItem;
import id.pelteto.clone.app.controls.VolumeRockerLockerItem;
import id.pelteto.clone.app.controls.WifiItem;
import id.pelteto.clone.app.settings.flags.CustomPackageNamePref;
import id.pelteto.clone.app.settings.flags.DisableRuntimeModdingPref;
import id.pelteto.clone.app.settings.flags.FacebookLoginPref;
import id.pelteto.clone.app.settings.flags.GooglePlayServicesWorkaroundPref;
import id.pelteto.clone.app.settings.flags.HideFromClonedAppsPref;
import id.pelteto.clone.app.settings.flags.HideGooglePlayServicesPref;
import id.pelteto.clone.app.settings.flags.IgnoreCrashesPref;
import id.pelteto.clone.app.settings.flags.IgnoreUpdatesPref;
import id.pelteto.clone.app.settings.flags.LocalActivitiesPref;
import id.pelteto.clone.app.settings.flags.LocalBroadcastsServicesPref;
import id.pelteto.clone.app.settings.flags.MergeOriginalClassesDexPref;
import id.pelteto.clone.app.settings.flags.SafeModePref;
import id.pelteto.clone.app.settings.flags.SkipNativeLibrariesPref;
import id.pelteto.clone.app.settings.flags.TwitterLoginPref;
import id.pelteto.clone.app.settings.info.AndroidVersionPref;
import id.pelteto.clone.app.settings.info.AppValidFromPref;
import id.pelteto.clone.app.settings.info.AppValidUntilPref;
import id.pelteto.clone.app.settings.info.BuildPropsPref;
import id.pelteto.clone.app.settings.info.CustomCertificatePref;
import id.pelteto.clone.app.settings.info.InterpretedModePref;
import id.pelteto.clone.app.settings.info.LargeHeapSupportPref;
import id.pelteto.clone.app.settings.info.LaunchFromBrowserPref;
import id.pelteto.clone.app.settings.info.LogcatViewerPref;
import id.pelteto.clone.app.settings.info.MakeDebuggableItem;
import id.pelteto.clone.app.settings.info.MakeTestOnlyItem;
import id.pelteto.clone.app.settings.info.MinSdkVersionItem;
import id.pelteto.clone.app.settings.info.OverrideSharedPreferencesItem;
import id.pelteto.clone.app.settings.info.ShowAppInfoNotificationItem;
import id.pelteto.clone.app.settings.info.ShowTouchesItem;
import id.pelteto.clone.app.settings.info.SignAsSystemAppItem;
import id.pelteto.clone.app.settings.info.StethoSupportItem;
import id.pelteto.clone.app.settings.info.TargetSdkVersionItem;
import id.pelteto.clone.app.settings.info.VersionCodeItem;
import id.pelteto.clone.app.settings.info.VersionNameItem;
import id.pelteto.clone.app.prefs.display.AllowScreenshotsSetting;
import id.pelteto.clone.app.prefs.display.AllowSharingImagesSetting;
import id.pelteto.clone.app.prefs.display.AllowTextSelectionSetting;
import id.pelteto.clone.app.prefs.display.ChangeDefaultFontSetting;
import id.pelteto.clone.app.prefs.display.DisableActivityTransitionsSetting;
import id.pelteto.clone.app.prefs.display.DisableHardwareAccelerationSetting;
import id.pelteto.clone.app.prefs.display.DisplaySizeSetting;
import id.pelteto.clone.app.prefs.display.FloatingAppSetting;
import id.pelteto.clone.app.prefs.display.FontScaleSetting;
import id.pelteto.clone.app.prefs.display.FreeFormWindowSetting;
import id.pelteto.clone.app.prefs.display.HideNotchSetting;
import id.pelteto.clone.app.prefs.display.ImmersiveModeSetting;
import id.pelteto.clone.app.prefs.display.KeepScreenOnSetting;
import id.pelteto.clone.app.prefs.display.LanguageSetting;
import id.pelteto.clone.app.prefs.display.LargerAspectRatiosSetting;
import id.pelteto.clone.app.prefs.display.MultiWindowNoPauseSetting;
import id.pelteto.clone.app.prefs.display.MultiWindowSetting;
import id.pelteto.clone.app.prefs.display.NavigationBarColorSetting;
import id.pelteto.clone.app.prefs.display.NoRelayoutOnRotationOption;
import id.pelteto.clone.app.prefs.display.PictureInPictureOption;
import id.pelteto.clone.app.prefs.display.RotationLockOption;
import id.pelteto.clone.app.prefs.display.ShowOnLockScreenOption;
import id.pelteto.clone.app.prefs.display.StatusBarColorOption;
import id.pelteto.clone.app.prefs.display.ToolbarColorOption;
import id.pelteto.clone.app.prefs.display.WelcomeMessageOption;
import id.pelteto.clone.app.prefs.display.WideColorGamutOption;
import id.pelteto.clone.app.prefs.system.AntiMemoryThrashingOption;
import id.pelteto.clone.app.prefs.system.AutoStartOption;
import id.pelteto.clone.app.prefs.system.DeviceLockOption;
import id.pelteto.clone.app.prefs.system.DisableAppDefaultsOption;
import id.pelteto.clone.app.prefs.system.DisableUsbEventsOption;
import id.pelteto.clone.app.prefs.system.DisableWakeLocksOption;
import id.pelteto.clone.app.prefs.system.DisableWidgetsItem;
import id.pelteto.clone.app.prefs.system.DocumentLaunchModeOption;
import id.pelteto.clone.app.prefs.system.HeadphonesEventsOption;
import id.pelteto.clone.app.prefs.system.MakeAssistAppOption;
import id.pelteto.clone.app.prefs.system.MakeCameraAppOption;
import id.pelteto.clone.app.prefs.system.MakeHomeAppOption;
import id.pelteto.clone.app.prefs.system.NoBackgroundServicesOption;
import id.pelteto.clone.app.prefs.system.OpenLinksWithItem;
import id.pelteto.clone.app.prefs.system.PenEventsItem;
import id.pelteto.clone.app.prefs.system.PersistentAppItem;
import id.pelteto.clone.app.prefs.system.PowerEventsItem;
import id.pelteto.clone.app.prefs.system.QuickSettingsTileItem;
import id.pelteto.clone.app.prefs.system.RemoveLauncherIconItem;
import id.pelteto.clone.app.prefs.system.RemoveLauncherIconShortcutsItem;
import id.pelteto.clone.app.prefs.system.RequestAllPermissionsItem;
import id.pelteto.clone.app.prefs.system.RequestIgnoreBatteryOptimizationsItem;
import id.pelteto.clone.app.prefs.system.SecretDialerCodeItem;
import id.pelteto.clone.app.backkeys.BackAlwaysFinishes;
import id.pelteto.clone.app.backkeys.BringAppToFrontNotification;
import id.pelteto.clone.app.backkeys.ConfirmExit;
import id.pelteto.clone.app.backkeys.FingerprintLongTapAction;
import id.pelteto.clone.app.backkeys.FingerprintTapAction;
import id.pelteto.clone.app.backkeys.FloatingBackButton;
import id.pelteto.clone.app.backkeys.LongPressBackAction;
import id.pelteto.clone.app.backkeys.PressBackAgainToExit;
import id.pelteto.clone.app.backkeys.VolumeDownKeyAction;
import id.pelteto.clone.app.backkeys.VolumeUpDownKeyAction;
import id.pelteto.clone.app.backkeys.VolumeUpKeyAction;
import id.pelteto.clone.app.networking.DisableAllNetworking;
import id.pelteto.clone.app.networking.DisableBackgroundNetworking;
import id.pelteto.clone.app.networking.DisableClearTextNetworking;
import id.pelteto.clone.app.networking.DisableMobileData;
import id.pelteto.clone.app.networking.HostsBlocker;
import id.pelteto.clone.app.networking.SocksProxy;
import id.pelteto.clone.app.networking.TrustAllCertificates;
import id.pelteto.clone.app.notification.HeadsUpNotificationsPref;
import id.pelteto.clone.app.notification.LocalOnlyNotificationsPref;
import id.pelteto.clone.app.notification.NoOngoingNotificationsPref;
import id.pelteto.clone.app.notification.NotificationCategoriesPref;
import id.pelteto.clone.app.notification.NotificationColorPref;
import id.pelteto.clone.app.notification.NotificationFilterPref;
import id.pelteto.clone.app.notification.NotificationLightsPref;
import id.pelteto.clone.app.notification.NotificationPriorityPref;
import id.pelteto.clone.app.notification.NotificationQuietTimePref;
import id.pelteto.clone.app.notification.NotificationSoundPref;
import id.pelteto.clone.app.notification.NotificationTimeoutPref;
import id.pelteto.clone.app.notification.NotificationVibrationPref;
import id.pelteto.clone.app.notification.NotificationVisibilityPref;
import id.pelteto.clone.app.notification.RemoveNotificationActionsPref;
import id.pelteto.clone.app.notification.RemoveNotificationIcon;
import id.pelteto.clone.app.notification.RemoveNotificationPeople;
import id.pelteto.clone.app.notification.ReplaceNotificationIcon;
import id.pelteto.clone.app.notification.ReplaceNotificationText;
import id.pelteto.clone.app.notification.ShowNotificationTime;
import id.pelteto.clone.app.notification.SimpleNotifications;
import id.pelteto.clone.app.notification.SnoozeNotification;
import id.pelteto.clone.app.notification.ToastFilter;
import id.pelteto.clone.app.options.AutoRemoveFromRecentsOption;
import id.pelteto.clone.app.options.ChangeAndroidIdOption;
import id.pelteto.clone.app.options.ChangeImeiImsiOption;
import id.pelteto.clone.app.options.ClipboardTimeoutOption;
import id.pelteto.clone.app.options.DisableAccessibilityOption;
import id.pelteto.clone.app.options.DisableAutoFillOption;
import id.pelteto.clone.app.options.DisableCalendarAccessOption;
import id.pelteto.clone.app.options.DisableCallLogSmsOption;
import id.pelteto.clone.app.options.DisableCamerasOption;
import id.pelteto.clone.app.options.DisableClipboardAccessOption;
import id.pelteto.clone.app.options.DisableContactsAccessOption;
import id.pelteto.clone.app.options.DisableDeviceAdminOption;
import id.pelteto.clone.app.options.DisableInAppSearchOption;
import id.pelteto.clone.app.options.DisableLogcatLoggingOption;
import id.pelteto.clone.app.options.DisablePermissionPromptsOption;
import id.pelteto.clone.app.options.DisableShareActionsOption;
import id.pelteto.clone.app.options.ExcludeFromRecentsOption;
import id.pelteto.clone.app.options.ExitAppOnScreenOffOption;
import id.pelteto.clone.app.options.FakeCalculatorOption;
import id.pelteto.clone.app.options.FlushLogcatBufferOnExitOption;
import id.pelteto.clone.app.options.HideBluetoothMacAddressOption;
import id.pelteto.clone.app.options.HidePasswordCharactersOption;
import id.pelteto.clone.app.options.HideSimOperatorInfoOption;
import id.pelteto.clone.app.options.HideWifiMacAddressOption;
import id.pelteto.clone.app.options.IncognitoKeyboardOption;
import id.pelteto.clone.app.options.IncognitoModeOption;
import id.pelteto.clone.app.options.MuteMicOption;
import id.pelteto.clone.app.options.PasswordProtectAppOption;
import id.pelteto.clone.app.options.PreventScreenshotsOption;
import id.pelteto.clone.app.options.RandomizeBuildPropsOption;
import id.pelteto.clone.app.options.RemovePermissionsOption;
import id.pelteto.clone.app.options.SpoofLocationOption;
import id.pelteto.clone.app.options.StealthModeFingerprintOption;
import id.pelteto.clone.app.options.StealthModeOption;
import id.pelteto.clone.app.options.WebViewSafeBrowsingOption;
import id.pelteto.clone.app.settings2.AccessibleDataDirectory;
import id.pelteto.clone.app.settings2.AllowBackup;
import id.pelteto.clone.app.settings2.AppDataExportImport;
import id.pelteto.clone.app.settings2.BundleAppData;
import id.pelteto.clone.app.settings2.BundleFilesDirectories;
import id.pelteto.clone.app.settings2.BundleObb;
import id.pelteto.clone.app.settings2.ClearCache;
import id.pelteto.clone.app.settings2.DisableSpaceManagement;
import id.pelteto.clone.app.settings2.InstallToSdCard;
import id.pelteto.clone.app.settings2.PreserveExpansionFiles;
import id.pelteto.clone.app.settings2.RedirectExternalStorage;
import id.pelteto.clone.app.settings2.SandboxExternalStorage;
import id.pelteto.clone.app.options.items.tv.DisableLeanbackSetting;
import id.pelteto.clone.app.settings.device.EnableTvVersionSetting;
import id.pelteto.clone.app.settings.device.JoystickPointerSetting;
import id.pelteto.clone.app.settings.device.LeanbackBannerImageSetting;
import id.pelteto.clone.app.settings.device.LeanbackLauncherSupportSetting;
import id.pelteto.clone.app.settings.device.MarkAsGameSetting;
import id.pelteto.clone.app.settings.watch.DisableWatchAppSetting;
import id.pelteto.clone.app.settings.watch.MakeWatchAppSetting;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.items.FullVersionUnlock;
import id.pelteto.clone.app.purchase.items.HugeDonation;
import id.pelteto.clone.app.purchase.items.LargeDonation;
import id.pelteto.clone.app.purchase.items.MediumDonation;
import id.pelteto.clone.app.purchase.items.RuntimeModdingAddOn;
import id.pelteto.clone.app.purchase.items.SmallDonation;
import id.pelteto.clone.app.update.UpdateHelper;
import id.pelteto.clone.app.util.ActionMenuBuilder;
import id.pelteto.clone.app.util.Analytics;
import id.pelteto.clone.app.util.CloneChecker;
import id.pelteto.clone.app.util.CloneSettingsWriter;
import id.pelteto.clone.app.util.FilePicker;
import id.pelteto.clone.app.util.ToastUtils2;
import id.pelteto.clone.app.util.preference.StarredOptionsPreference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import util.AppSetup;
import util.BitmapResizer;
import util.BitmapUtils;
import util.InputStreamProvider;
import util.ListItemBase;
import util.NonClickablePreference;
import util.OrientationLock;
import util.PackageUtils;
import util.PreferenceBuilder;
import util.PreferenceListFragment;
import util.PreferenceStore;
import util.PreferenceUtils;
import util.SpooferUtils;
import util.TextStyler;
import util.ToastUtils;
import util.ViewUtils;
import util.ViewUtils2;
import util.appcompat.DontShowAgainDialog;
import util.appcompat.EditTextPreferenceBuilder;
import util.appcompat.EditTextPreferenceCompat;
import util.appcompat.ToolbarDialogHelper;

/**
 * Abstract base for detail pages: subclasses must provide loadCloneSettings and saveCloneSettings,
 * and may override getIndividualCloneSettingsKey, getAssetProvider, getFabButtonIcon,
 * onFabButtonClicked and showNameDialog to enable per-clone settings, assets, the floating button
 * and the name dialog.
 */
public abstract class MyDetailFragment extends PreferenceListFragment {
    /**
     * Request codes for the file picker; onActivityResult compares them before the request codes
     * owned by options, so they must stay distinct from ReplaceLauncherIconSetting.ITEM_ID and the
     * other option codes or a result would reach the wrong handler.
     */
    private static final int REQUEST_CODE_LOAD_SETTINGS_FILE = 1;
    private static final int REQUEST_CODE_LOAD_SETTINGS_CLONED_APK_FILE = 2;
    private static final int REQUEST_CODE_SAVE_SETTINGS = 3;

    /**
     * File extensions used both as picker filters and, for settings, as the suffix of the file
     * name suggested in onSaveSettingsFile.
     */
    private static final String FILE_EXTENSION_SETTINGS = "settings";
    private static final String FILE_EXTENSION_APK = "apk";
    private static final String TAG = "MyDetailFragment";
    // package names that require the premium version if this app was installed at or after the given timestamp
    private static final Map<String, Long> PREMIUM_VERSION_PACKAGE_NAMES = new HashMap<String, Long>() {
        {
            // A value of 0 applies to every install of this app, because firstInstallTime is not
            // below 0 and a missing package info also yields 0 in checkCloningAllowed; the entries
            // below with a nonzero value only apply when this app was first installed at or after
            // that value.
            put("com.facebook.orca", 0L);
            put("com.google.android.gm", 0L);
            put("com.vkontakte.android", 0L);
            put("com.fiverr.fiverr", 0L);
            put("com.insightly.droid", 0L);
            put("com.lbe.parallel.intl", 0L);
            put("com.lbe.parallel.intl.arm64", 0L);
            put("com.parallel.space.lite", 0L);
            put("com.parallel.space.lite.arm64", 0L);
            put("com.ltp.pro.fakelocation", 1534723200000L);
            put("com.gsmartstudio.fakegps", 1534723200000L);
            put("com.studio.armens.fakelocation", 1534723200000L);
        }
    };

    /**
     * Static so only one orientation lock exists across fragment instances; onResume creates it in
     * single-pane mode when none exists, and onStop releases it and clears the field.
     */
    @SuppressLint("StaticFieldLeak")
    private static OrientationLock sOrientationLock;
    /**
     * Per package name, the clone number last chosen while individual settings were on; it lives
     * only as long as the process, and a package without an entry counts as clone number 1.
     */
    private static final Map<String, Integer> sIndividualSettingsLastCloneNumber = new HashMap<>();
    /**
     * Created with the fragment and used by onAttach to post the delayed second measurement of the
     * preference screen rectangle.
     */
    private Handler mHandler = new Handler();
    /**
     * Rebuilds every preference when a purchasable item changes, so mPremium, the premium notices
     * and the options gated on purchases match the new state; registered in onStart and
     * unregistered in onStop, and a failed rebuild is only logged.
     */
    private BroadcastReceiver mPurchaseSuccessfulReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                onCloneSettingsLoaded();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    };

    /**
     * The app fields below are filled by inflateListView from the selected app; when no
     * ApplicationInfo is available they stay null or zero.
     */
    protected String mName;
    protected String mPackageName;
    protected String mOriginalPackageName;
    protected String mApkFilePath;
    protected String mVersionName;
    protected int mVersionCode;
    /**
     * Screen area that opened preference screen dialogs are moved to; updatePreferenceScreenRect
     * only replaces it with a wider or taller rectangle, and onConfigurationChanged clears it
     * first so a new configuration can shrink it.
     */
    protected Rect mPreferenceScreenRect;
    protected View mView;
    /**
     * Row view of the preference last clicked, recorded by the wrapped item click listeners in
     * bindPreferences and resizePreferenceScreenWhenOpened, and handed to options through
     * OptionHost.getView.
     */
    protected View mClickedPreferenceView;
    protected PreferenceStore mPreferences;
    /**
     * The settings object being edited; it is replaced as a whole when settings are loaded, and
     * options reach it through the host each time instead of keeping their own copy.
     */
    protected CloneSettings mCloneSettings;
    /**
     * Full-size bitmap of the app icon made in inflateListView; when it is null getPreviewIcon
     * shows a toast and returns null.
     */
    private Bitmap mApplicationIcon;
    private CloneNumberSetting mCloneNumberOption;
    /**
     * Set in addPreferences from the full version purchase; read by the premium gates in
     * checkCloningAllowed, checkOptions, the loaders and addPremiumNoticePreference.
     */
    private boolean mPremium;
    private OptionsProvider mOptions;
    /**
     * Options kept in fields because onActivityResult, onResume or the clone number link need them
     * after building; each stays null until addPreferences reaches it, and
     * mReplaceNotificationIconOption also stays null below API 23.
     */
    private ReplaceLauncherIconSetting mReplaceIconOption;
    private OptionHost mOptionCallback;
    private SpoofLocationOption mSpoofLocationOption;
    private ChangeDefaultFontSetting mChangeDefaultFontOption;
    private LeanbackBannerImageSetting mLeanbackBannerImageOption;
    private ReplaceNotificationIcon mReplaceNotificationIconOption;
    private WelcomeMessageOption mWelcomeMessageOption;
    private BundleAppData mBundleAppDataOption;
    private NotificationSoundPref mNotificationSoundOption;
    private CustomPackageNamePref mCustomPackageNameOption;

    /**
     * Passes the XML resource that onCloneSettingsLoaded also inflates again on every rebuild.
     */
    public MyDetailFragment() {
        super(R.xml.fragment_detail);
    }

    /**
     * Makes the header move with the list: a blank Space row as tall as the header is added as the
     * first list row so the first preference starts below the header, and each scroll event shifts
     * the header up, fades the toolbar and settings button and moves the background. Any exception
     * is logged and leaves the list without the effect.
     */
    private void addDynamicScrolling(final ListView listView, final View header, final int headerHeight) {
        try {
            final Context context = getContext();
            final View spacer = new Space(context);
            // The spacer gets exactly headerHeight, so header and first preference never overlap
            // at scroll position 0.
            final ListView.LayoutParams layoutParams = new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
            spacer.setLayoutParams(layoutParams);
            listView.addHeaderView(spacer);
            // Scroll distance in pixels over which the toolbar and settings button fade out; 30 dp
            // is 90 px on a density 3 screen.
            final int headerFadeDuration = ViewUtils.dpToPx(getActivity(), 30);
            // Views fade together; a view missing from the layout is added as null and skipped in
            // the loop.
            final List<View> headerFadeViews = new ArrayList<>();
            headerFadeViews.add(mView.findViewById(R.id.toolbar));
            headerFadeViews.add(mView.findViewById(R.id.settings));
            final View background = mView.findViewById(R.id.background);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                    View firstChild = listView.getChildAt(0);
                    if (firstChild != null) {
                        // Compute the scroll position
                        int top = 0;
                        // Estimates the scrolled distance by assuming every row is as tall as the
                        // first visible one; with the spacer first and its top at -120 the result
                        // is 120, with row 2 of height 150 first and its top at -30 it is 330.
                        int scrollY = listView.getFirstVisiblePosition() * firstChild.getHeight() - firstChild.getTop();
                        int diffToHeaderBottom = headerHeight - scrollY;
                        // The header only follows the list while the spacer row is still the first
                        // visible child; after that top stays 0 and the header sits fully above
                        // the screen.
                        if (diffToHeaderBottom >= 0 && firstChild == spacer) {
                            top = diffToHeaderBottom;
                        }
                        // With headerHeight 300 and scrollY 120, top is 180 and the header is
                        // placed at -120, moving up exactly as fast as the list; past the spacer
                        // it is placed at -300.
                        header.setY(top - headerHeight);
                        for (View fade : headerFadeViews) {
                            if (fade != null) {
                                // Alpha drops linearly with scroll and is clamped at 0; with a 90
                                // px fade distance, scrollY 45 gives 0.5 and any scrollY of 90 or
                                // more gives 0.
                                float alpha = 1 - Math.min(1f, scrollY / (float) headerFadeDuration);
                                // Work is skipped when the alpha has not changed, except at full
                                // opacity, where alpha and top are set again so the views return
                                // to their resting place at the top of the list.
                                if (alpha == 1 || alpha != fade.getAlpha()) {
                                    fade.setAlpha(alpha);
                                    // Moving the fading views by half the scroll distance makes
                                    // them trail the list; scrollY 120 places their top at 60.
                                    fade.setTop(scrollY / 2);
                                }
                                // The background moves at two thirds of the scroll speed, so
                                // scrollY 120 gives a top of 80; it runs once per non-null fade
                                // view with the same value.
                                background.setTop(Math.round(scrollY / 1.5f));
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                }
            });
            // Over-scroll is disabled on the list.
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Fills the modding categories of fragment_detail: for each section it adds the premium notice
     * to the section's screen, looks up its category and adds options in the order they are shown.
     * Options are linked with addChildren, some in both directions and some in one; what a link
     * does is decided by Option, this method only builds the links. Must run after mOptions and
     * mOptionCallback exist, since addOption uses both, and the options whose results return
     * through onActivityResult are kept in fields here.
     */
    private void addModdingOptions() {
        Context context = getContext();

        addPremiumNoticePreference((PreferenceGroup) findPreference("screen_privacy_options"));
        PreferenceCategory privacyCategory = (PreferenceCategory) findPreference("category_privacy_options");
        // Password protection, stealth mode, the fingerprint variant and the fake calculator are
        // linked among themselves; the fake calculator and the first two are linked in both
        // directions.
        Option passwordProtect = addOption(new PasswordProtectAppOption(), privacyCategory);
        Option stealthMode = addOption(new StealthModeOption(), privacyCategory);
        passwordProtect.addChildren(stealthMode);
        Option stealthModeFingerprint = addOption(new StealthModeFingerprintOption(), privacyCategory);
        passwordProtect.addChildren(stealthModeFingerprint);
        stealthMode.addChildren(stealthModeFingerprint);
        Option fakeCalculator = addOption(new FakeCalculatorOption(), privacyCategory);
        fakeCalculator.addChildren(passwordProtect);
        fakeCalculator.addChildren(stealthMode);
        passwordProtect.addChildren(fakeCalculator);
        stealthMode.addChildren(fakeCalculator);
        addOption(new DisableContactsAccessOption(), privacyCategory);
        addOption(new DisableCalendarAccessOption(), privacyCategory);
        addOption(new DisableCallLogSmsOption(), privacyCategory);
        addOption(new RemovePermissionsOption(), privacyCategory);
        // excludeFromRecents and autoRemoveFromRecents are kept in locals because the display
        // section below links floatingApp to them.
        Option excludeFromRecents = addOption(new ExcludeFromRecentsOption(), privacyCategory);
        Option autoRemoveFromRecents = addOption(new AutoRemoveFromRecentsOption(), privacyCategory);
        excludeFromRecents.addChildren(autoRemoveFromRecents);
        addOption(new IncognitoModeOption(), privacyCategory);
        addOption(new IncognitoKeyboardOption(), privacyCategory);
        addOption(new ChangeAndroidIdOption(), privacyCategory);
        addOption(new ChangeImeiImsiOption(), privacyCategory);
        addOption(new HideSimOperatorInfoOption(), privacyCategory);
        addOption(new HideWifiMacAddressOption(), privacyCategory);
        addOption(new HideBluetoothMacAddressOption(), privacyCategory);
        addOption(new RandomizeBuildPropsOption(), privacyCategory);
        // Kept in a field for the place picker result in onActivityResult and the refresh in
        // onResume.
        mSpoofLocationOption = addOption(new SpoofLocationOption(), privacyCategory);
        addOption(new DisablePermissionPromptsOption(), privacyCategory);
        addOption(new DisableCamerasOption(), privacyCategory);
        addOption(new MuteMicOption(), privacyCategory);
        // Kept in a local so the display section can link it both ways with allowScreenshots.
        Option preventScreenshots = addOption(new PreventScreenshotsOption(), privacyCategory);
        addOption(new HidePasswordCharactersOption(), privacyCategory);
        addOption(new DisableAutoFillOption(), privacyCategory);
        Option disableClipboardAccess = addOption(new DisableClipboardAccessOption(), privacyCategory);
        Option clipboardTimeout = addOption(new ClipboardTimeoutOption(), privacyCategory);
        disableClipboardAccess.addChildren(clipboardTimeout);
        addOption(new ExitAppOnScreenOffOption(), privacyCategory);
        addOption(new DisableLogcatLoggingOption(), privacyCategory);
        addOption(new FlushLogcatBufferOnExitOption(), privacyCategory);
        addOption(new DisableShareActionsOption(), privacyCategory);
        addOption(new DisableInAppSearchOption(), privacyCategory);
        addOption(new DisableDeviceAdminOption(), privacyCategory);
        addOption(new DisableAccessibilityOption(), privacyCategory);
        addOption(new WebViewSafeBrowsingOption(), privacyCategory);

        addPremiumNoticePreference((PreferenceGroup) findPreference("screen_display_options"));
        PreferenceCategory displayCategory = (PreferenceCategory) findPreference("category_display_options");
        Option statusBarColor = addOption(new StatusBarColorOption(), displayCategory);
        Option navigationBarColor = addOption(new NavigationBarColorSetting(), displayCategory);
        statusBarColor.addChildren(navigationBarColor);
        Option toolbarColor = addOption(new ToolbarColorOption(), displayCategory);
        statusBarColor.addChildren(toolbarColor);
        addOption(new RotationLockOption(), displayCategory);
        addOption(new LanguageSetting(), displayCategory);
        addOption(new KeepScreenOnSetting(), displayCategory);
        Option floatingApp = addOption(new FloatingAppSetting(), displayCategory);
        // floatingApp links reach back to options created in the privacy section and forward to
        // the display options below.
        floatingApp.addChildren(excludeFromRecents);
        floatingApp.addChildren(autoRemoveFromRecents);
        Option freeFormWindow = addOption(new FreeFormWindowSetting(), displayCategory);
        floatingApp.addChildren(statusBarColor);
        floatingApp.addChildren(navigationBarColor);
        floatingApp.addChildren(freeFormWindow);
        freeFormWindow.addChildren(statusBarColor);
        freeFormWindow.addChildren(navigationBarColor);
        freeFormWindow.addChildren(floatingApp);
        Option multiWindow = addOption(new MultiWindowSetting(), displayCategory);
        floatingApp.addChildren(multiWindow);
        freeFormWindow.addChildren(multiWindow);
        Option multiWindowNoPause = addOption(new MultiWindowNoPauseSetting(), displayCategory);
        floatingApp.addChildren(multiWindowNoPause);
        freeFormWindow.addChildren(multiWindowNoPause);
        addOption(new PictureInPictureOption(), displayCategory);
        Option largerAspectRatios = addOption(new LargerAspectRatiosSetting(), displayCategory);
        floatingApp.addChildren(largerAspectRatios);
        freeFormWindow.addChildren(largerAspectRatios);
        Option displaySize = addOption(new DisplaySizeSetting(), displayCategory);
        floatingApp.addChildren(displaySize);
        Option fontScale = addOption(new FontScaleSetting(), displayCategory);
        floatingApp.addChildren(fontScale);
        // Kept in a field so onActivityResult can hand it an imported font.
        mChangeDefaultFontOption = addOption(new ChangeDefaultFontSetting(), displayCategory);
        addOption(new ImmersiveModeSetting(), displayCategory);
        addOption(new HideNotchSetting(), displayCategory);
        Option allowScreenshots = addOption(new AllowScreenshotsSetting(), displayCategory);
        preventScreenshots.addChildren(allowScreenshots);
        allowScreenshots.addChildren(preventScreenshots);
        addOption(new AllowTextSelectionSetting(), displayCategory);
        addOption(new AllowSharingImagesSetting(), displayCategory);
        // Kept in a field so onActivityResult can store the HTML returned by the welcome message
        // editor.
        mWelcomeMessageOption = addOption(new WelcomeMessageOption(), displayCategory);
        addOption(new ShowOnLockScreenOption(), displayCategory);
        addOption(new NoRelayoutOnRotationOption(), displayCategory);
        addOption(new WideColorGamutOption(), displayCategory);
        addOption(new DisableActivityTransitionsSetting(), displayCategory);
        addOption(new DisableHardwareAccelerationSetting(), displayCategory);

        addPremiumNoticePreference((PreferenceGroup) findPreference("screen_navigation_options"));
        PreferenceCategory navigationCategory = (PreferenceCategory) findPreference("category_navigation_options");
        addOption(new FloatingBackButton(), navigationCategory);
        // Press back again to exit and confirm exit are linked to each other in both directions.
        Option pressBackAgain = addOption(new PressBackAgainToExit(), navigationCategory);
        Option confirmExit = addOption(new ConfirmExit(), navigationCategory);
        pressBackAgain.addChildren(confirmExit);
        confirmExit.addChildren(pressBackAgain);
        addOption(new LongPressBackAction(), navigationCategory);
        addOption(new BackAlwaysFinishes(), navigationCategory);
        addOption(new FingerprintTapAction(), navigationCategory);
        addOption(new FingerprintLongTapAction(), navigationCategory);
        // The single-key actions are each linked both ways with the combined volume up and down
        // action, but not with each other.
        Option volumeUpKey = addOption(new VolumeUpKeyAction(), navigationCategory);
        Option volumeDownKey = addOption(new VolumeDownKeyAction(), navigationCategory);
        Option volumeUpDownKey = addOption(new VolumeUpDownKeyAction(), navigationCategory);
        volumeUpKey.addChildren(volumeUpDownKey);
        volumeDownKey.addChildren(volumeUpDownKey);
        volumeUpDownKey.addChildren(volumeUpKey);
        volumeUpDownKey.addChildren(volumeDownKey);
        addOption(new BringAppToFrontNotification(), navigationCategory);

        addPremiumNoticePreference((PreferenceGroup) findPreference("screen_storage_options"));
        PreferenceCategory storageCategory = (PreferenceCategory) findPreference("category_storage_options");
        addOption(new InstallToSdCard(), storageCategory);
        addOption(new RedirectExternalStorage(), storageCategory);
        addOption(new AllowBackup(), storageCategory);
        // Kept in a field so onActivityResult can pass the export result to it.
        mBundleAppDataOption = addOption(new BundleAppData(), storageCategory);
        addOption(new BundleObb(), storageCategory);
        addOption(new PreserveExpansionFiles(), storageCategory);
        addOption(new BundleFilesDirectories(), storageCategory);
        addOption(new ClearCache(), storageCategory);
        addOption(new DisableSpaceManagement(), storageCategory);
        // Version-gated options: export and import is only added on API 19 and lower and the
        // sandbox option below API 24; elsewhere they are absent from mOptions and take no part in
        // checkOptions or the computed additions.
        if (Build.VERSION.SDK_INT <= 19) {
            addOption(new AppDataExportImport(), storageCategory);
        }
        if (Build.VERSION.SDK_INT < 24) {
            addOption(new SandboxExternalStorage(), storageCategory);
        }
        addOption(new AccessibleDataDirectory(), storageCategory);

        addPremiumNoticePreference((PreferenceGroup) findPreference("screen_launching_options"));
        PreferenceCategory launchingCategory = (PreferenceCategory) findPreference("category_launching_options");
        addOption(new DisableWidgetsItem(), launchingCategory);
        Option removeLauncherIcon = addOption(new RemoveLauncherIconItem(), launchingCategory);
        Option removeLauncherIconShortcuts = addOption(new RemoveLauncherIconShortcutsItem(), launchingCategory);
        removeLauncherIcon.addChildren(removeLauncherIconShortcuts);
        addOption(new AutoStartOption(), launchingCategory);
        // persistentApp is linked from floatingApp and both ways with noBackgroundServices.
        Option persistentApp = addOption(new PersistentAppItem(), launchingCategory);
        floatingApp.addChildren(persistentApp);
        floatingApp.addChildren(statusBarColor);
        Option noBackgroundServices = addOption(new NoBackgroundServicesOption(), launchingCategory);
        noBackgroundServices.addChildren(persistentApp);
        persistentApp.addChildren(noBackgroundServices);
        addOption(new DisableAppDefaultsOption(), launchingCategory);
        addOption(new OpenLinksWithItem(), launchingCategory);
        addOption(new SecretDialerCodeItem(), launchingCategory);
        addOption(new DocumentLaunchModeOption(), launchingCategory);
        addOption(new QuickSettingsTileItem(), launchingCategory);
        addOption(new AntiMemoryThrashingOption(), launchingCategory);
        addOption(new DisableWakeLocksOption(), launchingCategory);
        addOption(new RequestIgnoreBatteryOptimizationsItem(), launchingCategory);
        addOption(new MakeHomeAppOption(), launchingCategory);
        addOption(new MakeCameraAppOption(), launchingCategory);
        addOption(new MakeAssistAppOption(), launchingCategory);
        addOption(new DeviceLockOption(), launchingCategory);
        addOption(new PenEventsItem(), launchingCategory);
        Option headphonesEvents = addOption(new HeadphonesEventsOption(), launchingCategory);
        noBackgroundServices.addChildren(headphonesEvents);
        headphonesEvents.addChildren(noBackgroundServices);
        addOption(new PowerEventsItem(), launchingCategory);
        addOption(new DisableUsbEventsOption(), launchingCategory);
        addOption(new RequestAllPermissionsItem(), launchingCategory);

        addPremiumNoticePreference((PreferenceGroup) findPreference("screen_networking_options"));
        PreferenceCategory networkingCategory = (PreferenceCategory) findPreference("category_networking_options");
        Option disableMobileData = addOption(new DisableMobileData(), networkingCategory);
        Option disableBackgroundNetworking = addOption(new DisableBackgroundNetworking(), networkingCategory);
        Option disableAllNetworking = addOption(new DisableAllNetworking(), networkingCategory);
        Option hostsBlocker = addOption(new HostsBlocker(), networkingCategory);
        Option socksProxy = addOption(new SocksProxy(), networkingCategory);
        Option disableClearText = addOption(new DisableClearTextNetworking(), networkingCategory);
        Option trustAllCertificates = addOption(new TrustAllCertificates(), networkingCategory);
        // Turning the whole network off links one way to the six finer networking options.
        disableAllNetworking.addChildren(disableBackgroundNetworking, disableMobileData, socksProxy, disableClearText, hostsBlocker, trustAllCertificates);

        addPremiumNoticePreference((PreferenceGroup) findPreference("screen_android_tv_wear_os_options"));
        PreferenceCategory tvCategory = (PreferenceCategory) findPreference("category_android_tv_options");
        Option joystickPointer = addOption(new JoystickPointerSetting(), tvCategory);
        // Kept in a field for the banner image result; it is linked both ways with the joystick
        // pointer option.
        mLeanbackBannerImageOption = addOption(new LeanbackBannerImageSetting(), tvCategory);
        joystickPointer.addChildren(mLeanbackBannerImageOption);
        mLeanbackBannerImageOption.addChildren(joystickPointer);
        addOption(new DisableLeanbackSetting(), tvCategory);
        addOption(new EnableTvVersionSetting(), tvCategory);
        addOption(new LeanbackLauncherSupportSetting(), tvCategory);
        // The game marker is only offered when the device running this code is not a television.
        if (!AppSetup.isTelevision(context)) {
            addOption(new MarkAsGameSetting(), tvCategory);
        }

        // The Wear OS category gets no premium notice of its own; it shares the screen whose
        // notice was added at the start of this section.
        PreferenceCategory wearOsCategory = (PreferenceCategory) findPreference("category_wear_os_options");
        addOption(new DisableWatchAppSetting(), wearOsCategory);
        addOption(new MakeWatchAppSetting(), wearOsCategory);

        addPremiumNoticePreference((PreferenceGroup) findPreference("screen_notification_options"));
        PreferenceCategory notificationCategory = (PreferenceCategory) findPreference("category_notification_options");
        addOption(new NotificationFilterPref(), notificationCategory);
        addOption(new NotificationQuietTimePref(), notificationCategory);
        Option notificationColorPref = addOption(new NotificationColorPref(), notificationCategory);
        statusBarColor.addChildren(notificationColorPref);
        mNotificationSoundOption = addOption(new NotificationSoundPref(), notificationCategory);
        addOption(new NotificationVibrationPref(), notificationCategory);
        addOption(new NotificationTimeoutPref(), notificationCategory);
        addOption(new SnoozeNotification(), notificationCategory);
        addOption(new HeadsUpNotificationsPref(), notificationCategory);
        addOption(new LocalOnlyNotificationsPref(), notificationCategory);
        addOption(new NoOngoingNotificationsPref(), notificationCategory);
        addOption(new ShowNotificationTime(), notificationCategory);
        addOption(new NotificationLightsPref(), notificationCategory);
        addOption(new NotificationVisibilityPref(), notificationCategory);
        addOption(new NotificationPriorityPref(), notificationCategory);
        // Replacing the notification icon is only offered from API 23; below that the field stays
        // null and the null check below skips its links.
        if (Build.VERSION.SDK_INT >= 23) {
            mReplaceNotificationIconOption = addOption(new ReplaceNotificationIcon(), notificationCategory);
        }
        Option removeNotificationIconPref = addOption(new RemoveNotificationIcon(), notificationCategory);
        if (mReplaceNotificationIconOption != null) {
            mReplaceNotificationIconOption.addChildren(removeNotificationIconPref);
            removeNotificationIconPref.addChildren(mReplaceNotificationIconOption);
        }
        addOption(new RemoveNotificationActionsPref(), notificationCategory);
        addOption(new RemoveNotificationPeople(), notificationCategory);
        addOption(new SimpleNotifications(), notificationCategory);
        addOption(new NotificationCategoriesPref(), notificationCategory);
        addOption(new ReplaceNotificationText(), notificationCategory);
        addOption(new ToastFilter(), notificationCategory);

        addPremiumNoticePreference((PreferenceGroup) findPreference("screen_automation_options"));
        PreferenceCategory automationCategory = (PreferenceCategory) findPreference("category_automation_options");
        addOption(new AutoPressButtonsItem(), automationCategory);
        addOption(new MuteOnStartItem(), automationCategory);
        addOption(new VolumeRockerLockerItem(), automationCategory);
        // Do not disturb control is only offered from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            addOption(new DoNotDisturbItem(), automationCategory);
        }
        addOption(new WifiItem(), automationCategory);
        addOption(new BluetoothItem(), automationCategory);
        addOption(new AutoRotateItem(), automationCategory);
        addOption(new ClipboardDataOnStartItem(), automationCategory);
        addOption(new TaskerTasksItem(), automationCategory);
        addOption(new BadgeCountItem(), automationCategory);

        addPremiumNoticePreference((PreferenceGroup) findPreference("screen_developer_options"));
        PreferenceCategory developerCategory = (PreferenceCategory) findPreference("category_developer_options");
        addOption(new MakeDebuggableItem(), developerCategory);
        addOption(new MakeTestOnlyItem(), developerCategory);
        addOption(new LogcatViewerPref(), developerCategory);
        addOption(new StethoSupportItem(), developerCategory);
        addOption(new OverrideSharedPreferencesItem(), developerCategory);
        addOption(new VersionCodeItem(), developerCategory);
        addOption(new VersionNameItem(), developerCategory);
        addOption(new MinSdkVersionItem(), developerCategory);
        addOption(new TargetSdkVersionItem(), developerCategory);
        addOption(new AndroidVersionPref(), developerCategory);
        addOption(new BuildPropsPref(), developerCategory);
        addOption(new LaunchFromBrowserPref(), developerCategory);
        addOption(new AppValidFromPref(), developerCategory);
        addOption(new AppValidUntilPref(), developerCategory);
        addOption(new ShowTouchesItem(), developerCategory);
        addOption(new ShowAppInfoNotificationItem(), developerCategory);
        addOption(new LargeHeapSupportPref(), developerCategory);
        addOption(new InterpretedModePref(), developerCategory);
        addOption(new SignAsSystemAppItem(), developerCategory);
        addOption(new CustomCertificatePref(), developerCategory);
    }

    /**
     * Registers an option and adds its preference to group, returning the same option so callers
     * can link it. An option whose class carries a Tags annotation naming mOriginalPackageName is
     * returned unregistered and unbound: it gets no preference, is absent from mOptions and is
     * therefore ignored by checkOptions and updatePermissionsReceiversActivities, but callers can
     * still pass it to addChildren.
     */
    private <T extends Option> T addOption(T option, PreferenceGroup group) {
        String originalPackageName = mOriginalPackageName;
        Tags annotation = option.getClass().getAnnotation(Tags.class);
        // With annotation values {"p.q"} and an original package "p.q", indexOf returns 0 and the
        // option is skipped; any other package returns -1 and the option is added.
        boolean notSupported = annotation != null && ArrayUtils.indexOf(annotation.values(), originalPackageName) != -1;
        if (notSupported) {
            return option;
        }
        String key = group.getKey();
        // Options are grouped by the key of their category in the order of the calls, and a list
        // is created the first time a category key is seen.
        List<Option> list = mOptions.optionsByCategory.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mOptions.optionsByCategory.put(key, list);
        }
        list.add(option);
        // bind builds the Preference through the host, so mOptionCallback must already exist when
        // any option is added.
        Preference preference = option.bind(mOptionCallback);
        PreferenceUtils.addPreference(preference, group);
        // For options that match the build flavor the title of the enclosing screen gets the
        // new-option indicator; keys follow the pairing "category_X" and "screen_X", so
        // "category_privacy_options" is looked up as "screen_privacy_options".
        if (option.matchesFlavor()) {
            try {
                // if option is directly added to the category preference screen
                Preference parent = (PreferenceScreen) findPreference(group.getKey().replace("category_", "screen_"));
                // otherwise the category preference screen is added to the main preference screen
                if (parent == null) {
                    // When no screen with the paired key exists, the screen holding the category
                    // is searched from the root; a cast failure or missing parent is logged or
                    // skipped.
                    parent = (PreferenceScreen) PreferenceUtils.findParent(getPreferenceScreen(), group);
                }
                // Only screens with a resource title are marked.
                if (parent != null && parent.getTitleRes() != 0) {
                    parent.setTitle(addNewOptionIndicator(parent.getTitle()));
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
        return option;
    }

    /**
     * Decides whether cloning may start: it returns false only after showing the premium dialog or
     * when AppCloner.checkNotBanned refuses, and returns true when any exception occurs. Premium
     * users skip straight to the ban check.
     */
    private boolean checkCloningAllowed() {
        try {
            MainActivity activity = (MainActivity) getActivity();
            if (!mPremium) {
                PackageInfo packageInfo = PackageUtils.getOwnPackageInfo(activity);
                // A missing package info gives an install time of 0, which still matches every
                // entry whose value is 0.
                long installTimestamp = packageInfo != null ? packageInfo.firstInstallTime : 0;
                Long releaseTimestamp = PREMIUM_VERSION_PACKAGE_NAMES.get(mPackageName);
                Log.i(TAG, "checkCloningAllowed;"
                        + " installTimestamp: " + installTimestamp
                        + ", timestamp: " + releaseTimestamp);
                // Worked cases: an entry of 0 always requires premium; an entry with value T and a
                // first install before T falls through to the ban check; a package not in the map
                // also falls through.
                if (releaseTimestamp != null
                        && releaseTimestamp <= installTimestamp) {
                    AppIssues appIssues = AppIssues.getInstance(activity);
                    // When AppIssues reports cloning as disallowed for this version, the method
                    // returns true at once without the premium dialog.
                    if (appIssues.disallowCloning(mPackageName, mVersionCode)) {
                        return true;
                    }
                    String message = activity.getString(R.string.clone_app_premium_version_message, mName);
                    String problems = appIssues.getKnownProblemsString(mPackageName, mVersionCode, mName);
                    if (!TextUtils.isEmpty(problems)) {
                        // Known problems for this package and version are appended after a blank
                        // line.
                        message = message + "\n\n" + problems;
                    }
                    // Inserts a zero-width space between each digit and a following period, so
                    // "v2.0." becomes "v2", ZWSP, ".0", ZWSP, "."; the text otherwise stays as
                    // composed.
                    activity.showPremiumDialog(message.replaceAll("(\\d)\\.", "$1\u200B."), false);
                    return false;
                }
            }
            // Premium users and packages outside the map end here, and the ban check alone
            // decides.
            return AppCloner.checkNotBanned(activity, mPackageName, mName);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return true;
    }

    /**
     * Checks the active options and fills the computed additions, then runs cloneApp; each
     * blocking case shows a dialog and returns without cloning. cloneApp may run right away or
     * later from the dex modification dialog, so the duration logged at the end covers only the
     * synchronous part.
     */
    private void checkOptions(final Runnable cloneApp) {
        long start = System.currentTimeMillis();
        // For non-premium users the first active option that requires premium stops the whole
        // clone with one dialog.
        if (!mPremium) {
            for (Option option : mOptions.getAll()) {
                if (option.isActive() && option.requiresPremium()) {
                    Activity activity = getActivity();
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.premium_options_enabled_title)
                            .setMessage(R.string.premium_options_enabled_message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    return;
                }
            }
        }
        // An active custom package name also needs the purchase that OptionHost.isSupported
        // reports.
        if (mCustomPackageNameOption.isActive() && !mOptionCallback.isSupported()) {
            Activity activity = getActivity();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.custom_package_name_title)
                    .setMessage(R.string.donation_huge_required_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        // With batch cloning the clone number is logged as null, since several clone numbers are
        // produced.
        Analytics.logCloneApp(mOriginalPackageName, mCloneSettings.enableBatchCloning
                ? null : Integer.valueOf(mCloneSettings.cloneNumber));
        for (Option option : mOptions.getAll()) {
            if (option.isActive()) {
                Analytics.logCloneOption(option.getResourceKey(), mOriginalPackageName);
            }
        }
        // Additions are computed from the options active at this moment, so changes made before
        // pressing clone are included.
        updatePermissionsReceiversActivities(mCloneSettings);
        boolean noDexModNeeded = AppSetup.isArtSupported()
                || ApkMetadataReader.isArtCompatible(mApkFilePath, mPackageName);
        // mergeCustomClassesDex is set in both branches because the flag stays in mCloneSettings
        // and could otherwise keep true from an earlier confirmed dialog.
        if (noDexModNeeded) {
            mCloneSettings.mergeCustomClassesDex = false;
            cloneApp.run();
        } else {
            StringBuilder message = new StringBuilder();
            for (Option option : mOptions.getAll()) {
                // Options carrying the Marked annotation are collected as bullet lines, one per
                // line, to explain why dex modification is needed.
                boolean marked = option.getClass().getAnnotation(Marked.class) != null;
                if (marked && option.isActive()) {
                    if (message.length() > 0) {
                        message.append("\n");
                    }
                    message.append("\u2022 ").append(getString(option.getTitleRes()));
                }
            }
            // Only when a marked option is active must the user confirm; Cancel leaves the
            // settings unchanged and does not clone, Continue sets the merge flag and clones.
            if (message.length() > 0) {
                Activity activity = getActivity();
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.dex_modification_title)
                        .setMessage(activity.getString(R.string.dex_modification_message)
                                + "\n\n" + message)
                        .setPositiveButton(R.string.label_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                mCloneSettings.mergeCustomClassesDex = true;
                                cloneApp.run();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                mCloneSettings.mergeCustomClassesDex = false;
                cloneApp.run();
            }
        }
        Log.i(TAG, "checkOptions; took: " + (System.currentTimeMillis() - start) + " millis");
    }

    @NonNull
    private CloneAssetHolder getDefaultCloneSettingsWithAssets() {
        return getDefaultCloneSettingsWithAssets(true, null);
    }

    @NonNull
    private CloneAssetHolder getDefaultCloneSettingsWithAssets(final boolean searchExisting, final AtomicBoolean foundSettings) {
        if (searchExisting) {
            CloneSettingsRepository repository = CloneSettingsRepository.getInstance(getContext());
            // A package "a.b" is looked up as "DEFAULT_a.b".
            String packageName = "DEFAULT_" + mPackageName;
            if (repository.hasCloneSettings(packageName)) {
                try {
                    if (foundSettings != null) {
                        foundSettings.set(true);
                    }
                    return repository.loadCloneSettings(packageName);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
            if (repository.hasCloneSettings("DEFAULT")) {
                try {
                    if (foundSettings != null) {
                        foundSettings.set(true);
                    }
                    return repository.loadCloneSettings("DEFAULT");
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        }
        // Fresh settings are returned without package defaults; callers apply them, e.g.
        // isCloneSettingsEmpty calls setDefaults and a reset reaches setDefaults through
        // onCloneSettingsLoaded, addPreferences and initCloneSettings.
        CloneSettings settings = new CloneSettings();
        NullAssetStore assetStore = new NullAssetStore();
        return new CloneAssetHolder(settings, assetStore);
    }

    /**
     * Falls back to clone number 1 when no number was recorded for this package in the current
     * process.
     */
    private int getIndividualCloneSettingsLastCloneNumber() {
        Integer cloneNumber = sIndividualSettingsLastCloneNumber.get(mPackageName);
        return cloneNumber == null ? 1 : cloneNumber;
    }

    @NonNull
    private String getNewPackageName() {
        try {
            return ApkMetadataReader.getNewPackageName(getContext(), mPackageName, mCloneSettings);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return "";
    }

    @NonNull
    private Rect getPreferenceScreenRect() {
        View tabs = getActivity().findViewById(R.id.tabs);
        View viewPager = getActivity().findViewById(R.id.view_pager);
        int[] tmp = new int[2];
        viewPager.getLocationOnScreen(tmp);
        int left = tmp[0];
        int top = tmp[1] - tabs.getHeight();
        int width = viewPager.getWidth();
        int height = viewPager.getHeight() + tabs.getHeight();
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Builds the icon shown in option previews: the replacement launcher icon if enabled and
     * decodable, otherwise an icon pack icon if one is chosen, otherwise the app icon, then
     * flipped as set and resized to 72 dp.
     */
    private Bitmap getPreviewIcon(final CloneSettings cloneSettings) {
        if (mApplicationIcon == null) {
            ToastUtils.show(R.string.no_app_icon_message);
            return null;
        }
        Context context = getContext();
        Bitmap icon = mApplicationIcon;
        if (cloneSettings.replaceLauncherIcon) {
            Bitmap newIcon = SpooferUtils.decode(new InputStreamProvider() {
                @Override
                public InputStream open() {
                    return MyDetailFragment.this.getAssetProvider().getInputStream(AssetProvider.AssetKey.LAUNCHER_ICON);
                }
            }, 512, 512);
            if (newIcon != null) {
                icon = newIcon;
            }
        } else {
            // The icon pack comes from the shared preference "preferred_icon_pack_package_name";
            // an empty or missing value, or no icon for this package, keeps the app icon.
            String iconPack = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("preferred_icon_pack_package_name", null);
            if (!TextUtils.isEmpty(iconPack)) {
                Bitmap newIcon = ApkMetadataReader.loadIconPackIcon(context, iconPack, mPackageName);
                if (newIcon != null) {
                    icon = newIcon;
                }
            }
        }
        // Flags map to scale factors: only flipIcon gives (-1, 1), a mirror left to right; both
        // flags give (-1, -1), the same as a half turn.
        if (cloneSettings.flipIcon || cloneSettings.flipIconVertically) {
            Matrix matrix = new Matrix();
            float scaleX = cloneSettings.flipIcon ? -1.0f : 1.0f;
            float scaleY = cloneSettings.flipIconVertically ? -1.0f : 1.0f;
            matrix.preScale(scaleX, scaleY);
            icon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, false);
        }
        // 72 dp is 216 px on a density 3 screen, giving a 216 x 216 preview.
        int iconSize = ViewUtils.dpToPx(context, 72);
        return BitmapResizer.resize(icon, iconSize, iconSize);
    }

    @NonNull
    private String getSettingsKey(final String prefix) {
        String key = prefix + mPackageName;
        if (getIndividualCloneSettings()) {
            int cloneNumber = mCloneSettings != null
                    ? mCloneSettings.cloneNumber : getIndividualCloneSettingsLastCloneNumber();
            return key + ":" + cloneNumber;
        }
        return key;
    }

    /**
     * Loads settings only when none are held, but applies the package defaults every time, also to
     * settings already loaded.
     */
    private void initCloneSettings() {
        if (mCloneSettings == null) {
            loadCloneSettings();
        }
        setDefaults(mCloneSettings);
    }

    /**
     * Tells whether the current settings equal what a reset would produce; the result decides
     * whether the reset item appears in the settings menu. Any exception returns false, which
     * shows the item.
     */
    private boolean isCloneSettingsEmpty() {
        try {
            CloneAssetHolder cloneSettingsWithAssets = getDefaultCloneSettingsWithAssets(mPremium, null);
            setDefaults(cloneSettingsWithAssets.settings);
            if (getIndividualCloneSettings()) {
                // In individual mode the clone number is copied over, so a differing clone number
                // alone does not count as a change.
                cloneSettingsWithAssets.settings.cloneNumber = mCloneSettings.cloneNumber;
            }
            return mCloneSettings.equals(cloneSettingsWithAssets.settings);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return false;
    }

    /**
     * Loads a named entry from CloneSettingsRepository, used by the custom entries of the settings
     * menu; settings and assets are both replaced.
     */
    private void loadDefaultSettings(final String packageName) {
        if (!isAdded()) {
            return;
        }
        try {
            CloneSettingsRepository repository = CloneSettingsRepository.getInstance(getContext());
            setCloneSettingsWithAssets(repository.loadCloneSettings(packageName));
            ToastUtils2.showMessage(getActivity(), R.string.settings_loaded_message);
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils2.showMessage(getActivity(), R.string.settings_not_loaded_message);
        }
    }

    /**
     * Reads the settings stored inside a cloned APK chosen with the file picker; a missing block
     * or read failure ends in an error toast and the current settings stay.
     */
    private void loadSettingsClonedApkFile(final Intent data) {
        try {
            InputStream inputStream = FilePicker.openInputStream(getContext(), data);
            try {
                CloneSettings settings = ApkMetadataReader.readCloneSettingsFromApkStream(inputStream);
                if (settings != null) {
                    setCloneSettingsMaybeKeepCloneNumber(settings);
                    ToastUtils2.showMessage(getActivity(), R.string.settings_loaded_message);
                } else {
                    // Thrown so a missing block reaches the same error toast as a read failure.
                    throw new IllegalStateException("No clone settings available.");
                }
            } finally {
                // The stream is closed on success and on failure, and close errors are ignored.
                IOUtils.closeQuietly(inputStream);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils2.showError(getActivity(), R.string.settings_not_loaded_message, e);
        }
    }

    /**
     * Reads the settings stored inside the installed APK of the chosen clone; a missing block or
     * read failure ends in an error toast and the current settings stay.
     */
    private void loadSettingsClonedInstalledClone(final String packageName) {
        Log.i(TAG, "loadSettingsClonedInstalledAppFile; packageName: " + packageName);
        if (!isAdded()) {
            return;
        }
        try {
            File file = PackageUtils.getApkFile(getContext(), packageName);
            CloneSettings settings = ApkMetadataReader.readCloneSettingsFromApkFile(getContext(), file);
            if (settings != null) {
                setCloneSettingsMaybeKeepCloneNumber(settings);
                ToastUtils2.showMessage(getActivity(), R.string.settings_loaded_message);
            } else {
                throw new IllegalStateException("No clone settings available.");
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils2.showError(getActivity(), R.string.settings_not_loaded_message, e);
        }
    }

    /**
     * Loads a settings file chosen with the file picker and replaces the current settings with it,
     * keeping the clone number in individual mode.
     */
    private void loadSettingsFile(final Intent data) {
        try {
            InputStream inputStream = FilePicker.openInputStream(getContext(), data);
            try {
                CloneSettings settings = ApkMetadataReader.readCloneSettings(inputStream);
                setCloneSettingsMaybeKeepCloneNumber(settings);
                ToastUtils2.showMessage(getActivity(), R.string.settings_loaded_message);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils2.showError(getActivity(), R.string.settings_not_loaded_message, e);
        }
    }

    /**
     * Starts the clone from the success dialog; a failed start is logged and reported with a
     * toast.
     */
    private void onLaunch(Intent intent) {
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils2.showMessage(activity, R.string.failed_to_launch_app_message);
        }
    }

    /**
     * Premium-only; the chosen file returns to onActivityResult under
     * REQUEST_CODE_LOAD_SETTINGS_CLONED_APK_FILE.
     */
    private void onLoadSettingsClonedApkFile() {
        if (!isAdded()) {
            return;
        }
        if (!mPremium) {
            ((MainActivity) getActivity()).showPremiumPrompt(false);
            return;
        }
        FilePicker.pickFile(this, REQUEST_CODE_LOAD_SETTINGS_CLONED_APK_FILE,
                R.string.load_settings_label, new String[]{FILE_EXTENSION_APK});
    }

    private void onLoadSettingsClonedInstalledClone() {
        if (!isAdded()) {
            return;
        }
        if (!mPremium) {
            ((MainActivity) getActivity()).showPremiumPrompt(false);
            return;
        }
        final boolean showSystemApps = BaseAppsFragment.getShowSystemApps();
        // The first dialog is filtered by the original package name of this app; "show all" opens
        // an unfiltered second dialog, and a selection in either loads settings from that clone.
        new InstalledClonesDialog(getContext(), showSystemApps, mOriginalPackageName) {
            @Override
            public void onShowAllClones() {
                new InstalledClonesDialog(getContext(), showSystemApps) {
                    @Override
                    public void onCloneSelected(final String packageName) {
                        MyDetailFragment.this.loadSettingsClonedInstalledClone(packageName);
                    }
                }.show();
            }

            @Override
            public void onCloneSelected(final String packageName) {
                MyDetailFragment.this.loadSettingsClonedInstalledClone(packageName);
            }
        }.show();
    }

    /**
     * Premium-only; the chosen file returns to onActivityResult under
     * REQUEST_CODE_LOAD_SETTINGS_FILE.
     */
    private void onLoadSettingsFile() {
        if (!isAdded()) {
            return;
        }
        if (!mPremium) {
            ((MainActivity) getActivity()).showPremiumPrompt(false);
            return;
        }
        FilePicker.pickFile(this, REQUEST_CODE_LOAD_SETTINGS_FILE,
                R.string.load_settings_label, new String[]{FILE_EXTENSION_SETTINGS});
    }

    /**
     * Reads the entry that onCopySettings stores under "CLIPBOARD" in CloneSettingsRepository; a
     * null entry changes nothing, and a failure is only logged.
     */
    private void onPasteSettings() {
        if (!isAdded()) {
            return;
        }
        try {
            CloneSettingsRepository repository = CloneSettingsRepository.getInstance(getContext());
            CloneAssetHolder assetHolder = repository.loadCloneSettings("CLIPBOARD");
            if (assetHolder != null) {
                setCloneSettingsWithAssets(assetHolder);
                ToastUtils2.showMessage(getActivity(), R.string.settings_pasted_message);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Installs a click listener that, when the screen opens its dialog, shows the screen title and
     * a close icon in the activity toolbar, hides the toolbar menu, locks the drawers, and moves
     * and pads the dialog window over the pager area; dismissing the dialog restores the toolbar
     * and drawers.
     */
    private void resizePreferenceScreenWhenOpened(final PreferenceScreen screen) {
        screen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            @SuppressLint("RtlHardcoded")
            public boolean onPreferenceClick(final Preference preference) {
                String key = preference.getKey();
                if (key != null) {
                    // The category is logged without its "screen_" prefix, so
                    // "screen_privacy_options" is logged as "privacy_options".
                    Analytics.logClickCategory(
                            key.startsWith("screen_")
                                    ? key.substring("screen_".length()) : key,
                            mOriginalPackageName);
                }
                // When the screen has no dialog only the analytics event is sent.
                final Dialog dialog = screen.getDialog();
                if (dialog != null) {
                    try {
                        Activity activity = getActivity();
                        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
                        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                        // The helper keeps the toolbar state saved on open so the dismiss listener
                        // can restore it; onClose dismisses the dialog, which runs that listener.
                        final ToolbarDialogHelper helper = new ToolbarDialogHelper(toolbar, drawerLayout) {
                            @Override
                            public void onClose() {
                                dialog.dismiss();
                            }
                        };
                        // The toolbar change is posted to the main loop, so it runs after the
                        // current click has been handled.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                String title = Option.toPlainString(screen.getTitle());
                                // Navigation icon and title are saved before they are overwritten,
                                // for restoring in onDismiss.
                                helper.navigationIcon = helper.toolbar.getNavigationIcon();
                                helper.toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
                                helper.title = helper.toolbar.getTitle();
                                helper.toolbar.setTitle(title);
                                try {
                                    // Reads the toolbar's private navigation button by reflection
                                    // to save its current click listener for restoring; if
                                    // reflection fails the close listener is not installed and
                                    // only a warning is logged.
                                    Field navButtonField = helper.toolbar.getClass().getDeclaredField("mNavButtonView");
                                    navButtonField.setAccessible(true);
                                    helper.navigationOnClickListener = ViewUtils2.getOnClickListener((View) navButtonField.get(helper.toolbar));
                                    helper.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            helper.onClose();
                                        }
                                    });
                                } catch (Exception e) {
                                    Log.w(ToolbarDialogHelper.TAG, e);
                                }
                                try {
                                    // The menu view is hidden through its private field while the
                                    // dialog is open and made visible again on dismiss.
                                    Field menuViewField = helper.toolbar.getClass().getDeclaredField("mMenuView");
                                    menuViewField.setAccessible(true);
                                    ((View) menuViewField.get(helper.toolbar)).setVisibility(View.GONE);
                                } catch (Exception e) {
                                    Log.w(ToolbarDialogHelper.TAG, e);
                                }
                                // Both drawers are locked closed while the dialog is open and
                                // their previous lock modes are saved.
                                if (helper.drawerLayout != null) {
                                    helper.leftDrawerLockMode = helper.drawerLayout.getDrawerLockMode(Gravity.LEFT);
                                    helper.rightDrawerLockMode = helper.drawerLayout.getDrawerLockMode(Gravity.RIGHT);
                                    helper.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                }
                            }
                        });
                        if (mPreferenceScreenRect == null) {
                            updatePreferenceScreenRect();
                        }
                        Window window = dialog.getWindow();
                        if (window != null) {
                            // With FLAG_NOT_TOUCH_MODAL, touches outside the dialog window go to
                            // the windows behind it, so the activity toolbar with its close icon
                            // stays usable.
                            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                            window.setBackgroundDrawableResource(R.drawable.elevation_shadow);
                            try {
                                ListView listView = (ListView) ViewUtils2.findViewsOfType(window.getDecorView(), ListView.class).get(0);
                                int listViewWidth = ViewUtils.dpToPx(window.getContext(), 720);
                                // Centers a list at most 720 dp wide: a rect 2560 px wide with 720
                                // dp equal to 1440 px gives 560 px on each side; a narrower rect
                                // gives 0.
                                int padding = (mPreferenceScreenRect.width() - listViewWidth) / 2;
                                if (padding < 0) {
                                    padding = 0;
                                }
                                // Vertical padding of 16 dp is added only below API 21.
                                int normalPadding = Build.VERSION.SDK_INT < 21
                                        ? ViewUtils.dpToPx(window.getContext(), 16) : 0;
                                listView.setPadding(padding, normalPadding, padding, normalPadding);
                                // remember the clicked view before the original listener runs
                                final AdapterView.OnItemClickListener onItemClickListener = listView.getOnItemClickListener();
                                if (onItemClickListener != null) {
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            mClickedPreferenceView = view;
                                            onItemClickListener.onItemClick(parent, view, position, id);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Log.w(TAG, e);
                            }
                            // Gravity LEFT | TOP makes x and y offsets from the top left corner,
                            // so the dialog covers exactly the saved rect.
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            layoutParams.x = mPreferenceScreenRect.left;
                            layoutParams.y = mPreferenceScreenRect.top;
                            layoutParams.width = mPreferenceScreenRect.width();
                            layoutParams.height = mPreferenceScreenRect.height();
                            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                            window.setAttributes(layoutParams);
                        }
                        // Restores title, navigation icon, navigation listener and menu, and the
                        // drawer lock modes when a drawer layout exists.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(final DialogInterface dismissedDialog) {
                                helper.toolbar.setTitle(helper.title);
                                helper.toolbar.setNavigationIcon(helper.navigationIcon);
                                helper.toolbar.setNavigationOnClickListener(helper.navigationOnClickListener);
                                try {
                                    Field menuViewField = helper.toolbar.getClass().getDeclaredField("mMenuView");
                                    menuViewField.setAccessible(true);
                                    ((View) menuViewField.get(helper.toolbar)).setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Log.w(ToolbarDialogHelper.TAG, e);
                                }
                                if (helper.drawerLayout != null) {
                                    helper.drawerLayout.setDrawerLockMode(helper.leftDrawerLockMode, Gravity.LEFT);
                                    helper.drawerLayout.setDrawerLockMode(helper.rightDrawerLockMode, Gravity.RIGHT);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
                // Returning false does not report the click as handled.
                return false;
            }
        });
    }

    /**
     * Wires only screens that are direct children of preferenceGroup; screens nested deeper are
     * not wired.
     */
    private void resizePreferenceScreensWhenOpened(final PreferenceGroup preferenceGroup) {
        final int count = preferenceGroup.getPreferenceCount();
        for (int i = 0; i < count; ++i) {
            final Preference preference = preferenceGroup.getPreference(i);
            if (preference instanceof PreferenceScreen) {
                final PreferenceScreen preferenceScreen = (PreferenceScreen) preference;
                resizePreferenceScreenWhenOpened(preferenceScreen);
            }
        }
    }

    /**
     * Stores the current settings under the repository key chosen in DefaultSettingsDialog;
     * settings equal to fresh package defaults are stored as a null holder instead.
     */
    private void saveDefaultSettings(final String packageName) {
        if (!isAdded()) {
            return;
        }
        try {
            CloneSettingsRepository repository = CloneSettingsRepository.getInstance(getContext());
            CloneSettings cloneSettings = new CloneSettings();
            setDefaults(cloneSettings);
            // As in isCloneSettingsEmpty, the clone number is copied so it alone does not make the
            // settings differ.
            if (getIndividualCloneSettings()) {
                cloneSettings.cloneNumber = mCloneSettings.cloneNumber;
            }
            if (cloneSettings.equals(mCloneSettings)) {
                repository.saveCloneSettings(packageName, null);
            } else {
                // A name equal to the app label is cleared in mCloneSettings itself before saving,
                // so the stored entry carries no name.
                if (TextUtils.equals(mName, mCloneSettings.name)) {
                    mCloneSettings.name = null;
                }
                AssetProvider assetProvider = getAssetProvider();
                repository.saveCloneSettings(packageName, new CloneAssetHolder(mCloneSettings, assetProvider));
            }
            ToastUtils2.showMessage(getActivity(), R.string.settings_saved_message);
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils2.showMessage(getActivity(), R.string.settings_not_saved_message);
        }
    }

    /**
     * Writes the settings to the location chosen in the save picker; a name equal to the app label
     * is cleared first, and failures end in an error toast.
     */
    private void saveSettings(final Intent data) {
        if (TextUtils.equals(mName, mCloneSettings.name)) {
            mCloneSettings.name = null;
        }
        try {
            OutputStream outputStream = FilePicker.openOutputStream(getContext(), data);
            try {
                ApkMetadataReader.writeCloneSettings(mCloneSettings, outputStream);
            } finally {
                IOUtils.closeQuietly(outputStream);
            }
            ToastUtils2.showMessage(getActivity(), R.string.settings_saved_message);
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils2.showError(getActivity(), R.string.settings_not_saved_message, e);
        }
    }

    /**
     * Offers to update the installed clone, preparing its settings with the runtime options turned
     * on and the additions computed again for those settings.
     */
    private void sendSettingsToCloneOnUpdate(final String packageName) {
        if (!isAdded()) {
            return;
        }
        final FragmentActivity activity = getActivity();
        try {
            ApplicationInfo appInfo = PackageUtils.getApplicationInfo(getContext(), packageName);
            List<ApplicationInfo> appInfos = Collections.singletonList(appInfo);
            new UpdateHelper(activity, appInfos) {
                @Override
                public CloneSettings prepareSettings(CloneSettings cloneSettings) {
                    cloneSettings.disableRuntimeModdingOptions = false;
                    MyDetailFragment.this.updatePermissionsReceiversActivities(cloneSettings);
                    return cloneSettings;
                }
            }.showUpdateDialog();
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils2.showMessage(activity, R.string.reclone_error_message);
        }
    }

    /**
     * Tells the user that no installed clone with this name and clone number was found.
     */
    private void sendSettingsToCloneShowNoCloneMessage() {
        Activity activity = getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.runtime_options_title)
                .setMessage(getString(R.string.runtime_options_no_clone_message, mName, mCloneSettings.cloneNumber))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Confirms that settings were written into the clone, naming it by label or, when no label is
     * found, by package name; a Launch button is offered only when the clone has a launch intent.
     */
    private void sendSettingsToCloneShowSuccessMessage(final String packageName) {
        Context context = getActivity();
        String label = PackageUtils.getLabel(context, packageName);
        String message = context.getString(R.string.runtime_options_success_message, label != null ? label : packageName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.runtime_options_success_title)
                .setMessage(message);
        final Intent launchIntent = PackageUtils.getLaunchIntent(context, packageName);
        if (launchIntent != null) {
            // NEW_TASK lets the clone start in its own task.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setPositiveButton(R.string.label_launch, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    onLaunch(launchIntent);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
    }

    /**
     * Asks to update a clone whose installed version cannot take settings at runtime; confirming
     * starts sendSettingsToCloneOnUpdate.
     */
    private void sendSettingsToCloneShowUpdateMessage(final String packageName) {
        Activity activity = getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.runtime_options_title)
                .setMessage(R.string.runtime_options_update_message)
                .setPositiveButton(R.string.update_clone_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        sendSettingsToCloneOnUpdate(packageName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Replaces mCloneSettings with loaded settings, keeping the current clone number in individual
     * mode, clearing an unusable custom package name, and rebuilding every preference.
     */
    private void setCloneSettingsMaybeKeepCloneNumber(CloneSettings cloneSettings) {
        int cloneNumber = mCloneSettings.cloneNumber;
        mCloneSettings = cloneSettings;
        if (getIndividualCloneSettings()) {
            mCloneSettings.cloneNumber = cloneNumber;
        }
        // A custom package name must be as long as the package name: with package "a.b.c" (5
        // characters) a custom name "x.y" (3) is cleared, while "x.y.z" is kept.
        if (!TextUtils.isEmpty(mCloneSettings.customPackageName)
                && mCloneSettings.customPackageName.length() != mPackageName.length()) {
            Log.i(TAG, "setCloneSettingsMaybeKeepCloneNumber; resetting custom package...");
            mCloneSettings.customPackageName = null;
        }
        onCloneSettingsLoaded();
    }

    /**
     * Settings are applied, and the preferences rebuilt, before the assets are copied into this
     * fragment's asset provider; a copy failure is thrown to the caller.
     */
    private void setCloneSettingsWithAssets(CloneAssetHolder cloneAssetHolder) throws FileNotFoundException {
        setCloneSettingsMaybeKeepCloneNumber(cloneAssetHolder.settings);
        getAssetProvider().copyFrom(cloneAssetHolder.assetStore);
    }

    /**
     * A null number removes the entry, so the next lookup falls back to 1.
     */
    private void setIndividualCloneSettingsLastCloneNumber(Integer cloneNumber) {
        if (cloneNumber != null) {
            sIndividualSettingsLastCloneNumber.put(mPackageName, cloneNumber);
        } else {
            sIndividualSettingsLastCloneNumber.remove(mPackageName);
        }
    }

    /**
     * Clicking the label cycles version name, package name, then version name with the version
     * code, e.g. "2.1 (40)".
     */
    private void showPackageName(final TextView textView) {
        textView.setText(mPackageName);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showVersionName(textView, true);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showVersionName(final TextView textView,
                                 final boolean versionCode) {
        textView.setText(mVersionName + (versionCode
                ? " (" + getApplicationInfoHolder().versionCode + ")" : ""));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showPackageName(textView);
            }
        });
    }

    /**
     * Fills addPermissions, addReceivers and addActivities of cloneSettings from the contributing
     * options: search keywords become permissions, Tagged names become receivers and Aliases names
     * become activities.
     */
    private void updatePermissionsReceiversActivities(final CloneSettings cloneSettings) {
        boolean runtimeModdingPurchased = PurchaseManager.getInstance(getContext())
                .isPurchased(RuntimeModdingAddOn.class, false);
        // New sets on every call, so entries from options turned off earlier do not remain.
        cloneSettings.addPermissions = new HashSet<>();
        cloneSettings.addReceivers = new HashSet<>();
        cloneSettings.addActivities = new HashSet<>();
        for (Option option : mOptions.getAll()) {
            // && binds tighter than ||: an option contributes when active, or when it is hidden,
            // the runtime modding add-on is purchased and runtime modding is not turned off in
            // these settings.
            if (option.isActive() || runtimeModdingPurchased && option.isHidden()
                    && !cloneSettings.disableRuntimeModdingOptions) {
                cloneSettings.addPermissions.addAll(option.getSearchKeywords());
                Tagged annotationReceiver = option.getClass().getAnnotation(Tagged.class);
                if (annotationReceiver != null) {
                    String[] receivers = annotationReceiver.names();
                    if (receivers.length > 0) {
                        Collections.addAll(cloneSettings.addReceivers, receivers);
                    }
                }
                Aliases annotationAliases = option.getClass().getAnnotation(Aliases.class);
                if (annotationAliases != null) {
                    String[] activities = annotationAliases.names();
                    if (activities.length > 0) {
                        Collections.addAll(cloneSettings.addActivities, activities);
                    }
                }
            }
        }
        Log.i(TAG, "updatePermissionsReceiversActivities"
                + "; cloneSettings.addPermissions: " + cloneSettings.addPermissions
                + ", cloneSettings.addReceivers: " + cloneSettings.addReceivers
                + ", cloneSettings.addActivities: " + cloneSettings.addActivities);
    }

    /**
     * Keeps the largest rect seen: a new rect replaces the saved one only when it is wider or
     * taller; exceptions, such as a missing activity or view, leave the saved rect unchanged.
     */
    private void updatePreferenceScreenRect() {
        try {
            final Rect rect = getPreferenceScreenRect();
            // keep the largest rect if this is called more than once
            if (mPreferenceScreenRect == null
                    || mPreferenceScreenRect.width() < rect.width()
                    || mPreferenceScreenRect.height() < rect.height()) {
                mPreferenceScreenRect = rect;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Adds the clone number preference, whose callback switches between shared and individual
     * settings and changes the clone number.
     */
    protected void addCloneNumberOption(final boolean individual) {
        mCloneNumberOption = new CloneNumberSetting(individual) {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onNumberSelected(int cloneNumber, boolean individual) {
                if (!MyDetailFragment.this.isAdded()) {
                    return;
                }
                // A mode switch is handled by setIndividualCloneSettings, which stores the number,
                // saves and rebuilds; afterwards the numbers match and the block below is skipped.
                if (individual != MyDetailFragment.this.getIndividualCloneSettings()) {
                    MyDetailFragment.this.setIndividualCloneSettings(cloneNumber, individual);
                }
                if (cloneNumber != mCloneSettings.cloneNumber) {
                    if (individual) {
                        // Order matters in individual mode: the old settings are saved under the
                        // old number's key, then the number changes so loadCloneSettings reads the
                        // new number's key.
                        MyDetailFragment.this.saveCloneSettings();
                        mCloneSettings.cloneNumber = cloneNumber;
                        MyDetailFragment.this.setIndividualCloneSettingsLastCloneNumber(cloneNumber);
                        MyDetailFragment.this.loadCloneSettings();
                        // Set again because loadCloneSettings replaces mCloneSettings, e.g. with
                        // defaults carrying number 1.
                        mCloneSettings.cloneNumber = cloneNumber;
                        MyDetailFragment.this.onCloneSettingsLoaded();
                    } else {
                        // In shared mode the same settings only get the new number, without a
                        // rebuild, and the recorded last number is dropped.
                        mCloneSettings.cloneNumber = cloneNumber;
                        MyDetailFragment.this.setIndividualCloneSettingsLastCloneNumber(null);
                    }
                }
                mCloneNumberOption.refresh();
            }
        };
        // The preference goes straight onto the top-level screen, not into a category.
        PreferenceUtils.addPreference(mCloneNumberOption.bind(mOptionCallback), getPreferenceScreen());
    }

    /**
     * Adds the editable name preference bound to mCloneSettings.name with the app label as
     * default; in individual mode it sits in its own category without a visible header.
     */
    protected void addNameOption(final boolean individual) {
        final FragmentActivity activity = getActivity();
        PreferenceBuilder iconPreference = new EditTextPreferenceBuilder(activity, R.string.label_name) {
            @NonNull
            @Override
            public EditTextPreference createPreference() {
                EditTextPreference preference = new EditTextPreferenceCompat(context) {
                    @Override
                    public void setText(String text) {
                        // allow the user to enter an empty string,
                        // but reset to the default value when saved
                        if (TextUtils.isEmpty(text)) {
                            // An empty entry is accepted but stored as the app label, and the
                            // summary shows that label.
                            mCloneSettings.name = mName;
                            text = mCloneSettings.name;
                            setSummary(text);
                        }
                        super.setText(text);
                    }

                    @Override
                    public void showDialog(final Bundle state) {
                        // The dialog opens only when showNameDialog allows it; errors while
                        // showing are logged.
                        if (MyDetailFragment.this.showNameDialog()) {
                            try {
                                super.showDialog(state);
                            } catch (Exception e) {
                                Log.w(PreferenceBuilder.TAG, e);
                            }
                        }
                    }
                };
                // For packages in FIXED_LABEL_PACKAGES the dialog also shows a message about
                // changing the label.
                if (PackageNameReplacer.FIXED_LABEL_PACKAGES.contains(mPackageName)) {
                    preference.setDialogMessage(R.string.message_cannot_change_app_label);
                }
                return (EditTextPreference) preference;
            }
        }
                .bindField(mCloneSettings, "name")
                .defaultText(mName)
                .icon(R.drawable.ic_mode_edit_black_24dp);
        iconPreference.autoSummary = true;
        // Order -2 sorts the name row before rows with a higher order in the same group.
        Preference preference = iconPreference
                .inputType(532481)
                .order(-2)
                .build();
        // The wrapping category uses an empty layout and the same order, so it adds no visible
        // header.
        if (individual) {
            PreferenceCategory category = new PreferenceCategory(activity);
            category.setLayoutResource(R.layout.empty);
            category.setOrder(-2);
            getPreferenceScreen().addPreference(category);
            PreferenceUtils.addPreference(preference, category);
        } else {
            PreferenceUtils.addPreference(preference, getPreferenceScreen());
        }
    }

    /**
     * Passed to options through OptionHost.localize and used for screen titles in addOption.
     */
    public CharSequence addNewOptionIndicator(CharSequence title) {
        return ToastUtils2.addNewIndicator(getContext(), title);
    }

    /**
     * Builds every preference: decides premium, ensures settings, creates the options container
     * and host, then adds clone number, name, launcher icon options, modding options and cloning
     * options, wires the screen dialogs and fills the starred section. It runs from onCreateView
     * and again from every onCloneSettingsLoaded, each time with a new OptionsProvider and host.
     */
    protected void addPreferences() {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            Log.e(TAG, "addPreferences; no activity available");
            return;
        }
        // Besides the full version purchase, premium is granted when the package matches the
        // single package name configured here, unless Config.CURRENT.disableTestApp is set.
        String premiumPackages = Config.CURRENT.disableTestApp ? "" : ("com.alphabetlabs.deviceinfo");
        final PurchaseManager purchaseManager = PurchaseManager.getInstance(activity);
        mPremium = purchaseManager.isPurchased(FullVersionUnlock.class, false)
                || premiumPackages.equals(mPackageName);
        Log.i(TAG, "addPreferences; mPremium: " + mPremium);
        // Settings must exist before options are bound, since options read them through the host.
        initCloneSettings();
        // ART support, or an ART-compatible APK, decides whether the login workarounds and the
        // services options are offered.
        boolean artSupported = AppSetup.isArtSupported()
                || ApkMetadataReader.isArtCompatible(mApkFilePath, mPackageName);
        Log.i(TAG, "addPreferences; artSupported: " + artSupported);
        mOptions = new OptionsProvider();
        // The host reads the fragment fields on each call, so after a reload options see the new
        // settings and name.
        mOptionCallback = new OptionHost() {
            @NonNull
            @Override
            public MyDetailFragment getFragment() {
                return MyDetailFragment.this;
            }

            @NonNull
            @Override
            public Context getContext() {
                return activity;
            }

            @NonNull
            @Override
            public String getLabel() {
                return mName;
            }

            @NonNull
            @Override
            public String getKey() {
                return mPackageName;
            }

            @NonNull
            @Override
            public String getDescription() {
                return mApkFilePath;
            }

            @Nullable
            @Override
            public Bitmap getBadge() {
                return getPreviewIcon(mCloneSettings);
            }

            @Nullable
            @Override
            public Bitmap getWatermark() {
                // The watermark is the preview icon with the color, rotation and badge settings
                // applied in that order.
                Bitmap bitmap = getBadge();
                Bitmap bitmap1 = PackageNameReplacer.applyIconColor(mCloneSettings, bitmap);
                Bitmap bitmap2 = PackageNameReplacer.applyIconRotation(mCloneSettings, bitmap1);
                return PackageNameReplacer.applyIconBadge(mCloneSettings, bitmap2);
            }

            @Nullable
            @Override
            public Bitmap getIconFor(final CloneSettings cloneSettings) {
                return getPreviewIcon(cloneSettings);
            }

            @NonNull
            @Override
            public CloneSettings getCloneSettings() {
                return mCloneSettings;
            }

            @NonNull
            @Override
            public String getSourceName() {
                return getNewPackageName();
            }

            @NonNull
            @Override
            public String getOriginalPackageName() {
                return mOriginalPackageName;
            }

            @Nullable
            @Override
            public View getView() {
                return mClickedPreferenceView;
            }

            @NonNull
            @Override
            public CharSequence localize(CharSequence title) {
                return addNewOptionIndicator(title);
            }

            @Override
            public boolean isPremium() {
                return mPremium;
            }

            // Each of these four flags reports whether one particular donation item is purchased.
            @Override
            public boolean isTestMode() {
                return purchaseManager.isPurchased(SmallDonation.class, false);
            }

            @Override
            public boolean isOffline() {
                return purchaseManager.isPurchased(MediumDonation.class, false);
            }

            @Override
            public boolean isLoggedIn() {
                return purchaseManager.isPurchased(LargeDonation.class, false);
            }

            @Override
            public boolean isSupported() {
                return purchaseManager.isPurchased(HugeDonation.class, false);
            }
        };
        // The clone number option is created first because the custom package name option is
        // linked to it further down.
        boolean individualCloneSettings = getIndividualCloneSettings();
        addCloneNumberOption(individualCloneSettings);
        addNameOption(individualCloneSettings);

        PreferenceCategory launcherIconCategory = (PreferenceCategory) findPreference("category_launcher_icon");
        addOption(new IconColorSetting(), launcherIconCategory);
        addOption(new FlipIconSetting(), launcherIconCategory);
        addOption(new RotateIconSetting(), launcherIconCategory);
        addOption(new BadgeSetting(), launcherIconCategory);
        mReplaceIconOption = addOption(new ReplaceLauncherIconSetting(), launcherIconCategory);

        PreferenceCategory customizeCategory = (PreferenceCategory) findPreference("category_modding");

        // ensureLoaded runs before the modding options are added.
        PackageNameReplacer.ensureLoaded();
        addModdingOptions();

        PreferenceCategory dontModCategory = (PreferenceCategory) findPreference("category_cloning_options");
        // The dex merge option and the cloning mode option are linked both ways further down.
        Option metaLevelOption = addOption(new MergeOriginalClassesDexPref(), dontModCategory);
        if (artSupported) {
            addOption(new GooglePlayServicesWorkaroundPref(), dontModCategory);
        }
        if (artSupported) {
            addOption(new HideGooglePlayServicesPref(), dontModCategory);
        }
        // Each login option is skipped for one specific original package name and offered only
        // with ART support.
        if (!"com.facebook.katana-sample99".equals(mOriginalPackageName)
                && artSupported) {
            addOption(new FacebookLoginPref(), dontModCategory);
        }
        if (!"com.twitter.android2".equals(mOriginalPackageName)
                && artSupported) {
            addOption(new TwitterLoginPref(), dontModCategory);
        }
        Option hideOptionHideFromClonedApps = addOption(new HideFromClonedAppsPref(), dontModCategory);
        Option reclone = addOption(new IgnoreUpdatesPref(), dontModCategory);
        hideOptionHideFromClonedApps.addChildren(reclone);
        // Turning runtime modding off is only offered when the runtime modding add-on is
        // purchased.
        boolean runtimeModdingPurchased = purchaseManager.isPurchased(RuntimeModdingAddOn.class, false);
        if (runtimeModdingPurchased) {
            addOption(new DisableRuntimeModdingPref(), dontModCategory);
        }
        addOption(new IgnoreCrashesPref(), dontModCategory);
        addOption(new LocalBroadcastsServicesPref(), dontModCategory);
        addOption(new LocalActivitiesPref(), dontModCategory);
        addOption(new SkipNativeLibrariesPref(), dontModCategory);
        addOption(new SafeModePref(), dontModCategory);
        mCustomPackageNameOption = addOption(new CustomPackageNamePref(), dontModCategory);
        // The custom package name is linked to the clone number option.
        mCustomPackageNameOption.addChildren(mCloneNumberOption);
        Option cloningModePref = addOption(new CloningModeSetting(), dontModCategory);
        cloningModePref.addChildren(metaLevelOption);
        metaLevelOption.addChildren(cloningModePref);

        // The customize category may be absent, so its screens are wired only when it is found.
        if (customizeCategory != null) {
            resizePreferenceScreensWhenOpened(customizeCategory);
        }
        resizePreferenceScreensWhenOpened(getPreferenceScreen());

        // Starred options run last because they bind options from mOptions, which must be fully
        // filled.
        updateStarredOptions();
    }

    /**
     * Adds a non-clickable notice at order -1 to a group for non-premium users; a null group is
     * skipped.
     */
    protected void addPremiumNoticePreference(PreferenceGroup preferences) {
        if (!mPremium && preferences != null) {
            Activity activity = getActivity();
            NonClickablePreference preference = new NonClickablePreference(activity);
            preference.setOrder(-1);
            preference.setSummary(R.string.disabled_options_premium_version_message);
            PreferenceUtils.addPreference(preference, preferences);
        }
    }

    /**
     * Shows the settings button in the header and opens the settings menu on click.
     */
    protected void addSettingsButton() {
        View settingsButton = mView.findViewById(R.id.settings);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showSettingsPopupMenu(v);
            }
        });
    }

    /**
     * Adds a star icon to the toolbar that toggles this package in the starred apps list, saves
     * it, refreshes the master list and plays a rotation animation.
     */
    protected void addStarButton() {
        final Set<String> starredPackages = ApkMetadataReader.getStarredApps(
                PreferenceManager.getDefaultSharedPreferences(getContext()));
        ViewGroup toolbar = (ViewGroup) mView.findViewById(R.id.toolbar);
        Activity activity = getActivity();
        final ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.ic_star_border_white_24dp);
        imageView.setId(R.id.star);
        imageView.setNextFocusDownId(R.id.fab);
        imageView.setNextFocusRightId(R.id.settings);
        ViewUtils.applyPadding(imageView, 16);
        toolbar.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    Animation animation;
                    // The set read when the button was created is changed in place and written
                    // back on every toggle.
                    if (starredPackages.contains(mPackageName)) {
                        starredPackages.remove(mPackageName);
                        ApkMetadataReader.setStarredApps(mPreferences, starredPackages);
                        imageView.setImageResource(R.drawable.ic_star_border_white_24dp);
                        ToastUtils2.showMessage(getActivity(), R.string.starred_apps_unstarred_message);
                        onStarredAppsChanged();
                        animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_once_anti_clock_wise_around_center);
                    } else {
                        starredPackages.add(mPackageName);
                        ApkMetadataReader.setStarredApps(mPreferences, starredPackages);
                        imageView.setImageResource(R.drawable.ic_star_white_24dp);
                        ToastUtils2.showMessage(getActivity(), R.string.starred_apps_starred_message);
                        onStarredAppsChanged();
                        animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_once_clock_wise_around_center);
                    }
                    imageView.startAnimation(animation);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        });
        // The filled star is shown at creation when the package is already starred.
        if (starredPackages.contains(mPackageName)) {
            imageView.setImageResource(R.drawable.ic_star_white_24dp);
        }
    }

    @Override
    public void bindPreferences() {
        super.bindPreferences();
        // modify preference onclick listener to set mClickedPreferenceView
        final AdapterView listView = getListView();
        if (listView != null) {
            final AdapterView.OnItemClickListener onItemClickListener = listView.getOnItemClickListener();
            if (onItemClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mClickedPreferenceView = view;
                        onItemClickListener.onItemClick(parent, view, position, id);
                    }
                });
            }
        }
    }

    /**
     * Loads the app icon at 72 dp from the selected list entry; null when no entry is selected.
     */
    protected Drawable getApplicationIcon() {
        AppEntry applicationInfoHolder = getApplicationInfoHolder();
        return applicationInfoHolder != null
                ? applicationInfoHolder.loadIcon(getActivity(), ViewUtils.dpToPx(getContext(), 72))
                : null;
    }

    protected ApplicationInfo getApplicationInfo() {
        AppEntry applicationInfoHolder = getApplicationInfoHolder();
        return applicationInfoHolder != null ? applicationInfoHolder.getApplicationInfo(getContext()) : null;
    }

    /**
     * The selected item of the master tab is cast to AppEntry; null when no master fragment
     * matches.
     */
    protected AppEntry getApplicationInfoHolder() {
        ListItemBase masterDetailFragment = getMasterDetailFragment();
        return masterDetailFragment != null ? (AppEntry) masterDetailFragment.selectedItem : null;
    }

    @NonNull
    public AssetProvider getAssetProvider() {
        return new NullAssetStore();
    }

    protected int getFabButtonIcon() {
        return 0;
    }

    /**
     * In individual mode the package name is listed in a string set under the subclass key; the
     * base key is null, which always means shared settings.
     */
    protected boolean getIndividualCloneSettings() {
        String key = getIndividualCloneSettingsKey();
        if (key != null) {
            return mPreferences.getStringSet(key, new HashSet<String>()).contains(mPackageName);
        }
        return false;
    }

    protected String getIndividualCloneSettingsKey() {
        return null;
    }

    /**
     * Returns the master-detail fragment this fragment is attached to, otherwise <code>null</code>.
     */
    @Nullable
    public ListItemBase getMasterDetailFragment() {
        // Matches the fragment tag by prefix against the simple names of the four master fragment
        // classes to pick the matching tab of MainActivity.
        String tag = getTag();
        if (tag != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                if (tag.startsWith(OriginalAppsMasterFragment.class.getSimpleName())) {
                    return (ListItemBase) mainActivity.originalAppsTab;
                } else if (tag.startsWith(OriginalApksMasterFragment.class.getSimpleName())) {
                    return (ListItemBase) mainActivity.originalApksTab;
                } else if (tag.startsWith(ClonedAppsMasterFragment.class.getSimpleName())) {
                    return (ListItemBase) mainActivity.clonedAppsTab;
                } else if (tag.startsWith(ClonedApksMasterFragment.class.getSimpleName())) {
                    return (ListItemBase) mainActivity.clonedApksTab;
                }
            }
        }
        return null;
    }

    public OptionsProvider getOptions() {
        return mOptions;
    }

    @Override
    @SuppressLint("InflateParams")
    public ListView inflateListView() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        if (applicationInfo == null) {
            mView = super.inflateListView();
            return (ListView) mView;
        }
        final MainActivity activity = (MainActivity) getActivity();
        mName = applicationInfo.name;
        mVersionCode = getApplicationInfoHolder().versionCode;
        mVersionName = getApplicationInfoHolder().getVersionName(activity);
        mPackageName = applicationInfo.packageName;
        // The original package name is taken from the app's metadata, so a clone maps back to the
        // app it was made from.
        mOriginalPackageName = ApkMetadataReader.getOriginalPackageName(applicationInfo);
        mApkFilePath = applicationInfo.publicSourceDir;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        mPreferences = new PreferenceStore(sharedPreferences);
        mView = LayoutInflater.from(activity).inflate(R.layout.fragment_detail, null, false);
        mView.setTag(R.id.tag_fragment, this);
        // Runs after the fields are set, because the settings key is built from mPackageName.
        initCloneSettings();
        try {
            ImageView imageView = (ImageView) mView.findViewById(R.id.icon);
            PackageUtils.init();
            mApplicationIcon = BitmapUtils.toBitmap(getApplicationIcon());
            Bitmap icon = mApplicationIcon;
            // The icon is framed with a blur glow: with radius 24 px a 144 px icon gives a 192 x
            // 192 bitmap with the icon drawn at (24, 24).
            int shadowRadius = ViewUtils.dpToPx(activity, 8);
            int shadowPadding = shadowRadius * 2;
            Bitmap shadowBitmap = Bitmap.createBitmap(icon.getWidth() + shadowPadding, icon.getHeight() + shadowPadding,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shadowBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x80FFFFFF);
            float radius = shadowRadius;
            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
            // draw a glow around the icon, then the icon itself
            canvas.drawBitmap(icon.extractAlpha(), radius, radius, paint);
            canvas.drawBitmap(icon, radius, radius, null);
            imageView.setImageBitmap(shadowBitmap);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        TextView primaryLabel = (TextView) mView.findViewById(R.id.name);
        primaryLabel.setText(mName);
        TextView secondaryLabel = (TextView) mView.findViewById(R.id.version_package_name);
        showVersionName(secondaryLabel, false);
        ImageButton imageButton = (ImageButton) mView.findViewById(R.id.fab);
        // A subclass icon of 0 hides the button but keeps its space in the layout.
        int fabButtonIcon = getFabButtonIcon();
        if (fabButtonIcon != 0) {
            imageButton.setImageResource(fabButtonIcon);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFabButtonClicked();
                }
            });
        } else {
            imageButton.setVisibility(View.INVISIBLE);
        }
        // Enables the options menu so the home button reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        addSettingsButton();
        addStarButton();
        Bundle arguments = getArguments();
        // The app click is logged unless the fragment was opened with the auto_select argument.
        if (arguments == null || !arguments.getBoolean("auto_select", false)) {
            Analytics.logClickApp(mOriginalPackageName);
        }
        return (ListView) mView.findViewById(android.R.id.list);
    }

    /**
     * Must set mCloneSettings; initCloneSettings and the clone number switch rely on it.
     */
    protected abstract void loadCloneSettings();

    /**
     * This method is also intended for subclasses
     */
    protected void loadCloneSettingsPreferences(final String keyPrefix) {
        // Loads settings stored under the key for prefix, or else stored or fresh defaults
        // together with their assets. A stored entry that fails to read is logged and also falls
        // back to defaults.
        try {
            String key = getSettingsKey(keyPrefix);
            if (mPreferences.contains(key)) {
                mCloneSettings = mPreferences.getObject(key, new CloneSettings());
                return;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        CloneAssetHolder assetHolder = getDefaultCloneSettingsWithAssets();
        mCloneSettings = assetHolder.settings;
        try {
            getAssetProvider().copyFrom(assetHolder.assetStore);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOAD_SETTINGS_FILE) {
                loadSettingsFile(data);
                return;
            } else if (requestCode == REQUEST_CODE_LOAD_SETTINGS_CLONED_APK_FILE) {
                loadSettingsClonedApkFile(data);
                return;
            } else if (requestCode == REQUEST_CODE_SAVE_SETTINGS) {
                saveSettings(data);
                return;
            } else if (requestCode == ReplaceLauncherIconSetting.ITEM_ID) {
                // The option fields are set in addPreferences, which runs in onCreateView before
                // any picker can be started.
                mReplaceIconOption.iconPreference.loadIconFromIntent(data);
                return;
            } else if (requestCode == SpoofLocationOption.placePickerRequestCode) {
                mSpoofLocationOption.onPlaceSelected(data);
                return;
            } else if (requestCode == BundleAppData.EXPORT_REQUEST_CODE) {
                mBundleAppDataOption.copyFromIntent(data);
                return;
            } else if (requestCode == WelcomeMessageOption.REQUEST_CODE) {
                WelcomeMessageOption welcomeMessageOption = mWelcomeMessageOption;
                try {
                    // Stores the HTML from the editor in the welcome message dialog; a missing
                    // dialog or extra is logged.
                    welcomeMessageOption.dialog.welcomeMessage.html = data.getStringExtra("html");
                    return;
                } catch (Exception e) {
                    Log.w(WelcomeMessageOption.TAG, e);
                    return;
                }
            } else if (requestCode == ChangeDefaultFontSetting.requestCode) {
                mChangeDefaultFontOption.importFont(data);
                return;
            } else if (requestCode == NotificationSoundPref.REQUEST_CODE) {
                mNotificationSoundOption.loadCustomSound(data);
                return;
            } else if (requestCode == ReplaceNotificationIcon.REQUEST_CODE) {
                mReplaceNotificationIconOption.iconSelector.loadIconFromIntent(data);
                return;
            } else if (requestCode == LeanbackBannerImageSetting.requestCode) {
                mLeanbackBannerImageOption.saveBanner(data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        updatePreferenceScreenRect();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePreferenceScreenRect();
            }
        }, 1000L);
    }

    /**
     * Starts cloning only when checkCloningAllowed and checkOptions both pass; AppCloner then
     * shows its confirmation warning.
     */
    protected void onCloneApp() {
        if (checkCloningAllowed()) {
            checkOptions(new Runnable() {
                @Override
                public void run() {
                    // The activity is checked again because the runnable may run later from a
                    // dialog.
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        try {
                            CloneChecker cloneChecker = new CloneChecker(activity);
                            ApplicationInfo applicationInfo = getApplicationInfo();
                            CloneSettings cloneSettings = mCloneSettings;
                            AssetProvider assetProvider = getAssetProvider();
                            new AppCloner(activity, cloneChecker, applicationInfo,
                                    cloneSettings, assetProvider).confirmCloneWarning();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            ToastUtils2.showError(getActivity(), R.string.error_message_clone_app, e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds all preferences from the XML and the current settings, then notifies listeners to
     * refresh their option indicators.
     */
    protected void onCloneSettingsLoaded() {
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.fragment_detail);
        addPreferences();
        // update options indicators
        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent("id.pelteto.clone.app.intent.action.UPDATE_OPTIONS_INDICATORS"));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // recompute the rect for the new configuration
        mPreferenceScreenRect = null;
        updatePreferenceScreenRect();
    }

    /**
     * Saves the settings and assets under the "CLIPBOARD" key that onPasteSettings reads; a name
     * equal to the app label is cleared first.
     */
    protected void onCopySettings() {
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(mName, mCloneSettings.name)) {
            mCloneSettings.name = null;
        }
        try {
            CloneSettingsRepository repository = CloneSettingsRepository.getInstance(getContext());
            AssetProvider assetProvider = getAssetProvider();
            repository.saveCloneSettings("CLIPBOARD", new CloneAssetHolder(mCloneSettings, assetProvider));
            ToastUtils2.showMessage(getActivity(), R.string.settings_copied_message);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mPreferences == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            mPreferences = new PreferenceStore(sharedPreferences);
        }
        View header = mView.findViewById(R.id.header);
        if (header != null) {
            // The header's layout height sets the height of the spacer row.
            addDynamicScrolling(getListView(), header, header.getLayoutParams().height);
            startEntryAnimation();
        }
        addPreferences();
        // The result is not used; for premium-gated packages the premium dialog appears when the
        // page opens.
        checkCloningAllowed();
        return mView;
    }

    protected void onFabButtonClicked() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back press, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets to stored defaults for premium users or fresh defaults otherwise, with assets, and
     * tells the user when stored defaults were used.
     */
    protected void onResetCloneSettings() {
        try {
            AtomicBoolean foundSettings = new AtomicBoolean();
            setCloneSettingsWithAssets(getDefaultCloneSettingsWithAssets(mPremium, foundSettings));
            if (foundSettings.get()) {
                ToastUtils2.showMessage(getActivity(), R.string.default_settings_used_message);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mSpoofLocationOption.refresh(true);
        } catch (Exception e) {
            // the option may not have been created yet
        }
        if (sOrientationLock == null) {
            try {
                ListItemBase masterDetailFragment = getMasterDetailFragment();
                if (masterDetailFragment != null && !masterDetailFragment.isDualPane()) {
                    Activity activity = getActivity();
                    sOrientationLock = new OrientationLock(activity);
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * The suggested file name is the app label with the settings extension, e.g. "Name.settings".
     */
    protected void onSaveSettingsFile() {
        if (!isAdded()) {
            return;
        }
        FilePicker.saveFile(this, MyDetailFragment.REQUEST_CODE_SAVE_SETTINGS, R.string.label_save_settings,
                mName + "." + FILE_EXTENSION_SETTINGS, FILE_EXTENSION_SETTINGS, new String[]{FILE_EXTENSION_SETTINGS});
    }

    /**
     * Lists the active hidden options that would be sent and, on confirmation, writes the settings
     * into the installed clone; the dialog can be turned off per package.
     */
    protected void onSendSettingsToClone() {
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();
        final List<CharSequence> texts = new ArrayList<>();
        for (Option option : mOptions.getAll()) {
            // Each listed option is surrounded by line breaks and shown with its icon.
            if (option.isActive() && option.isHidden()) {
                texts.add("\n");
                CharSequence title = TextStyler.prependIcon(getString(
                        option.getTitleRes()), activity, option.getIconRes(), 4);
                texts.add(title);
                texts.add("\n");
            }
        }
        CharSequence message = TextUtils.concat(texts.toArray(new CharSequence[texts.size()]));
        // With no option listed, an italic "nothing selected" line is shown.
        if (TextUtils.isEmpty(message)) {
            message = TextUtils.concat("\n", Html.fromHtml("<i>" + getString(R.string.label_nothing_selected) + "</i>"), "\n");
        }
        String identifier = "send_settings_to_clone_info_" + mPackageName;
        new DontShowAgainDialog(activity, identifier, R.string.label_dont_show_again_for_this_app)
                .setTitle(R.string.runtime_options_title)
                .setMessage(TextUtils.concat("\n" + getString(R.string.runtime_options_message_1),
                        "\n", message, "\n",
                        getString(R.string.runtime_options_message_2)))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        try {
                            String newPackageName = getNewPackageName();
                            sendSettingsToClone(newPackageName);
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            ToastUtils2.showErrorDialog(getActivity(),
                                    R.string.runtime_options_title,
                                    R.string.settings_not_saved_message, e);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Premium-only; the name chosen in DefaultSettingsDialog becomes the repository key passed to
     * saveDefaultSettings.
     */
    protected void onSetDefaultSettings() {
        if (!isAdded()) {
            return;
        }
        if (!mPremium) {
            ((MainActivity) getActivity()).showPremiumPrompt(false);
            return;
        }
        CloneSettingsRepository repository = CloneSettingsRepository.getInstance(getContext());
        new DefaultSettingsDialog(getActivity(), repository, mOriginalPackageName) {
            @Override
            public void onSettingNamed(String name) {
                MyDetailFragment.this.saveDefaultSettings(name);
            }
        }.show();
    }

    /**
     * Asks the master list to reload so the starred apps are shown with their new state.
     */
    protected void onStarredAppsChanged() {
        try {
            ListItemBase masterDetailFragment = getMasterDetailFragment();
            if (masterDetailFragment != null) {
                ((MyMasterFragment) masterDetailFragment.master).updateData();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    mPurchaseSuccessfulReceiver,
                    new IntentFilter("id.pelteto.clone.app.action.PURCHASABLE_ITEM_CHANGED"));
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            saveCloneSettings();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        if (sOrientationLock != null) {
            sOrientationLock.release();
            sOrientationLock = null;
        }
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                    mPurchaseSuccessfulReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * Must store mCloneSettings; it runs in onStop, before a clone number switch and before a mode
     * switch.
     */
    protected abstract void saveCloneSettings();

    /**
     * This method is also intended for subclasses
     */
    protected void saveCloneSettingsPreferences(final String keyPrefix) {
        // The key follows the current mode and clone number, so a switch must save before changing
        // either.
        String key = getSettingsKey(keyPrefix);
        // apply writes in the background.
        mPreferences.editor()
                .put(key, mCloneSettings)
                .apply();
    }

    /**
     * Writes the settings into the installed app named by packageName when it can take them at
     * runtime, otherwise asks to update it or reports that no clone exists. Without the runtime
     * modding add-on it returns silently.
     */
    protected void sendSettingsToClone(String packageName) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PurchaseManager purchaseManager = PurchaseManager.getInstance(activity);
        if (!purchaseManager.isPurchased(RuntimeModdingAddOn.class, false)) {
            return;
        }
        try {
            ApplicationInfo appInfo = PackageUtils.getApplicationInfo(activity, packageName);
            if (appInfo != null) {
                CloneSettingsWriter writer = new CloneSettingsWriter(activity, appInfo);
                // clones without recent enough classes always need an update
                boolean updateRequired = true;
                // A missing metadata int reads as 0 and keeps the update required; at or above the
                // threshold, a missing boolean reads as true. Cases: no metadata, old version, or
                // the flag set to false need an update; otherwise settings are written.
                if (writer.appInfo.metaData != null && writer.appInfo.metaData.getInt("id.pelteto.clone.app.appClonerClassesVersionCode") >= 20180718) {
                    updateRequired = !writer.appInfo.metaData.getBoolean("id.pelteto.clone.app.runtimeModdingOptions", true);
                }
                if (updateRequired) {
                    sendSettingsToCloneShowUpdateMessage(packageName);
                } else {
                    // The second argument is passed as true when writing the settings.
                    writer.writeSettings(mCloneSettings, true);
                    sendSettingsToCloneShowSuccessMessage(packageName);
                }
            } else {
                sendSettingsToCloneShowNoCloneMessage();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            // Failures are also reported to Crashlytics before the error dialog is shown.
            Crashlytics.logException(e);
            ToastUtils2.showErrorDialog(activity, R.string.runtime_options_title,
                    R.string.settings_not_saved_message, e);
        }
    }

    /**
     * Applies the defaults tied to the original package name, so clones of a clone get those of
     * the source app.
     */
    protected void setDefaults(CloneSettings cloneSettings) {
        cloneSettings.setPackageDefaults(mOriginalPackageName);
    }

    @SuppressLint("CommitPrefEdits")
    protected void setIndividualCloneSettings(int cloneNumber, boolean individual) {
        String key = getIndividualCloneSettingsKey();
        if (key != null) {
            mCloneSettings.cloneNumber = cloneNumber;
            Set<String> stringSet = mPreferences.getStringSet(key, new HashSet<String>());
            // The set is copied before it is changed, so the set returned by the store is left as
            // it was read.
            Set<String> set = new HashSet<>(stringSet);
            if (individual) {
                set.add(mPackageName);
            } else {
                set.remove(mPackageName);
            }
            // commit writes synchronously.
            mPreferences.editor()
                    .put(key, set)
                    .commit();
            // Saved after the mode change, so the settings go to the key of the new mode before
            // the rebuild.
            saveCloneSettings();
            onCloneSettingsLoaded();
        }
    }

    /**
     * Subclasses return false to stop the name dialog from opening.
     */
    protected boolean showNameDialog() {
        return true;
    }

    /**
     * Builds the settings menu: reset, loading from a file, a cloned APK, an installed clone or a
     * custom entry, saving to a file or as default, sending to a clone, and copy and paste.
     */
    protected void showSettingsPopupMenu(final View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        CloneSettingsRepository repository = CloneSettingsRepository.getInstance(context);
        boolean hasClipboardSettings = repository.hasCloneSettings("CLIPBOARD");
        final ActionMenuBuilder menuBuilder = new ActionMenuBuilder(context);
        menuBuilder.addHeader(0).addOptionalItem(R.drawable.ic_clear_black_24dp, R.string.label_reset_settings, new Runnable() {
            @Override
            public void run() {
                onResetCloneSettings();
            }
        }, !isCloneSettingsEmpty()).addHeader(R.string.load_settings_label)
                .addItem(R.drawable.ic_folder_black_24dp, R.string.load_settings_from_file_title, new Runnable() {
                    @Override
                    public void run() {
                        onLoadSettingsFile();
                    }
                }).addItem(R.drawable.ic_archive_black_24dp, R.string.load_settings_from_cloned_apk_file_title, new Runnable() {
            @Override
            public void run() {
                onLoadSettingsClonedApkFile();
            }
        }).addItem(R.drawable.ic_android_black_24dp, R.string.load_settings_from_cloned_installed_app_title, new Runnable() {
            @Override
            public void run() {
                onLoadSettingsClonedInstalledClone();
            }
        });
        // Each repository entry with the "CUSTOM_" prefix becomes an item labelled without the
        // prefix and loaded under its full key.
        for (final String key : repository.listCloneSettings("CUSTOM_")) {
            menuBuilder.addTextItem(R.drawable.ic_star_black_24dp, StringUtils.removeStart(key, "CUSTOM_"),
                    new Runnable() {
                        @Override
                        public void run() {
                            loadDefaultSettings(key);
                        }
                    });
        }
        menuBuilder.addHeader(R.string.label_save_settings)
                .addItem(R.drawable.ic_save_black_24dp, R.string.save_settings_to_file_title, new Runnable() {
                    @Override
                    public void run() {
                        onSaveSettingsFile();
                    }
                }).addItem(R.drawable.ic_star_black_24dp, R.string.set_default_settings_title, new Runnable() {
            @Override
            public void run() {
                onSetDefaultSettings();
            }
        });
        // Sending to a clone is offered only with the runtime modding add-on and when batch
        // cloning is off.
        if (PurchaseManager.getInstance(context).isPurchased(RuntimeModdingAddOn.class, false)
                && !mCloneSettings.enableBatchCloning) {
            menuBuilder.addHeader(0)
                    .addItem(R.drawable.ic_send_black_24dp,
                            R.string.runtime_options_title, new Runnable() {
                                @Override
                                public void run() {
                                    onSendSettingsToClone();
                                }
                            });
        }
        // Paste is only shown when a "CLIPBOARD" entry exists.
        menuBuilder.addHeader(0)
                .addItem(R.drawable.ic_content_copy_black_24dp, R.string.label_copy_settings,
                        new Runnable() {
                            @Override
                            public void run() {
                                onCopySettings();
                            }
                        })
                .addOptionalItem(R.drawable.ic_content_paste_black_24dp, R.string.label_paste_settings,
                        new Runnable() {
                            @Override
                            public void run() {
                                onPasteSettings();
                            }
                        }, hasClipboardSettings)
                .show(view);
    }

    /**
     * Runs the entry animation on list view.
     */
    public void startEntryAnimation() {
        try {
            Context context = getContext();
            ListView listView = getListView();
            View button = mView.findViewById(R.id.fab);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.setInterpolator(new DecelerateInterpolator());
            set.playTogether(
                    ObjectAnimator.ofInt(listView, "scrollY", ViewUtils.dpToPx(context, 24), 0),
                    ObjectAnimator.ofFloat(listView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(button, "translationX", (ViewUtils.isRtl(context) ? -1 : 1) * ViewUtils.dpToPx(context, 64), 0f),
                    ObjectAnimator.ofFloat(button, "alpha", 0f, 1f));
            set.start();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Rebuilds the starred category: a chooser preference that calls back here when the starred
     * set changes, followed by a new preference for each starred option in the order of
     * getAllOrdered. When show_starred_options is false the category is removed instead.
     */
    protected void updateStarredOptions() {
        if (!mPreferences.getBoolean("show_starred_options", true)) {
            PreferenceUtils.removePreference(getPreferenceScreen(),
                    findPreference("category_starred_options"));
            return;
        }
        // The category must exist while the flag is on; the cast and removeAll assume it.
        PreferenceGroup starredOptionsCategory = (PreferenceCategory) findPreference(
                "category_starred_options");
        starredOptionsCategory.removeAll();
        Context context = getContext();
        PackageNameReplacer.ensureLoaded();
        starredOptionsCategory.addPreference(new StarredOptionsPreference(context, mOptions) {
            @Override
            public void onStarredOptionsChanged() {
                MyDetailFragment.this.updateStarredOptions();
            }
        });
        Set<String> optionKeys = ApkMetadataReader.getStarredOptions(mPreferences);
        // Starred options are bound a second time, so each gets a second preference in this
        // category beside the one in its own category.
        for (Option option : mOptions.getAllOrdered()) {
            if (optionKeys.contains(option.getResourceKey())) {
                Preference preference = option.bind(mOptionCallback);
                starredOptionsCategory.addPreference(preference);
            }
        }
    }
}
