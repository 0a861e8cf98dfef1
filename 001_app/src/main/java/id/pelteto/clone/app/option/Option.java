/*
 * Base for every settings entry. Each Option is built with icon and title resources, then attached
 * to a host by bind, which copies the host's context and settings, builds a preference and fills
 * it through refresh. Selecting the preference goes to onSelected, which opens the subclass
 * dialog, or an explanation dialog when a premium-only option is unavailable. Runtime annotations
 * on the class tune the behaviour: Hidden, Deprecated, Version, PremiumOnly and SearchKeywords.
 * Subclasses supply state through getChecked, getSummary and isEnabled, and refresh pushes that
 * state into every preference this option created and into its direct children.
 */
package id.pelteto.clone.app.option;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.Config;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.fragment.MyDetailFragment;
import id.pelteto.clone.app.util.Analytics;
import id.pelteto.clone.app.util.preference.ActionPreference;
import id.pelteto.clone.app.util.preference.MultiLineSwitchPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.PackageUtils;
import util.PreferenceUtils;
import util.ToastUtils;

/**
 * An Option is shown as a preference item.
 */
public abstract class Option {

    private static final String logTag = "i";

    // Resources
    protected final int iconRes;
    protected final int titleRes;
    // Static data
    protected String key;
    /**
     * Every preference built by bind is kept, so refresh and setAllEnabled update all of them if
     * bind runs more than once.
     */
    protected List<Preference> preferences = new ArrayList<>();

    /**
     * This flag is static, so turning it off stops preference updates for all options at once,
     * though onBeforeRefresh still runs.
     */
    public static boolean refreshEnabled = true;

    /**
     * Static cache of the app version name, shared by all options and filled on first use by
     * matchesFlavor.
     */
    private static String cachedName;
    public OptionHost host;
    public Context context;
    public CloneSettings cloneSettings;
    public MyDetailFragment fragment;
    private List<Option> children = new ArrayList<>();

    public Option(final int iconRes, final int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    /**
     * @param e Input.
     * @return Converted to plain string.
     */
    public static String toPlainString(final CharSequence e) {
        return e.toString();
    }

    private String getCachedName() {
        if (cachedName == null)
            cachedName = PackageUtils.getVersionName(context);
        return cachedName;
    }

    private boolean isAvailable() {
        // Options with no PremiumOnly anywhere in their class chain are always available, and the
        // others need a premium host.
        return !requiresPremium() || host.isPremium();
    }

    public Preference bind(final OptionHost host) {
        this.host = host;
        this.context = host.getContext();
        this.fragment = host.getFragment();
        this.key = host.getKey();
        this.cloneSettings = host.getCloneSettings();

        final Preference preference;
        // A null checked state means a plain action row. Any non-null value gets a switch, which
        // reports changes instead of clicks.
        if (getChecked() == null) {
            preference = createPreference();
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    Option.this.onSelected();
                    return false;
                }
            });
        } else {
            preference = new MultiLineSwitchPreference(context);
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    onSelected();
                    // Returning false rejects the new value, so the switch does not flip itself on
                    // the change.
                    return false;
                }
            });
        }
        preferences.add(preference);

        // Icons are shown only when the screen is wider than 320 dp, or when the width cannot be
        // read.
        if (isLargeScreen()) {
            try {
                preference.setIcon(iconRes);
            } catch (Exception e) {
                Log.w(logTag, e);
            }
        }

        String title = context.getString(titleRes);
        // Titles go through the host's localize only for options whose Version annotation equals
        // the running version name.
        preference.setTitle(matchesFlavor() ? this.host.localize(title) : title);

        // Refresh depends on cloneSettings, which is set just above. Without it, refresh only logs
        // and returns.
        refresh(true);

        // Grey out the preference if it is unavailable
        boolean disabled = !isAvailable();
        if (disabled) {
            PreferenceUtils.setTitleColor(preference, Color.GRAY);
            PreferenceUtils.setSummaryColor(preference, Color.GRAY);
        }
        // getAnnotation can see Deprecated here because that annotation is kept at runtime.
        boolean deprecated = getClass().getAnnotation(Deprecated.class) != null;
        if (deprecated) {
            PreferenceUtils.markDeprecated(preference);
        }
        return preference;
    }

    public final void setAllEnabled(final boolean enabled) {
        for (final Preference preference : preferences)
            preference.setEnabled(enabled);
    }

    public final void addChildren(final Option... children) {
        this.children.addAll(Arrays.asList(children));
    }

    protected boolean isLargeScreen() {
        try {
            final int screenWidthDp = context.getResources().getConfiguration().screenWidthDp;
            return screenWidthDp > 320;
        } catch (final Exception ignored) {
            return true;
        }
    }

    public Boolean getChecked() {
        return null;
    }

    public final void refresh(final boolean refreshChildren) {
        if (cloneSettings == null) {
            Log.w(logTag, "notifyDataSetChanged; no clone settings available; maybe option was not added?");
            return;
        }
        onBeforeRefresh();

        // Skip updating the preferences while refreshing is disabled
        if (!refreshEnabled)
            return;

        for (final Preference preference : preferences) {
            preference.setEnabled(isEnabled());
            preference.setSummary(getSummary());
            if (preference instanceof CheckBoxPreference) {
                final Boolean checked = getChecked();
                if (checked != null)
                    ((CheckBoxPreference) preference).setChecked(checked);
            }
        }
        // Children are refreshed with false, so only direct children update, not their own
        // children.
        if (refreshChildren)
            for (final Option child : children)
                if (child != null)
                    child.refresh(false);
    }

    public boolean isActive() {
        if (!isEnabled())
            return false;

        final Boolean checked = getChecked();
        return checked != null && checked;
    }

    protected CharSequence getSummary() {
        return null;
    }

    public boolean isEnabled() {
        return true;
    }

    protected abstract void showDialog();

    protected void onBeforeRefresh() {
    }

    @NonNull
    protected Preference createPreference() {
        return new ActionPreference(context);
    }

    @NonNull
    public Set<String> getSearchKeywords() {
        final Set<String> keywords = new HashSet<>();

        // Keywords come from this class and its direct superclass only, and duplicates collapse in
        // the set.
        final SearchKeywords car = getClass().getAnnotation(SearchKeywords.class);
        if (car != null)
            Collections.addAll(keywords, car.keys());

        final SearchKeywords car2 = getClass().getSuperclass().getAnnotation(SearchKeywords.class);
        if (car2 != null)
            Collections.addAll(keywords, car2.keys());

        return keywords;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    /**
     * Derives a short key from the title resource name. For example, 'pkg:string/label_foo_title'
     * becomes 'foo' after dropping everything up to the slash, the 6-character 'label_' prefix and
     * the 6-character '_title' suffix. It falls back to the class name when the name is empty or
     * the lookup fails.
     */
    public final String getResourceKey() {
        try {
            String resourceName = context.getResources().getResourceName(getTitleRes());
            if (!TextUtils.isEmpty(resourceName)) {
                final int slash = resourceName.indexOf('/');
                if (slash != -1)
                    resourceName = resourceName.substring(slash + 1);
                if (resourceName.startsWith("label_"))
                    resourceName = resourceName.substring(6);
                return resourceName.endsWith("_title") ? resourceName.substring(0, resourceName.length() - 6) : resourceName;
            }
        } catch (final Exception e) {
            Log.w(logTag, e);
        }
        return getClass().getSimpleName();
    }

    public final void refreshAndBroadcast() {
        refresh(true);
        // The refresh reaches only this option and its children, and the local broadcast lets
        // other listeners update their indicators.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("id.pelteto.clone.app.intent.action.UPDATE_OPTIONS_INDICATORS"));
    }

    public final void onSelected() {
        // The click is logged whether or not the option is available.
        Analytics.logClickOption(getResourceKey(), key);
        if (isAvailable()) {
            showDialog();
        } else {
            try {
                View view = LayoutInflater.from(context).inflate(R.layout.option_requires_premium_version_dialog, null);

                TextView messageView = (TextView) view.findViewById(R.id.test_app_message);
                // Config can hide the test-app line. Otherwise its placeholder is replaced with a
                // link, and the text is made clickable.
                if (Config.CURRENT.disableTestApp) {
                    messageView.setVisibility(View.GONE);
                } else {
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());

                    String testAppLabel = "<a href=\"https://play.google.com/store/apps/details?id=com.example.deviceinfo\">Device Info</a>";
                    CharSequence testAppMessageText = TextUtils.replace(messageView.getText(), new String[] {"{{TEST_APP}}"}, new CharSequence[] {Html.fromHtml(testAppLabel)});
                    messageView.setText(testAppMessageText);
                }

                new AlertDialog
                        .Builder(context)
                        .setTitle(titleRes)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } catch (Exception e) {
                Log.w(logTag, e);
                // If the explanation dialog cannot be built, a toast shows the premium-required
                // message instead.
                ToastUtils.show(R.string.option_requires_premium_version_message);
            }
        }
    }

    public final boolean isHidden() {
        // Checks only the class itself. Hidden is not marked Inherited, so a subclass of a hidden
        // option is not hidden.
        return getClass().getAnnotation(Hidden.class) != null;
    }

    public final boolean matchesFlavor() {
        Version version = getClass().getAnnotation(Version.class);
        if (version != null) {
            return version.version().equals(getCachedName());
        } else {
            return false;
        }
    }

    public final boolean requiresPremium() {
        Class<?> clazz = getClass();
        // Unlike isHidden, this walks every superclass, so marking a base class PremiumOnly covers
        // all its subclasses.
        while (clazz != null) {
            if (clazz.getAnnotation(PremiumOnly.class) != null)
                return true;
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    @Override
    public String toString() {
        // Needs context, so calling this before bind throws.
        return context.getString(titleRes);
    }
}
