/*
 * Supplies an Option with what it needs from the screen that shows it. Option.bind reads the
 * context, fragment, key and clone settings from it once and keeps them. localize rewrites the
 * titles of options whose version matches, and isPremium decides whether premium-only options open
 * their dialog.
 */
package id.pelteto.clone.app.option;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.fragment.MyDetailFragment;

public interface OptionHost {

    /* Resources */

    @NonNull
    Context getContext();

    @Nullable
    Bitmap getIconFor(CloneSettings settings);

    @NonNull
    CharSequence localize(CharSequence input);

    /* Data */

    @NonNull
    MyDetailFragment getFragment();

    @NonNull
    String getLabel();

    @NonNull
    String getKey();

    @NonNull
    String getDescription();

    @Nullable
    Bitmap getBadge();

    @Nullable
    Bitmap getWatermark();

    @NonNull
    CloneSettings getCloneSettings();

    @NonNull
    String getSourceName();

    @NonNull
    String getOriginalPackageName();

    /* General */

    @Nullable
    View getView();

    boolean isPremium();

    boolean isTestMode();

    boolean isOffline();

    boolean isLoggedIn();

    boolean isSupported();
}
