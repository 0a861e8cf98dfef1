/*
 * Base for a view binding whose single variable, assetType, holds an AndroidVersionInfo. Each
 * subclass decides in setAssetType how the value reaches its views.
 */
package id.pelteto.clone.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import id.pelteto.clone.app.dialog.AndroidVersionDialog.AndroidVersionInfo;

public abstract class AssetTypeBinding extends ViewDataBinding {

    protected AndroidVersionInfo assetType;

    protected AssetTypeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setAssetType(@Nullable AndroidVersionInfo assetType);
}
