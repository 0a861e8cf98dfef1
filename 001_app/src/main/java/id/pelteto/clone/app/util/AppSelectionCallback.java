/*
 * Routes a package chosen in the app picker: when fromResources is false, that app's launcher icon
 * becomes the asset; when it is true, the app's resource-icon browser dialog opens instead.
 */
package id.pelteto.clone.app.util;

import util.PackageUtils;

final class AppSelectionCallback implements PackageUtils.OnAppSelectedListener {
    
    final IconSourceSelector selector;
    final boolean fromResources;
    
    AppSelectionCallback(IconSourceSelector selector, boolean fromResources) {
        this.selector = selector;
        this.fromResources = fromResources;
    }
    
    @Override
    public final void onAppSelected(String packageName) {
        if (!fromResources) {
            selector.setIconFromApp(packageName);
            return;
        }
        selector.showIconFileDialog(packageName);
    }
}
