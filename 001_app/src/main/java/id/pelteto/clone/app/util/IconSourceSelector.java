/*
 * Drives the choice of a replacement icon for one asset slot from four sources: another app's
 * launcher icon, an icon pack, an image inside an app's resources, or an image file. Subclasses
 * supply the fragment, the icon name to look up in packs and a refresh hook. Every source ends by
 * writing into the fragment's AssetProvider under assetKey and then calling refreshIcon. Three of
 * the paths run through helper callbacks (AppSelectionCallback, IconPackClickListener,
 * StreamIconCallback) that call back into this selector's package-private members. The file path
 * is split in two: pickIconFile launches a picker with requestCode, and the host must hand the
 * returned intent to loadIconFromIntent.
 */
package id.pelteto.clone.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.dialog.IconFileDialog;
import id.pelteto.clone.app.fragment.MyDetailFragment;
import id.pelteto.clone.app.fragment.OriginalAppsMasterFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import util.ExifRotator;
import util.BitmapDecoder;
import util.FileHelper;
import util.IconPackLoader;
import util.InputStreamSource;
import util.PackageUtils;
import util.ToastUtils;

public abstract class IconSourceSelector {
    
    static final String TAG = "s";
    private final int titleResId;
    private final int requestCode;
    /* package */ final AssetProvider.AssetKey assetKey;
    
    public IconSourceSelector(int titleResId, int requestCode, AssetProvider.AssetKey assetKey) {
        this.titleResId = titleResId;
        this.requestCode = requestCode;
        this.assetKey = assetKey;
    }
    
    /**
     * The app and icon-pack entries depend on overridable hooks that both default to true. The
     * app-resources and file entries are always added, so the menu has between two and four items.
     */
    public final void showIconSourceMenu(View view) {
        final Context context = view.getContext();
        final ActionMenuBuilder menu = new ActionMenuBuilder(context).setTitle(titleResId);
        
        if (isAppSourceEnabled()) {
            menu.add(R.drawable.ic_apps_black_24dp, R.string.icon_from_app_label, new Runnable() {
                
                @Override
                public final void run() {
                    showAppSelectionDialog(false);
                }
            });
        }
        
        if (isIconPackEnabled()) menu.add(R.drawable.ic_star_black_24dp, R.string.icon_from_icon_pack_label, new Runnable() {
            
            @Override
            public final void run() {
                showIconPackDialog();
            }
        });
        
        menu.add(R.drawable.ic_folder_search_black_24dp, R.string.icon_from_app_resources_label, new Runnable() {
            
            @Override
            public final void run() {
                showAppSelectionDialog(true);
            }
        });
        
        menu.add(R.drawable.ic_folder_black_24dp, R.string.icon_from_file_label, new Runnable() {
            
            @Override
            public final void run() {
                pickIconFile();
            }
        });
        menu.show(view);
    }
    
    /**
     * The cast fails for any icon that is not a BitmapDrawable. That ClassCastException is caught
     * below and reported as the get-icon error toast. Recycling the ARGB_8888 copy rather than the
     * drawable's own bitmap leaves the bitmap held by the drawable untouched.
     */
    void setIconFromApp(String pkgName) {
        try {
            Bitmap bmp;
            OutputStream out;
            
            {
                final BitmapDrawable drawable = (BitmapDrawable) PackageUtils.getAppIcon(getFragment().getContext().getPackageManager(), pkgName);
                bmp = drawable.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
            }
            
            try {
                out = getFragment().getAssetProvider().getOutputStream(assetKey);
                try {
                    bmp.compress(Bitmap.CompressFormat.PNG, 0, out);
                } finally {
                    IOUtils.closeQuietly(out);
                }    
            } finally {
                bmp.recycle();
            }
            
            refreshIcon();
        } catch(Exception e) {
            Log.w(TAG, e);
            ToastUtils.show(R.string.get_app_icon_error_message);
        }
    }
    
    private void showIconPackDialog() {
        final Context context = getFragment().getContext();
        // The keys are used as pack package names and the values as labels. The LinkedHashMap
        // keeps insertion order, so the two lists built below stay index-aligned with the items
        // shown in the dialog.
        final LinkedHashMap<String, String> map = IconPackLoader.load(context);
        if (map.isEmpty()) {
            ToastUtils2.show(MainActivity.getInstance(), R.string.icon_from_icon_pack_not_installed_message);
            return;
        }
        
        final List<String> keys = new ArrayList<>(), values = new ArrayList<>();
        for(final String key : map.keySet()) {
            keys.add(key);
            values.add(map.get(key));
        }
        
        new AlertDialog.Builder(context)
        .setTitle(R.string.label_select_icon_pack)
        .setSingleChoiceItems(values.toArray(new CharSequence[values.size()]), -1, new IconPackClickListener(this,keys,context,values))
        .setNegativeButton(android.R.string.cancel, null)
        .show();
    }
    
    protected boolean isIconPackEnabled() {
        return true;
    }

    /**
     * The app list and the icons come from the original-apps tab's fragment. The flag only decides
     * which action AppSelectionCallback takes after a pick. The dialog is not cancelable, so it
     * closes through the cancel button or the picker's own click handling.
     */
    void showAppSelectionDialog(boolean isAppResEnabled) {
        MainActivity activity = (MainActivity) getFragment().getActivity();
        final OriginalAppsMasterFragment fragment = (OriginalAppsMasterFragment) activity.originalAppsTab.fragment;

        PackageUtils.AppPicker picker = PackageUtils.buildAppPicker(activity, fragment.getInstalledApplications(), new AppSelectionCallback(this,isAppResEnabled),new AppIconProvider(this,fragment));

        final AlertDialog dlg = new AlertDialog.Builder(activity)
        .setTitle(R.string.label_select_app)
        .setItems(picker.items, picker.clickListener)
        .setNegativeButton(android.R.string.cancel, null).create();

        dlg.setOnShowListener(picker.showListener);
        dlg.setCancelable(false);
        dlg.show();
    }
    
    private void pickIconFile() {
        FilePicker.pick(getFragment(), requestCode, R.string.replace_launcher_icon_title, new String[] { "bmp", "gif", "jpg", "png", "webp" });
    }
    
    /**
     * Copying the picked stream to a temp file lets the InputStreamSource hand out a fresh
     * FileInputStream on each open() call, and gives ExifRotator a path for reading orientation.
     * The image is decoded with 512 by 512 passed as the size bounds. The temp file is deleted
     * even if decoding or writing fails, and the source stream is closed last. Every failure
     * becomes a load-failure toast, and the refresh is skipped.
     */
    public final void loadIconFromIntent(Intent intent) {
        InputStream source = null;
        try {
            source = FilePicker.open(getFragment().getContext(), intent);
            
            final File tmpFile = FileHelper.createTempFile("img", ".tmp");
            FileUtils.copyInputStreamToFile(source, tmpFile);
            
            try {
                final Bitmap bmp = ExifRotator.rotate(BitmapDecoder.decode(new InputStreamSource() {
                    
                    @Override
                    public final InputStream open() throws FileNotFoundException {
                    return new FileInputStream(tmpFile);
                }
                }, 512, 512), tmpFile.getPath());
                
                try {
                    OutputStream out = getFragment().getAssetProvider().getOutputStream(assetKey);
                    try {
                        bmp.compress(Bitmap.CompressFormat.PNG, 0, out);
                    } finally {
                        IOUtils.closeQuietly(out);
                    }
                } finally {
                    bmp.recycle();
                }
                
                refreshIcon();
            } finally {
                tmpFile.delete();
            }
        } catch(Exception e) {
            ToastUtils.show(R.string.failed_to_load_file_message, e);
        } finally {
            IOUtils.closeQuietly(source);
        }
    }
    
    /**
     * Opens a browser over the named package's resources. Whatever stream the user picks there is
     * written verbatim by StreamIconCallback.
     */
    void showIconFileDialog(String pkgName) {
        try {
            FragmentActivity activity = getFragment().getActivity();
            IconFileDialog dlg;
                dlg = new IconFileDialog(activity,pkgName);
                dlg.listener = new StreamIconCallback(this);
                dlg.setNegativeButton(android.R.string.cancel, null).setCancelable(false).show();
        } catch(Exception e) {
            Log.w(TAG, e);
            ToastUtils.show(R.string.get_app_icon_error_message, e);
        }
    }
    
    public final void deleteIconAsset() {
        getFragment().getAssetProvider().deleteAsset(assetKey);
    }

    protected abstract MyDetailFragment getFragment();
    protected abstract String getIconName();
    protected abstract void refreshIcon();

    protected boolean isAppSourceEnabled() {
        return true;
    }
}
