/*
 * Supplies the app picker with icons by looking each package name up through the original-apps
 * fragment's getApplicationIcon and casting the result to a Drawable, so the picker reuses icons
 * that fragment already provides.
 */
package id.pelteto.clone.app.util;

import android.graphics.drawable.Drawable;

import id.pelteto.clone.app.fragment.OriginalAppsMasterFragment;

import util.PackageUtils;

final class AppIconProvider implements PackageUtils.IconProvider {
    
    final IconSourceSelector selector;
    final OriginalAppsMasterFragment fragment;
    
    AppIconProvider(IconSourceSelector selector, OriginalAppsMasterFragment fragment) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final Drawable getIcon(String packageName) {
        return (Drawable) fragment.getApplicationIcon(packageName);
    }
}
