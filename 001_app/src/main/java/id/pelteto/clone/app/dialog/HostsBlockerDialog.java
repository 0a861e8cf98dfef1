/*
 * Configures the hosts-based blocker: its on switch, the block-by-default flag and the hosts file
 * content. The content is held in memory as bytes until OK. It starts from the stored hosts asset
 * and can be replaced by a picked file or a download, or cleared. On OK, held content is written
 * to the asset and cleared content deletes it. Every change is gated by a donation purchase
 * checked at construction: without it the switch snaps back off and OK saves nothing. The
 * file-pick result arrives through MainActivity's activity-result listeners, and the download runs
 * on its own thread.
 */
package id.pelteto.clone.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.zagum.expandicon.ExpandIconView;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.asset.AssetProvider;
import id.pelteto.clone.app.binding.BaseExpandDialogBinding;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.items.SmallDonation;
import id.pelteto.clone.app.util.FilePicker;
import util.InputUtils;
import util.ToastUtils;
import util.ViewUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.commons.io.IOUtils;

public class HostsBlockerDialog extends AlertDialog.Builder {

    private static final String TAG = "ag";

    /**
     * Read once when the builder is created; both the switch callback and the OK handler use this
     * value.
     */
    private final boolean purchased;

    private final HostsBlockerModel model = new HostsBlockerModel();

    public HostsBlockerDialog(Context context, final CloneSettings settings, final AssetProvider assets) {
        super(context);

        PurchaseManager purchaseManager = PurchaseManager.getInstance(context);

        purchased = purchaseManager.isPurchased(SmallDonation.class, false);

        model.hostsBlocker.set(settings.hostsBlocker);
        model.blockByDefault.set(settings.blockByDefault);

        // A missing or unreadable asset leaves hostsFileContent null. That means the section
        // starts collapsed and OK deletes the asset unless new content is loaded.
        try {
            InputStream is = assets.getInputStream(AssetProvider.AssetKey.HOSTS_FILE);
            if (is != null) {
                try {
                    model.hostsFileContent.set(IOUtils.toByteArray(is));
                } finally {
                    IOUtils.closeQuietly(is);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        // Fires on every change of the switch, including the reset below. The reset sets false, so
        // the next pass fails the check and the callback stops.
        model.hostsBlocker.addOnPropertyChangedCallback(new android.databinding.Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(android.databinding.Observable observable, int propertyId) {
                // without the purchase the switch is turned back off
                if (model.hostsBlocker.get() && !purchased) {
                    model.hostsBlocker.set(false);
                    model.hostsBlocker.notifyChange();
                    // enabled is only ever set here, to true, alongside the revert. notifyChange
                    // on each field pushes the state to the bound views even when the value did
                    // not change.
                    model.enabled.set(true);
                    model.enabled.notifyChange();
                }
            }

        });

        BaseExpandDialogBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hosts_blocker_dialog, null, false);

        binding.setModel(model);

        setTitle(R.string.hosts_blocker_title);

        View contentView = binding.getRoot();

        TextView message1 = (TextView) contentView.findViewById(R.id.message1);
        // The message is formatted with the three action labels in order: allow, block, ignore.
        message1.setText(InputUtils.getFormattedText(context, R.string.hosts_blocker_message1, context.getString(R.string.label_allow), context.getString(R.string.label_block), context.getString(R.string.label_ignore)));

        TextView message2 = (TextView) contentView.findViewById(R.id.message2);
        message2.setText(InputUtils.getFormattedText(context, R.string.hosts_blocker_message2, "127\uFEFF.0.0.1 &lt;host&gt;"));

        ViewUtils2.setupTextView(message2);

        final View expandSection = contentView.findViewById(R.id.expand_section);

        final ExpandIconView expandIconView = (ExpandIconView) contentView.findViewById(R.id.expand_view);
        expandSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap animates the icon and flips expanded, so the arrow and the section
                // change together.
                expandIconView.switchState(true);
                model.expanded.set(!model.expanded.get());
            }

        });

        // Loaded content opens the section up front; the icon is switched once to match the
        // expanded state.
        if (model.hostsFileContent.get() != null) {
            expandIconView.switchState(true);
            model.expanded.set(true);
        }

        View loadHostsFileView = contentView.findViewById(R.id.load_hosts_file);
        loadHostsFileView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pick result is delivered to MainActivity's shared instance, so the listener
                // is registered there before the picker is started.
                final MainActivity activity = MainActivity.getInstance();

                PreferenceManager.OnActivityResultListener listener = new PreferenceManager.OnActivityResultListener() {

                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Unregisters on the first result it receives, even one with another
                        // request code; for such a result it then returns false.
                        activity.removeActivityResultListener(this);

                        // Must equal the request code passed to pickFile below, or the result is
                        // never handled.
                        if (requestCode == 2613) {
                            if (resultCode == Activity.RESULT_OK) {
                                try {
                                    // A cancelled pick keeps the previous content, and a read
                                    // error is logged and also leaves it unchanged.
                                    InputStream is = FilePicker.openInputStream(getContext(), data);
                                    try {
                                        model.hostsFileContent.set(IOUtils.toByteArray(is));
                                    } finally {
                                        IOUtils.closeQuietly(is);
                                    }
                                } catch (Exception e) {
                                    Log.w(TAG, e);
                                }
                            }

                            return true;
                        }

                        return false;
                    }
                };

                activity.addActivityResultListener(listener);

                FilePicker.pickFile(activity, 2613, R.string.hosts_blocker_load_hosts_file_label, new String[0]);
            }

        });

        View clearHostsFileView = contentView.findViewById(R.id.clear_hosts_file);
        clearHostsFileView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null here is what makes OK delete the stored asset instead of writing one.
                model.hostsFileContent.set(null);
            }

        });

        View loadAdawayHostsFileView = contentView.findViewById(R.id.load_adaway_hosts_file);
        loadAdawayHostsFileView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                (new Thread() {

                    @Override
                    public void run() {
                        try {
                            String url = "https://adaway.org/hosts.txt";
                            com.github.kevinsawicki.http.HttpRequest response = com.github.kevinsawicki.http.HttpRequest.get(url);
                            int statusCode = response.code();
                            // Only a 200 response is accepted. Any other status is thrown as an
                            // IOException, so it reaches the same toast as network errors.
                            if (statusCode != 200) {
                                throw new IOException((new StringBuilder("Unexpected status code: ")).append(statusCode).toString());
                            }
                            String body = response.body();
                            Log.i(TAG, (new StringBuilder("run; body: ")).append(body).toString());
                            // getBytes uses the platform default charset; the bytes replace any
                            // content picked or loaded earlier.
                            model.hostsFileContent.set(body.getBytes());
                            ToastUtils.show(R.string.file_loaded_message);
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            String message = e.getMessage();
                            // Unknown-host and timeout causes are replaced with a readable
                            // unreachable message; other failures show the exception's own message
                            // after the failure label.
                            if (e.getCause() instanceof UnknownHostException || e.getCause() instanceof SocketTimeoutException) {
                                message = context.getString(R.string.host_unreachable_message);
                            }

                            ToastUtils.show((new StringBuilder()).append(context.getString(R.string.failed_to_load_file_message)).append(" ").append(message).toString());
                        }
                    }

                }).start();
            }

        });

        setView(contentView);
        setNegativeButton(android.R.string.cancel, null);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without the purchase, OK does nothing: neither the flags nor the file are saved.
                if (purchased) {
                    settings.hostsBlocker = model.hostsBlocker.get();
                    settings.blockByDefault = model.blockByDefault.get();
                    try {
                        // Held content overwrites the asset and null deletes it. A write or delete
                        // failure is only logged, after the flags have already been stored.
                        if (model.hostsFileContent.get() != null) {
                            OutputStream os = assets.getOutputStream(AssetProvider.AssetKey.HOSTS_FILE);
                            try {
                                IOUtils.write(model.hostsFileContent.get(), os);
                            } finally {
                                IOUtils.closeQuietly(os);
                            }
                        } else {
                            assets.deleteAsset(AssetProvider.AssetKey.HOSTS_FILE);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Non-static, so each model is tied to its dialog. hostsFileContent holds the raw file bytes
     * in memory, and expanded drives the collapsible section.
     */
    public final class HostsBlockerModel {

        public final android.databinding.ObservableBoolean hostsBlocker = new android.databinding.ObservableBoolean();
        public final android.databinding.ObservableBoolean enabled = new android.databinding.ObservableBoolean();
        public final android.databinding.ObservableBoolean blockByDefault = new android.databinding.ObservableBoolean();
        public final android.databinding.ObservableBoolean expanded = new android.databinding.ObservableBoolean();
        public final android.databinding.ObservableField<byte[]> hostsFileContent = new android.databinding.ObservableField<>();
    }
}
