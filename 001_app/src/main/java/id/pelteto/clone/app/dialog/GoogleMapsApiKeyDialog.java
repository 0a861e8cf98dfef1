/*
 * Edits the Google Maps API key held in default shared preferences under a fixed key, loading it
 * into a bindable model and saving it only on OK. The model also exposes the enclosing builder.
 * Static helpers take that builder to reach its handler and context, to show a one-time info
 * dialog whose OK button opens the key-creation page, and to open the credentials console. Browser
 * launch failures are logged and shown as an error toast rather than thrown.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.ContentBinding;
import util.ToastUtils;
import util.appcompat.DontShowAgainDialog;

public class GoogleMapsApiKeyDialog extends AlertDialog.Builder {

    private static final String TAG = "ad";

    /**
     * Created together with the builder, so it is bound to the Looper of the constructing thread;
     * reachable from outside through getHandler.
     */
    private Handler handler = new Handler();
    private ApiKeyModel model = new ApiKeyModel();

    final View contentView;

    public GoogleMapsApiKeyDialog(Context context) {
        super(context);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing preference loads as an empty string, so the field does not start null.
        model.apiKey.set(prefs.getString("google_maps_api_key", ""));

        ContentBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.google_maps_api_key_dialog, null, false);

        binding.setModel(model);

        setTitle(R.string.google_maps_api_key_title);

        contentView = binding.getRoot();

        setView(contentView);

        setNegativeButton(android.R.string.cancel, null);

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel writes nothing; OK stores whatever the field holds at that moment.
                prefs.edit().putString("google_maps_api_key", model.apiKey.get()).apply();
            }
        });
    }

    public final class ApiKeyModel extends android.databinding.BaseObservable {

        public android.databinding.ObservableField<String> apiKey = new android.databinding.ObservableField<>();

        /**
         * Lets bound code reach the enclosing builder, which is the argument the static helpers
         * below expect.
         */
        public final GoogleMapsApiKeyDialog dialog = GoogleMapsApiKeyDialog.this;

    }

    /**
     * ApiKeySelectRunnable uses this tag for its log entries.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessor for the private handler, so code outside this class can post work to it.
     */
    public static Handler getHandler(GoogleMapsApiKeyDialog mapsDialog) {
        return mapsDialog.handler;
    }

    public static void showGenerateKeyInfo(GoogleMapsApiKeyDialog mapsDialog) {
        final Context context = mapsDialog.getContext();

        // The first string is the dialog's don't-show-again key; the browser intent is sent only
        // when the user presses OK.
        new DontShowAgainDialog(context, "generate_google_maps_api_key_info", R.string.label_dont_show_again).setTitle(R.string.google_maps_api_key_title).setMessage(R.string.google_maps_api_key_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String url = "https://console.developers.google.com/flows/enableapi?apiid=maps_android_backend&keyType=CLIENT_SIDE_ANDROID";
                    Log.i(TAG, (new StringBuilder("generateGoogleMapsApiKey; url: ")).append(url).toString());
                    Uri uri = Uri.parse(url);
                    // A plain VIEW intent leaves the choice of app to the system; if nothing can
                    // handle it, startActivity throws and the catch shows the toast.
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    mapsDialog.getContext().startActivity(intent);
                } catch (Exception e) {
                    Log.w(TAG, e);
                    ToastUtils.showError("Failed to open browser.", e);
                }
            }
        }).show();
    }

    /**
     * Opens the credentials console directly, with the same logging and toast-on-failure handling
     * as the info dialog's button.
     */
    public static void openApiKeyConsole(GoogleMapsApiKeyDialog mapsDialog) {
        try {
            String url = "https://console.cloud.google.com/google/maps-apis/apis/maps-android-backend.googleapis.com/credentials";
            Log.i(TAG, (new StringBuilder("onViewManageGoogleMapsApiKey; url: ")).append(url).toString());
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            mapsDialog.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.showError("Failed to open browser.", e);
        }
    }
}
