/*
 * Shows a grid of PNG drawables taken from an installed package's APK and hands an open stream of
 * the tapped image to a StreamCallback. The constructor shows a progress spinner next to a hidden
 * RecyclerView. A background thread then opens the APK as a zip, keeps one entry per file name,
 * and posts back to the main thread to swap the spinner for the grid. The open ZipInput is shared
 * by that thread, the adapter's per-item stream reads and the dismiss listener that closes it.
 * create() must have run, as Builder.show() does, before an item click, because the click
 * dismisses through the dialog field it sets.
 */
package id.pelteto.clone.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import id.pelteto.clone.app.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kellinwood.zipio.ZioEntry;
import kellinwood.zipio.ZipInput;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import util.PackageUtils;
import util.ScreenUtils;
import util.ViewUtils;
import util.ViewUtils2;

public class IconFileDialog extends AlertDialog.Builder {
    
    static final String TAG = "ai";

    /**
     * Kept open after the scan because thumbnails and clicks read entry streams from it later. It
     * is released by closeZip() on dismiss or finalization.
     */
    private ZipInput zipInput;

    /**
     * Optional. When null, a tap only dismisses the dialog.
     */
    public StreamCallback listener;

    /**
     * The no-argument Handler binds to the constructing thread's looper, so the posted UI updates
     * run on the thread that built the dialog.
     */
    private Handler handler = new Handler();

    /**
     * Side length in pixels of each square thumbnail.
     */
    private int thumbnailSize;
    /**
     * Assigned in create(). Item clicks dismiss through it.
     */
    AlertDialog dialog;

    public IconFileDialog(final Activity activity, String packageName) {
        super(activity);

        final ApplicationInfo appInfo = PackageUtils.getApplicationInfo(getContext(), packageName);
        try {
            setTitle(appInfo.loadLabel(activity.getPackageManager()));

        } catch (Exception e) {
            // If the label can't be loaded, this is only logged and the dialog stays untitled.
            Log.w(TAG, e);
        }

        Point point = ScreenUtils.getScreenSize(activity);
        thumbnailSize = ViewUtils.dpToPx(getContext(), 55.0F);
        // Column count is the screen width divided by 1.75 thumbnails. For example, 55dp at
        // density 2 is 110px, and 1080 / 192.5 = 5.61, which rounds to 6 columns.
        int i = Math.round(point.x / (thumbnailSize * 1.75F));
        final RecyclerView recyclerView = new RecyclerView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);

        ViewUtils.setMarginTopDp(recyclerView, 8.0F);
        ViewUtils.setMarginBottomDp(recyclerView, 24.0F);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, i));

        final ImageAdapter adapter = new ImageAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Stays hidden while the spinner shows, and is only revealed once the scan succeeds.
        recyclerView.setVisibility(View.GONE);

        final ProgressBar progressBar = new ProgressBar(activity);

        IndeterminateCircularProgressDrawable indeterminateDrawable = new IndeterminateCircularProgressDrawable(activity);
        Resources resources = activity.getResources();
        int colorAccentResId = R.color.colorAccent;
        indeterminateDrawable.setTint(resources.getColor(colorAccentResId));

        progressBar.setProgressDrawable(indeterminateDrawable);
        progressBar.setIndeterminateDrawable(indeterminateDrawable);
        ViewUtils.setPaddingDp(progressBar, 32.0F);
        ViewUtils.setMarginStartDp(progressBar, 16.0F);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(progressBar);

        linearLayout.addView(recyclerView);
        setView(linearLayout);

        // Reading the archive is file I/O, so the scan runs off the UI thread.
        new Thread() {

            @Override
            public final void run() {
                try {

                    zipInput = ZipInput.read(appInfo.publicSourceDir);
                    // LinkedHashMap keeps names in first-seen order, and replacing a value keeps
                    // its original position, so grid order follows the entry iteration.
                    final Map<String, ZioEntry> map = new LinkedHashMap<>();

                    Map<String, ZioEntry> entries = zipInput.getEntries();
                    for (String str : entries.keySet()) {
                        // Accepts every res/drawable* qualifier directory. It rejects non-PNGs,
                        // nine-patches and paths containing "/abc_".
                        if (str != null && str.startsWith("res/drawable") && str.endsWith(".png") && !str.endsWith(".9.png") && !str.contains("/abc_")) {
                            Log.i(TAG, "ImageResourcesDialog; key: " + str);
                            // Keying by the bare file name merges density variants such as
                            // res/drawable-hdpi/x.png and res/drawable-xxhdpi/x.png into one cell.
                            String pathName = FilenameUtils.getName(str);
                            ZioEntry zioEntry = entries.get(str);
                            if (zioEntry != null) {
                                // keep the largest image for each file name
                                ZioEntry entry = map.get(pathName);
                                // The entry with the larger getSize() wins. On a tie the first one
                                // seen is kept.
                                if (entry == null || entry.getSize() < zioEntry.getSize())
                                    map.put(pathName, zioEntry);
                            }
                        }
                    }
                    // View changes have to run on the handler's thread, so the result is posted
                    // rather than applied here.
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            ImageAdapter imageAdapter = adapter;
                            Collection<ZioEntry> collection = map.values();
                            // Appends to the adapter's list rather than replacing it, then
                            // refreshes the whole grid.
                            imageAdapter.entries.addAll(collection);
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (final Exception e) {
                    Log.w(TAG, e);
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // On failure the grid stays hidden, so the dialog shows only its title
                            // and buttons plus a toast with the exception text.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Nulls the field after closing, so a second call, such as finalize after a dismiss, does
     * nothing. Close errors are swallowed.
     */
    private void closeZip() {
        if (zipInput != null) {
            try {
                zipInput.close();
                
            } catch (Exception ignored) {
            }
            zipInput = null;
        }
    }

    @Override
    public AlertDialog create() {
    	// Overridden to keep the dialog for item clicks and to close the archive whenever the
    	// dialog is dismissed.
    	dialog = super.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                closeZip();
            }
        });
        
        return dialog;
		
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // A second route to release the archive if this builder is garbage-collected.
        closeZip();
    }

    public interface StreamCallback {
        void onSelect(InputStream is);
    }

    public final class ImageAdapter extends RecyclerView.Adapter {

        private Context context;

        /**
         * Filled once by the posted runnable on the handler's thread.
         */
        List<ZioEntry> entries = new ArrayList<>();

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final int getItemCount() {
            return entries.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            ((ImageView) holder.itemView).setImageDrawable(null);
            holder.itemView.setTag(null);
            try {
                ZioEntry zioEntry = entries.get(i);
                InputStream inputStream = zioEntry.getInputStream();

                try {

                    // Each bind decodes the full PNG from the zip, then stretches it to a
                    // thumbnailSize square without keeping the aspect ratio. If decodeStream
                    // returns null, the exception that follows is logged and the cell stays blank.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, thumbnailSize, thumbnailSize, false);
                    ((ImageView) holder.itemView).setImageBitmap(scaledBitmap);

                    // The tag is only set after a successful decode, and the click handler reads
                    // it back.
                    holder.itemView.setTag(zioEntry);
                } finally {
                    // The entry stream is closed whether or not decoding succeeded.
                    IOUtils.closeQuietly(inputStream);
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Context context = this.context;
            ImageView imageView = new ImageView(context);
            ViewUtils.setPaddingDp(imageView, 4.0F);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    if (listener != null) {
                        try {
                            // Opens a fresh stream for the tapped entry and does not close it
                            // here. A null tag from a failed bind throws inside this try and is
                            // only logged.
                            ZioEntry zioEntry = (ZioEntry) view.getTag();
                            listener.onSelect(zioEntry.getInputStream());
                            
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }
                    }
                    // Runs whether or not a listener exists or the selection failed.
                    dialog.dismiss();
                }
            });

            ViewUtils2.enableRipple(imageView);
            return new ImageViewHolder(imageView);
        }

        public final class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageViewHolder(View view) {
                super(view);
            }
        }

    }
    
}
