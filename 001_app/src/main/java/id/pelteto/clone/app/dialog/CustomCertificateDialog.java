package id.pelteto.clone.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.CustomCertificateDialogBinding2;
import id.pelteto.clone.app.keystore.KeyStoreInfo;
import id.pelteto.clone.app.util.ActivityResultListenerHost;
import id.pelteto.clone.app.util.FilePicker;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import util.ToastUtils;

/**
 * Edits the signing certificate: keystore type and file, store password, key alias and key
 * password. OK writes them into the given KeyStoreInfo, which the caller saves; a cleared file
 * means no custom certificate. The keystore file is picked through the hosting activity, which must
 * be an ActivityResultListenerHost.
 */
public final class CustomCertificateDialog extends AlertDialog.Builder {

    private static final String TAG = "CustomCertificate";

    private static final int REQUEST_CODE = CustomCertificateDialog.class.hashCode() & 0xffff;

    private final CustomCertificateState state = new CustomCertificateState();

    public CustomCertificateDialog(final Context context, final KeyStoreInfo keyStoreInfo) {
        super(context);
        state.storeTypeIndex = keyStoreInfo.getStoreType().ordinal();
        state.data.set(keyStoreInfo.getData());
        state.storePassword = keyStoreInfo.getStorePassword();
        state.alias = keyStoreInfo.getAlias();
        state.keyPassword = keyStoreInfo.getKeyPassword();
        CustomCertificateDialogBinding2 binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.custom_certificate_dialog, null, false);
        binding.setState(state);
        View view = binding.getRoot();
        view.findViewById(R.id.load_keystore_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickKeyStoreFile((Activity) context);
            }
        });
        view.findViewById(R.id.clear_keystore_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.data.set(null);
            }
        });
        setTitle(R.string.custom_certificate_title);
        setView(view);
        setNegativeButton(android.R.string.cancel, null);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                keyStoreInfo.setStoreType(KeyStoreInfo.StoreType.values()[state.storeTypeIndex]);
                keyStoreInfo.setData(state.data.get());
                keyStoreInfo.setStorePassword(state.storePassword);
                keyStoreInfo.setAlias(state.alias);
                keyStoreInfo.setKeyPassword(state.keyPassword);
            }
        });
    }

    private void pickKeyStoreFile(final Activity activity) {
        final ActivityResultListenerHost host = (ActivityResultListenerHost) activity;
        host.addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQUEST_CODE) {
                    return false;
                }
                host.removeActivityResultListener(this);
                if (resultCode == Activity.RESULT_OK) {
                    InputStream input = null;
                    try {
                        input = FilePicker.openInputStream(activity, data);
                        state.data.set(IOUtils.toByteArray(input));
                    } catch (Exception e) {
                        Log.w(TAG, e);
                        ToastUtils.showError(R.string.failed_to_load_file_message, e);
                    } finally {
                        IOUtils.closeQuietly(input);
                    }
                }
                return true;
            }
        });
        FilePicker.pickFile(activity, REQUEST_CODE, R.string.custom_certificate_title, new String[0]);
    }

    public static final class CustomCertificateState {
        /** Index into KeyStoreInfo.StoreType, the order of the type spinner. */
        public int storeTypeIndex;
        /** The keystore file's bytes; null when none is loaded. */
        public final ObservableField<byte[]> data = new ObservableField<>();
        public String storePassword;
        public String alias;
        public String keyPassword;
    }
}
