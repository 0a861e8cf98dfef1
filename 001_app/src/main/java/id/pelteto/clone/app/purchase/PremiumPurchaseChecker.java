package id.pelteto.clone.app.purchase;

import android.content.Context;

import id.pelteto.clone.app.Config;

import util.PackageUtils;

/**
 * The purchase manager of a normal (non-Amazon) install. Purchases come only from the sources
 * PurchaseManager reads; nothing here adds one. configOverride is set when the premium companion
 * app is installed but older than the version the config asks for.
 */
public class PremiumPurchaseChecker extends PurchaseManager {

    public static String premiumAppPackage = "id.pelteto.clone.app.premium";

    public boolean configOverride;

    public PremiumPurchaseChecker(Context context) {
        super(context);
        int versionCode = PackageUtils.getVersionCode(context, premiumAppPackage);
        configOverride = versionCode != -1 && versionCode < Config.CURRENT.minimumAppClonerPremiumVersionCode;
    }
}
