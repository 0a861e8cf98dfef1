/*
 * Static client for the purchase backend. It fetches purchases for an email, verifies an email
 * with a code, and opens a card checkout in the browser. Each call builds encrypted params with
 * ParamEncoder, URL-encodes them into a "params" query value and issues the request with the
 * HttpRequest library. A non-success response becomes an IOException carrying the server's
 * error.message or the HTTP reason phrase, thrown through sneakyThrow even though the methods do
 * not declare it. fetchPurchases and verifyEmail block and belong on a worker thread.
 * checkoutCreditCard handles its own failures.
 */
package id.pelteto.clone.app.purchase.remote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.pelteto.clone.app.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.AmazonStoreDetector;
import util.CodeEncryptor;
import util.DialogUtils;
import util.PackageUtils;
import util.ToastUtils;

public class PurchaseApi {

    private static final String TAG = "a";

    /**
     * Read once when the class loads. It gates logging of full request URLs and response bodies.
     */
    private static final boolean debug = AmazonStoreDetector.isDebug();

    /**
     * Issues a GET and, on status 200, returns a map from SKU to (orderId, timestamp). Any other
     * status throws IOException.
     */
    @NonNull
    @WorkerThread
    public static Map<String, Pair<String, Long>> fetchPurchases(Context context, String email)
            throws UnsupportedEncodingException {
        Map<String, Pair<String, Long>> purchases = new HashMap<>();

        String params = ParamEncoder.buildParams(
                "email", email,
                "deviceId", AmazonStoreDetector.getDeviceId(),
                "locale", getLocale(context),
                "version", getAppVersion(context)
        );
        // URL-encoding keeps characters that are reserved in URLs intact inside the single query
        // value.
        String url = "https://purchases.example/api/purchase/v1/purchases?params=" +
                URLEncoder.encode(params, "UTF-8");
        if (debug) Log.i(TAG, "getPurchases; url: " + url);

        com.github.kevinsawicki.http.HttpRequest response = com.github.kevinsawicki.http.HttpRequest.get(url);
        int statusCode = response.code();
        String body = response.body();
        if (debug) Log.i(TAG, "getPurchases; statusCode: " + statusCode + ", body: " + body);
        if (statusCode == 200) {
            Map<String, Object> json = new Gson().fromJson(body,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());

            // A body without "items" yields an empty map, not an error.
            Collection<Map<String, String>> itms = (Collection<Map<String, String>>) json.get("items");
            if (itms != null) {
                for (Map<String, String> i : itms) {
                    // A malformed item is logged and skipped, and the rest are still collected. A
                    // missing or unparsable "purchaseTimestamp" leaves the timestamp null but
                    // keeps the item.
                    try {
                        String sku = i.get("sku");
                        String orderId = i.get("orderId");
                        Long purchaseTimestamp = null;
                        try {
                            purchaseTimestamp = Long.parseLong(i.get("purchaseTimestamp"));
                        } catch (Exception e) {
                            // ignore
                        }

                        // If the server lists a SKU twice, the later entry wins.
                        purchases.put(sku, new Pair<>(orderId, purchaseTimestamp));
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            }

            return purchases;
        } else {
            // Expects an error body shaped like {"error":{"message":...}}. If parsing fails, the
            // HTTP reason phrase is used instead.
            String message;
            try {
                JSONObject jsonObject = new JSONObject(body);
                JSONObject errorObject = jsonObject.getJSONObject("error");
                message = errorObject.getString("message");
            } catch (Exception e) {
                message = response.message();
            }

            // sneakyThrow itself throws the IOException, so the outer throw is never reached. It
            // only lets the compiler see that this branch ends.
            throw sneakyThrow(new IOException(message));
        }
    }

    /**
     * Returns the configuration's language code, such as "en", and falls back to "en" if reading
     * it fails.
     */
    @NonNull
    private static String getLocale(Context context) {
        String locale;
        try {
            locale = context.getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            locale = "en";
        }
        return locale;
    }

    /**
     * POSTs the email and an encrypted verification code. Status 200 or 204 counts as success, and
     * any other status throws IOException with the server or HTTP message.
     */
    @WorkerThread
    public static void verifyEmail(Context context, String email, String verificationCode)
            throws UnsupportedEncodingException {
        String deviceId = AmazonStoreDetector.getDeviceId();
        String locale = getLocale(context);
        String version = getAppVersion(context);
        // The verification code is encrypted with this embedded key through CodeEncryptor before
        // it is added to the params, so the plain code is never placed in the payload.
        String encryptionKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD7tgOcRw5e/zu5kRolhNiEmtghphU/82FM" +
                "/a2aV5KhYEEwrsElL3jz6LACkeQVa8vc8/VVwPNKCh0bsAPRJZa2dWon9QP723x28lsFi6hdKE9H" +
                "+7aFMHuIdj71VHu2k26z+zT/Tb5/Z5ZFxL2mUnSWiQCVlQjMP66fQoCVG8QGGwIDAQAB";
        String params = ParamEncoder.buildParams(
                "email", email,
                "code", CodeEncryptor.encrypt(verificationCode, encryptionKey),
                "deviceId", deviceId,
                "locale", locale,
                "version", version
        );
        String url = "https://purchases.example/api/verification/v1/verify-email?params=" +
                URLEncoder.encode(params, "UTF-8");
        if (debug) Log.i(TAG, "verifyEmail; url: " + url);

        com.github.kevinsawicki.http.HttpRequest response = com.github.kevinsawicki.http.HttpRequest.post(url);
        int statusCode = response.code();
        String body = response.body();
        if (debug) Log.i(TAG, "verifyEmail; statusCode: " + statusCode + ", body: " + body);
        if (statusCode != 200 && statusCode != 204) {
            String message;
            try {
                JSONObject jsonObject = new JSONObject(body);
                JSONObject errorObject = jsonObject.getJSONObject("error");
                message = errorObject.getString("message");
            } catch (Exception e) {
                message = response.message();
            }

            throw sneakyThrow(new IOException(message));
        }
    }

    /**
     * Sends exactly the same request as verifyEmail.
     */
    @WorkerThread
    public static void sendVerificationCode(Context context, String email, String verificationCode)
            throws UnsupportedEncodingException {
        verifyEmail(context, email, verificationCode);
    }

    /**
     * Formats the version as name plus code. For example, name "1.2.3" and code 45 give "1.2.3
     * (45)".
     */
    @NonNull
    private static String getAppVersion(Context context) {
        return PackageUtils.getVersionName(context) + " (" + PackageUtils.getVersionCode(context) + ")";
    }

    /**
     * Opens the checkout page in a browser and returns without waiting for the payment result. The
     * return URL is an intent URI with the "purchasereturn" scheme and this app's package name.
     */
    public static void checkoutCreditCard(Context context, String email, String sku) {
        try {
            String params = ParamEncoder.buildParams(
                    "email", email,
                    "sku", sku,
                    "returnUrl", "intent://purchases.example/#Intent;scheme=purchasereturn;package=" +
                            context.getPackageName() + ";end",
                    "locale", getLocale(context),
                    "version", getAppVersion(context)
            );
            // The current time is appended as "cc", so each checkout URL differs.
            String url = "https://purchases.example/purchase/cc/checkout?params=" +
                    URLEncoder.encode(params, "UTF-8") + "&cc=" + System.currentTimeMillis();
            if (debug) Log.i(TAG, "checkoutCreditCard; url: " + url);

            // When no activity can open the URL, a dialog shows the full URL so it can be opened
            // by hand.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.w(TAG, e);

                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.purchase_title)
                        .setMessage(context.getString(R.string.purchase_failed_to_start_browser_message1) +
                                "\n\n" + context.getString(R.string.purchase_failed_to_start_browser_message2, url))
                        .setPositiveButton(android.R.string.ok, null).show();
                DialogUtils.styleMessage(alertDialog);
                DialogUtils.applyStyle(alertDialog);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            ToastUtils.show(R.string.purchase_failed_message, e);
        }
    }

    // throws a checked exception that the calling method does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable is rethrown unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) throwable;
    }
}
