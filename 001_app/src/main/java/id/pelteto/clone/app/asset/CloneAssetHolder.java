package id.pelteto.clone.app.asset;

import id.pelteto.clone.app.CloneSettings;

/**
 * Settings together with their assets, the unit that CloneSettingsRepository saves and loads.
 */
public class CloneAssetHolder {
    public final CloneSettings settings;
    public final AssetProvider assetStore;

    public CloneAssetHolder(CloneSettings settings, AssetProvider assetStore) {
        this.settings = settings;
        this.assetStore = assetStore;
    }
}
