package id.pelteto.clone.app;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every option of one clone. Options read and write the public fields directly, many of them by
 * name through reflection, and the whole object travels as Gson JSON with the field names as keys
 * (preferences, ".settings" files, clone APKs, running clones). A key missing from the JSON keeps
 * the default set here. In every enum the first constant means "no change", because a choice at
 * index 0 counts as off.
 */
public class CloneSettings implements Serializable {
    private static final long serialVersionUID = 1;

    public enum Action {
        NONE,
        START_OTHER_APP,
        EXECUTE_TASKER_TASK
    }

    public enum AllowBackup {
        NO_CHANGE,
        ENABLE,
        DISABLE
    }

    public enum AutoStart {
        NO_CHANGE,
        ENABLE,
        DISABLE
    }

    public enum ChangeImeiImsi {
        NO_CHANGE,
        HIDE,
        RANDOM,
        CUSTOM
    }

    /**
     * DEFAULT keeps the package name's length, so a custom package name must be as long as the
     * original; REBUILD lifts that rule.
     */
    public enum CloningMode {
        DEFAULT,
        REBUILD
    }

    public enum FloatingBackButtonLongPressAction {
        NONE,
        HIDE_FOR_SCREEN_TEMPORARILY,
        HIDE_FOR_SCREEN_PERMANENTLY
    }

    public enum FloatingViewSize {
        SMALL,
        MEDIUM,
        LARGE,
        HUGE
    }

    public enum IconEffect {
        NONE,
        SEPIA
    }

    public enum NotificationLightsColor {
        NO_CHANGE,
        WHITE,
        RED,
        GREEN,
        BLUE
    }

    public enum NotificationLightsPattern {
        NO_CHANGE,
        OFF,
        SLOW,
        NORMAL,
        FAST
    }

    public enum NotificationPriority {
        NO_CHANGE,
        MIN,
        LOW,
        DEFAULT,
        HIGH,
        MAX
    }

    /**
     * CUSTOM plays the sound stored as the NOTIFICATION_SOUND asset.
     */
    public enum NotificationSound {
        NO_CHANGE,
        SILENT,
        DEFAULT,
        CUSTOM
    }

    public enum NotificationVibration {
        NO_CHANGE,
        DISABLE,
        DEFAULT
    }

    public enum NotificationVisibility {
        NO_CHANGE,
        PUBLIC,
        PRIVATE,
        SECRET
    }

    public enum RotationLock {
        NONE,
        AUTO,
        LANDSCAPE,
        PORTRAIT
    }

    public enum StartExitAction {
        NONE,
        START_APP,
        EXIT_APP
    }

    /**
     * The audio stream that the volume keys control.
     */
    public enum VolumeRockerLocker {
        NO_CHANGE,
        MEDIA,
        RING,
        ALARM
    }

    /**
     * A named notification category, matched by comma-separated keywords.
     */
    public static class Category implements Serializable {
        private static final long serialVersionUID = 1;

        public String name;
        public String keywords;
        public boolean ignoreCase;

        @Override
        public boolean equals(Object obj) {
            return EqualsBuilder.reflectionEquals(this, obj);
        }

        @Override
        public int hashCode() {
            return HashCodeBuilder.reflectionHashCode(this);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class NotificationLights implements Serializable {
        private static final long serialVersionUID = 1;

        public NotificationLightsPattern notificationLightsPattern = NotificationLightsPattern.NO_CHANGE;
        public NotificationLightsColor notificationLightsColor = NotificationLightsColor.NO_CHANGE;

        @Override
        public boolean equals(Object obj) {
            return EqualsBuilder.reflectionEquals(this, obj);
        }

        @Override
        public int hashCode() {
            return HashCodeBuilder.reflectionHashCode(this);
        }
    }

    /**
     * One search/replace rule for notification texts and the parts of a notification it applies
     * to.
     */
    public static class Replacement implements Serializable {
        private static final long serialVersionUID = 1;

        public String replace;
        public String with;
        public boolean ignoreCase;
        public boolean replaceInTitle;
        public boolean replaceInContent;
        public boolean replaceInMessages;
        public boolean replaceInActions;

        public Replacement(String replace, String with, boolean ignoreCase, boolean replaceInTitle,
                           boolean replaceInContent, boolean replaceInMessages, boolean replaceInActions) {
            this.replace = replace;
            this.with = with;
            this.ignoreCase = ignoreCase;
            this.replaceInTitle = replaceInTitle;
            this.replaceInContent = replaceInContent;
            this.replaceInMessages = replaceInMessages;
            this.replaceInActions = replaceInActions;
        }

        @Override
        public boolean equals(Object obj) {
            return EqualsBuilder.reflectionEquals(this, obj);
        }

        @Override
        public int hashCode() {
            return HashCodeBuilder.reflectionHashCode(this);
        }
    }

    public boolean accessibleDataDirectory;
    public Set<String> addActivities = new HashSet<>();
    public Set<String> addPermissions = new HashSet<>();
    public Set<String> addReceivers = new HashSet<>();
    public AllowBackup allowBackup = AllowBackup.NO_CHANGE;
    public boolean allowNotificationsWhenRunning;
    public boolean allowScreenshots;
    public boolean allowSharingImages;
    public boolean allowTextSelection;
    public String androidIdSeed; // null = no seed
    public Map<String, String> androidVersion = new HashMap<>(); // Build.VERSION field name -> value; empty = no change
    public boolean appDataExportImport;
    public String appPassword;
    public boolean appPasswordAskOnlyOnce;
    public boolean appPasswordStealthMode;
    public boolean autoIncognitoMode;
    public List<String> autoPressButtons = new ArrayList<>();
    public boolean autoRemoveFromRecents;
    public Boolean autoRotate; // null = no change
    public AutoStart autoStart = AutoStart.NO_CHANGE;
    public boolean backAlwaysFinishes;
    public String badge;
    public boolean blockAllNotifications;
    public boolean blockAllToasts;
    public boolean blockByDefault;
    public Boolean bluetoothState; // null = no change
    public boolean bringAppToFrontNotification;
    public Map<String, String> buildProps = new HashMap<>(); // Build field name -> value
    public boolean bundleAppData;
    public List<String> bundleFilesDirectories = new ArrayList<>();
    public boolean bundleObb;
    public boolean changeAndroidId;
    public boolean changeDefaultFont;
    public ChangeImeiImsi changeImei = ChangeImeiImsi.NO_CHANGE;
    public ChangeImeiImsi changeImsi = ChangeImeiImsi.NO_CHANGE;
    public boolean clearCacheOnExit;
    public boolean clearCacheWhenNotUsed;
    public int clearCacheWhenNotUsedMinutes;
    public boolean clipboardTimeout;
    public int cloneNumber = 1; // 1-based; part of the package name and of the preference key in individual mode
    public CloningMode cloningMode = CloningMode.DEFAULT;
    public boolean confirmExit;
    public String customCertificate; // AES-encrypted Gson JSON of a KeyStoreInfo (KeyStoreHelper); null = no custom certificate
    public String customImei;
    public String customImsi;
    public String customPackageName;
    public boolean debugUtils;
    public NotificationLights defaultNotificationLights = new NotificationLights();
    public float densityDpiScale = 1.0f; // 1 = unchanged
    public List<String> deviceLockDeviceIdentifiers = new ArrayList<>();
    public boolean disableAccessibilityServices;
    public boolean disableActivityTransitions;
    public boolean disableAllNetworking;
    public boolean disableAppDefaults;
    public boolean disableAutoFill;
    public boolean disableBackgroundNetworking;
    public boolean disableCalendarAccess;
    public boolean disableCallLogSmsAccess;
    public boolean disableCameras;
    public boolean disableClearTextNetworking;
    public boolean disableClipboardReadAccess;
    public boolean disableClipboardWriteAccess;
    public boolean disableConnectivityChangeEvents;
    public boolean disableContactsAccess;
    public boolean disableDeviceAdmin;
    public boolean disableHardwareAcceleration;
    public boolean disableInAppSearch;
    public boolean disableLogcatLogging;
    public boolean disableMobileData;
    public boolean disableNewPictureVideoEvents;
    public boolean disablePermissionPrompts;
    public boolean disableRuntimeModdingOptions;
    public boolean disableShareActions;
    public boolean disableSpaceManagement;
    public boolean disableUsbAccessoryModeEvents;
    public boolean disableUsbHostModeEvents;
    public boolean disableWakeLocks;
    public boolean disableWatchApp;
    public boolean disableWidgets;
    public boolean documentLaunchMode;
    public boolean enableBatchCloning;
    public boolean enableTvVersion;
    public boolean excludeFromRecents;
    public boolean exitAppOnScreenOff;
    public int exitAppOnScreenOffDelaySeconds;
    public String externalStorageEncapsulationName;
    public boolean fakeCalculator;
    public String fakeCalculatorCode;
    public Action fingerprintLongTapAction = Action.NONE;
    public String fingerprintLongTapActionParam;
    public Action fingerprintTapAction = Action.NONE;
    public String fingerprintTapActionParam;
    public boolean flipIcon;
    public boolean flipIconVertically;
    public boolean floatingApp;
    public boolean floatingAppLowerTargetSdk;
    public float floatingAppOpacity = 1f;
    public boolean floatingBackButton;
    public int floatingBackButtonColor = 0xff888888;
    public boolean floatingBackButtonDoubleBackTap;
    public FloatingBackButtonLongPressAction floatingBackButtonLongPressAction = FloatingBackButtonLongPressAction.NONE;
    public float floatingBackButtonOpacity = 0.5f;
    public boolean floatingBackButtonPositionPerScreen;
    public FloatingViewSize floatingBackButtonSize = FloatingViewSize.MEDIUM;
    public boolean flushLogcatBufferOnExit;
    public float fontScale = 1.0f; // 1 = unchanged
    public boolean forceRotationLockUsingOverlay;
    public boolean freeFormWindow;
    public int fromCloneNumber = 1;
    public StartExitAction headphonesPluggedEventAction = StartExitAction.NONE;
    public StartExitAction headphonesUnpluggedEventAction = StartExitAction.NONE;
    public boolean headsUpNotifications;
    public boolean hideBluetoothMacAddress;
    public boolean hideNotch;
    public boolean hidePasswordCharacters;
    public boolean hideSimOperatorInfo;
    public boolean hideWifiInfo;
    public boolean hideWifiMacAddress;
    public boolean hostsBlocker;
    public IconEffect iconEffect = IconEffect.NONE;
    public int iconHue = 180; // seek-bar value; 180 = unchanged
    public float iconLightness; // -1..1; 0 = unchanged
    public int iconRotation = 180; // 180 = unchanged (angle = value - 180)
    public float iconSaturation; // -1..1; 0 = unchanged
    public boolean ignoreCrashes;
    public boolean ignoreCrashesShowCrashMessages;
    public boolean immersiveMode;
    public boolean immersiveModeIgnoreNotch;
    public boolean incognitoKeyboard;
    public boolean incognitoMode;
    public boolean installToSdCard;
    public Integer interruptionFilter;
    public boolean joystickPointer;
    public int joystickPointerColor = 0xff888888;
    public float joystickPointerOpacity = 0.5f;
    public boolean joystickPointerShowInitially;
    public FloatingViewSize joystickPointerSize = FloatingViewSize.MEDIUM;
    public boolean keepScreenOn;
    public String language = "";
    public boolean largerAspectRatios;
    public String launchFromBrowserScheme; // "{num}" stands for the clone number
    public boolean launchQuickSettingsTile;
    public boolean leanbackBannerImage;
    public boolean leanbackLauncherSupport;
    public boolean localOnlyNotifications;
    public Action longPressBackAction = Action.NONE;
    public String longPressBackActionParam;
    public boolean makeAssistApp;
    public boolean makeCameraApp;
    public boolean makeDebuggable;
    public boolean makeHomeApp;
    public boolean makeTestOnly;
    public boolean makeWatchApp;
    public boolean markAsGame;
    public boolean mergeCustomClassesDex;
    public int minSdkVersion; // 0 = keep
    public boolean multiWindow;
    public boolean multiWindowNoPause;
    public boolean muteMic;
    public boolean muteOnStart;
    public String name; // the clone's label; null = the app's label
    public Integer navigationBarColor;
    public boolean navigationBarColorUseStatusBarColor;
    public boolean noBackgroundServices;
    public boolean noOngoingNotifications;
    public boolean noRelayoutOnRotation;
    public List<Category> notificationCategories = new ArrayList<>();
    public Integer notificationColor;
    public boolean notificationColorUseStatusBarColor;
    public String notificationFilter;
    public NotificationPriority notificationPriority = NotificationPriority.NO_CHANGE;
    public boolean notificationQuietTime;
    public String notificationQuietTimeEnd; // "HH:mm"
    public String notificationQuietTimeStart; // "HH:mm"
    public int notificationSnoozeTimeout; // seconds; 0 = off
    public NotificationSound notificationSound = NotificationSound.NO_CHANGE;
    public List<Replacement> notificationTextReplacements = new ArrayList<>();
    public int notificationTimeout; // seconds; 0 = off
    public boolean notificationTintStatusBarIcon;
    public NotificationVibration notificationVibration = NotificationVibration.NO_CHANGE;
    public NotificationVisibility notificationVisibility = NotificationVisibility.NO_CHANGE;
    public String openLinksWith;
    public Map<String, String> overrideSharedPreferences = new HashMap<>();
    public boolean passwordProtectApp;
    public StartExitAction penButtonPressedEventAction = StartExitAction.NONE;
    public StartExitAction penDetachedEventAction = StartExitAction.NONE;
    public StartExitAction penInsertedEventAction = StartExitAction.NONE;
    public boolean persistentApp;
    public boolean persistentClipboard;
    public int pictureInPictureKeyCode;
    public boolean pictureInPictureLongPress;
    public boolean pictureInPictureNotification;
    public boolean pictureInPictureSupport;
    public StartExitAction powerConnectedEventAction = StartExitAction.NONE;
    public StartExitAction powerDisconnectedEventAction = StartExitAction.NONE;
    public boolean powerEventsDockUndockEvents;
    public boolean preserveExpansionFiles;
    public boolean pressBackAgainToExit;
    public boolean preventImmersiveMode;
    public boolean preventScreenshots;
    public boolean privateClipboard;
    public boolean randomAndroidId;
    public boolean randomizeBuildProps;
    public boolean redirectExternalStorage;
    public boolean removeLauncherIcon;
    public boolean removeLauncherIconShortcuts;
    public boolean removeNotificationActions;
    public boolean removeNotificationIcon;
    public boolean removeNotificationPeople;
    public Set<String> removePermissions = new HashSet<>();
    public boolean replaceLauncherIcon;
    public boolean replaceNotificationIcon;
    public boolean requestAllPermissions;
    public boolean requestIgnoreBatteryOptimizations;
    public boolean restoreAppDataOnEveryStart;
    public boolean restoreBrightnessOnExit;
    public boolean restoreInterruptionFilterOnExit;
    public RotationLock rotationLock = RotationLock.NONE;
    public boolean roundIconSupport;
    public boolean sandboxExternalStorage;
    public String secretDialerCode;
    public Float setBrightnessOnStart; // 0..1; null = off
    public String setClipboardDataOnStart;
    public boolean showAppInfoNotification;
    public boolean showNotificationTime;
    public boolean showOnLockScreen;
    public boolean showTouches;
    public boolean signAsSystemApp;
    public boolean simpleNotifications;
    public boolean socksProxy;
    public String socksProxyHost;
    public String socksProxyPassword;
    public int socksProxyPort = 1080;
    public String socksProxyUsername;
    public Double spoofLocationLatitude;
    public Double spoofLocationLongitude;
    public Integer statusBarColor;
    public boolean stealthMode;
    public boolean stealthModeUseFingerprint;
    public boolean stethoSupport;
    public int targetSdkVersion; // 0 = keep
    public String taskerStartTaskName;
    public String taskerStopTaskName;
    public String toastFilter;
    public Integer toolbarColor;
    public boolean toolbarColorUseStatusBarColor;
    public boolean transparentNavigationBar;
    public boolean trustAllCertificates;
    public int versionCode; // 0 = keep
    public String versionName;
    public Action volumeDownKeyAction = Action.NONE;
    public String volumeDownKeyActionParam;
    public VolumeRockerLocker volumeRockerLocker = VolumeRockerLocker.NO_CHANGE;
    public Action volumeUpDownKeyAction = Action.NONE;
    public String volumeUpDownKeyActionParam;
    public Action volumeUpKeyAction = Action.NONE;
    public String volumeUpKeyActionParam;
    public boolean waitForDebugger;
    public Boolean webViewSafeBrowsing; // null = no change
    public String welcomeMessageHtml;
    public boolean wideColorGamut;
    // Cloning and developer options (settings.flags, settings.info).
    public boolean mergeOriginalClassesDex;
    public boolean googlePlayServicesWorkaround;
    public boolean hideGooglePlayServices;
    public boolean facebookLogin;
    public boolean twitterLogin;
    public boolean hideFromClonedApps;
    public boolean ignoreUpdates;
    public boolean localBroadcastsServices;
    public boolean localActivities;
    public boolean skipNativeLibraries;
    public boolean safeMode;
    public boolean logcatViewer;
    public boolean largeHeapSupport;
    public boolean interpretedMode;
    public long appValidFrom;
    public long appValidUntil;
    public boolean clearBadgeCountOnStart;
    public boolean disableLeanback;
    public Boolean wifiState; // null = no change

    /**
     * A deep copy: nested lists, maps and rule objects are copied too.
     */
    public static CloneSettings copy(CloneSettings source) {
        return SerializationUtils.clone(source);
    }

    @Override
    public CloneSettings clone() {
        return copy(this);
    }

    /**
     * No package is known to need defaults of its own, so the built-in defaults stay as they are.
     */
    public void setPackageDefaults(String originalPackageName) {
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
