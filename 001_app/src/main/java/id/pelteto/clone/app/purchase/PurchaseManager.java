/*
 * Keeps one process-wide purchase manager: a fixed registry of purchasable items, a cached map of
 * owned purchases keyed by SKU, and the payment method and email stored in default shared
 * preferences. updatePurchases fills that map on a background thread from
 * AmazonStoreDetector.getPurchases. When the stored method is "credit_card" it also merges in
 * purchases fetched through PurchaseApi. It then broadcasts a change. isPurchased and
 * getPurchaseTime read the cached map, and can block briefly until the first fill arrives.
 * purchase either opens the card checkout or shows a dialog that leads to the package named by
 * PremiumPurchaseChecker.premiumAppPackage.
 */
package id.pelteto.clone.app.purchase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.items.FullVersionUnlock;
import id.pelteto.clone.app.purchase.items.GoogleMapsAddOn;
import id.pelteto.clone.app.purchase.items.HugeDonation;
import id.pelteto.clone.app.purchase.items.LargeDonation;
import id.pelteto.clone.app.purchase.items.MediumDonation;
import id.pelteto.clone.app.purchase.items.RuntimeModdingAddOn;
import id.pelteto.clone.app.purchase.items.SafeUpdateAddOn;
import id.pelteto.clone.app.purchase.items.SmallDonation;
import id.pelteto.clone.app.purchase.model.PurchasableItem;
import id.pelteto.clone.app.purchase.remote.PurchaseApi;
import id.pelteto.clone.app.util.Analytics;
import id.pelteto.clone.app.util.ErrorNotifier;
import id.pelteto.clone.app.util.ShowErrorTask;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import util.AmazonStoreDetector;
import util.AppSetup;
import util.DialogUtils;
import util.PackageUtils;
import util.ToastUtils;
import util.ViewUtils2;

/**
 * The singleton holds the Context passed to the first getInstance call for the life of the
 * process, which is why the static-field lint warning is suppressed.
 */
@SuppressLint("StaticFieldLeak")
public class PurchaseManager {

    private static final String TAG = "c";

    /**
     * Created on the thread that constructs the manager and bound to that thread's Looper. Posted
     * callbacks such as onComplete and the delayed app launch run there.
     */
    private final Handler           handler       = new Handler();
    private final ErrorNotifier     errorNotifier = new ErrorNotifier();

    /**
     * A LinkedHashMap keeps insertion order, so getModules lists items in the order they are put
     * in the constructor. Each key maps to an instance of that same class, which getModule relies
     * on.
     */
    private final   Map<Class<? extends PurchasableItem>, PurchasableItem> modules = new LinkedHashMap<>();
    private static PurchaseManager                                        instance;

    /**
     * Maps SKU to a pair of (order id, purchase timestamp). It stays null until the background
     * thread in updatePurchases first assigns it, and awaitPurchases polls for exactly that.
     */
    private Map<String, Pair<String, Long>> purchases;

    protected final Context context;

    /**
     * Protected so that getInstance can return a PremiumPurchaseChecker subclass in place of this
     * class.
     */
    protected PurchaseManager(Context context) {
        this.context = context;

        modules.put(FullVersionUnlock.class, new FullVersionUnlock());
        modules.put(GoogleMapsAddOn.class, new GoogleMapsAddOn());
        modules.put(SafeUpdateAddOn.class, new SafeUpdateAddOn());
        modules.put(RuntimeModdingAddOn.class, new RuntimeModdingAddOn());
        modules.put(SmallDonation.class, new SmallDonation());
        modules.put(MediumDonation.class, new MediumDonation());
        modules.put(LargeDonation.class, new LargeDonation());
        modules.put(HugeDonation.class, new HugeDonation());
    }

    public static PurchaseManager getInstance(@NonNull Context context) {
        // Locking on the class means concurrent first calls create only one instance. Later calls
        // return it and ignore their context argument.
        synchronized (PurchaseManager.class) {
            if (instance == null) {
                // The store check runs only once, when the instance is first created, and decides
                // between the base class and the PremiumPurchaseChecker subclass.
                if (AmazonStoreDetector.isAmazonStore(context)) {
                    instance = new PurchaseManager(context);
                } else {
                    instance = new PremiumPurchaseChecker(context);
                }
            }

            return instance;
        }
    }

    /**
     * Builds a title and message for a failed fetch and shows them through the ErrorNotifier.
     * Nothing is shown when no MainActivity instance exists.
     */
    private static void showFetchError(PurchaseManager purchaseManager, Exception e, int resMessage, int resTitle) {
        String message = e.getMessage();
        // Lookup and timeout failures are replaced by a generic unreachable-host text, not the raw
        // exception message.
        if (e.getCause() instanceof UnknownHostException ||
                e.getCause() instanceof SocketTimeoutException) {
            message = purchaseManager.context.getString(R.string.
                    host_unreachable_message);
        }
        // A blank message falls back to the exception's toString so the dialog is never left
        // without detail.
        if (StringUtils.isBlank(message)) {
            message = e.toString();
        } else {
            // Strips everything through the last "Exception: " (11 characters). For example,
            // "java.io.IOException: Bad request" becomes "Bad request".
            int offset = message.lastIndexOf("Exception: ");
            if (offset != -1) {
                message = message.substring(offset + 11);
            }
        }
        ErrorNotifier notifier = purchaseManager.errorNotifier;
        MainActivity activity = MainActivity.getInstance();
        String title = purchaseManager.context.getString(resTitle);
        String text = purchaseManager.context.getString(resMessage) + "\n\n" + message;
        if (activity != null) {
            // skip an error whose key is already recorded
            String key = title + text;
            if (!notifier.shownErrors.contains(key)) {
                notifier.handler.post(new ShowErrorTask(notifier, activity, title, text, key));
            }
        }
    }

    /**
     * With alwaysAwait false this returns at once. Otherwise it sleeps in 50 ms steps, up to 100
     * times (about 5 seconds), until purchases is non-null. It blocks the calling thread, and
     * interrupts are swallowed so the loop keeps going.
     */
    private void awaitPurchases(boolean alwaysAwait) {
        if (alwaysAwait) {
            for (int i = 0; purchases == null && i < 100; ++i) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Returns 0 when purchases are still not loaded after the wait, when the SKU is absent, or
     * when its timestamp could not be parsed and is null.
     */
    public long getPurchaseTime(PurchasableItem purchasableItem) {
        awaitPurchases(true);

        Pair<String, Long> purchase = purchases != null ? purchases.get(purchasableItem.getSku()) : null;
        if (purchase != null && purchase.second != null) {
            return purchase.second;
        } else {
            return 0;
        }
    }

    /**
     * Returns null for a class that is not registered. The cast always succeeds because every
     * registered key maps to its own class's instance.
     */
    public final <T extends PurchasableItem> T getModule(Class<T> clazz) {
        return clazz.cast(modules.get(clazz));
    }

    /**
     * Returns a copy, so callers cannot change the registry.
     */
    public final List<PurchasableItem> getModules() {
        return new ArrayList<>(modules.values());
    }

    /**
     * Shares the instance monitor with the synchronized block in updatePurchases, so a call waits
     * while a refresh, including its network fetch, holds the lock.
     */
    @SuppressLint("InflateParams")
    public final synchronized void purchase(@NonNull final MainActivity activity,
                        final @NonNull PurchasableItem purchasableItem,
                        final @Nullable Runnable onComplete) {
        Analytics.logClickPurchase(purchasableItem.getSku());

        // The card path only opens the checkout page. onComplete runs right after the launch, not
        // after payment, and owned items appear only after a later updatePurchases.
        if ("credit_card".equals(getPaymentMethod())) {
            PurchaseApi.checkoutCreditCard(activity, getPaymentEmail(), purchasableItem.getSku());

            if (onComplete != null) {
                onComplete.run();
            }
        } else {
            final View view = LayoutInflater.from(activity).inflate(R.layout.purchase_circle, null);
            TextView message = (TextView) view.findViewById(R.id.text);
            ViewUtils2.styleText(message);

            // If the premium package is already installed, the dialog offers to open it. Otherwise
            // it offers to install it.
            if (PackageUtils.isInstalled(activity, PremiumPurchaseChecker.premiumAppPackage)) {
                message.setText(R.string.app_cloner_premium_redirect_message);
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.app_cloner_premium_title)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The launch is posted on this manager's handler 750 ms after OK
                                // is pressed, not run inside the click callback.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_MAIN);
                                            // The target component is the premium package's
                                            // ".MainActivity" class, and NEW_TASK starts it in its
                                            // own task.
                                            intent.setClassName(PremiumPurchaseChecker.premiumAppPackage,
                                                    PremiumPurchaseChecker.premiumAppPackage + ".MainActivity");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            // A launch failure, for example when the component
                                            // does not exist, is logged and shown as a toast
                                            // instead of being thrown.
                                            Log.w(TAG, e);
                                            ToastUtils.show("Failed to start app.", e);
                                        }
                                    }
                                }, 750);
                            }
                        }).show();
                DialogUtils.applyStyle(alertDialog);
            } else {
                message.setText(R.string.app_cloner_premium_message);
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.app_cloner_premium_title)
                        .setView(view)
                        .setPositiveButton(R.string.install_app_label, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppSetup.installApp(activity, PremiumPurchaseChecker.premiumAppPackage);
                            }
                        }).show();
                DialogUtils.applyStyle(alertDialog);
            }

            // Runs as soon as the dialog is shown, without waiting for the user's choice.
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    /**
     * Returns immediately. The worker thread does all of the work, and onComplete is only posted
     * when no unexpected exception occurs.
     */
    public synchronized void updatePurchases(final Runnable onComplete) {
        Log.i(TAG, "updatePurchases; ");

        new Thread() {
            @SuppressLint("HardwareIds")
            @Override
            public void run() {
                try {
                    // purchases is replaced and any remote entries are merged while holding the
                    // instance monitor, so purchase and other synchronized callers never run
                    // between the two steps.
                    synchronized (PurchaseManager.this) {
                        purchases = AmazonStoreDetector.getPurchases(context);

                        String paymentMethod = getPaymentMethod();
                        // A stored method with this value is rewritten to the default value. The
                        // local paymentMethod still holds the value read before the rewrite.
                        if ("wechat_pay".equals(paymentMethod)) {
                            setPaymentMethod("google_play_store");
                        }
                        if ("credit_card".equals(paymentMethod)) {
                            try {
                                Map<String, Pair<String, Long>> pp =
                                        PurchaseApi.fetchPurchases(context, getPaymentEmail());
                                // Remote entries overwrite local ones that share a SKU key.
                                purchases.putAll(pp);
                            } catch (Exception e) {
                                // A failed remote fetch only shows an error. The locally read
                                // purchases are kept, and the broadcast and onComplete still
                                // follow.
                                showFetchError(PurchaseManager.this, e, R.string.retrieve_purchases_error_message,
                                        R.string.retrieve_purchases_title);
                            }
                        }
                    }

                    // Sent after the lock is released, so receivers that call back into
                    // synchronized methods do not wait on this thread.
                    sendPurchaseChangedBroadcast();

                    if (onComplete != null) {
                        handler.post(onComplete);
                    }
                } catch (Exception e) {
                    // Any other failure skips both the broadcast and onComplete and shows only a
                    // toast.
                    Log.w(TAG, e);
                    ToastUtils.show(R.string.purchase_in_app_billing_error_message);
                }
            }
        }.start();
    }

    /**
     * A null or empty value removes the key, so getPaymentMethod falls back to
     * "google_play_store". apply updates the in-memory preferences at once and writes to disk in
     * the background.
     */
    public final void setPaymentMethod(@Nullable String paymentMethod) {
        Log.i(TAG, "setPaymentMethod; paymentMethod: " + paymentMethod);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!TextUtils.isEmpty(paymentMethod)) {
            prefs.edit().putString("payment_method", paymentMethod).apply();
        } else {
            prefs.edit().remove("payment_method").apply();
        }
    }

    /**
     * Ownership depends only on whether the SKU key is present. With alwaysCheckPurchase false and
     * nothing loaded yet, the result is false without waiting.
     */
    public boolean isPurchased(PurchasableItem purchasableItem, boolean alwaysCheckPurchase) {
        awaitPurchases(alwaysCheckPurchase);
        return purchases != null && purchases.containsKey(purchasableItem.getSku());
    }

    /**
     * Returns false for a class that is not in the registry.
     */
    public final boolean isPurchased(Class<? extends PurchasableItem> clazz, boolean alwaysCheckPurchase) {
        PurchasableItem module = getModule(clazz);
        return ((module != null) && isPurchased(module, alwaysCheckPurchase));
    }

    /**
     * The same action is sent twice: once through the in-process local broadcaster and once as a
     * system broadcast on the context.
     */
    public final void sendPurchaseChangedBroadcast() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("id.pelteto.clone.app.action.PURCHASABLE_ITEM_CHANGED")
        );
        context.sendBroadcast(new Intent("id.pelteto.clone.app.action.PURCHASABLE_ITEM_CHANGED"));
    }

    /**
     * Null or empty clears the stored email, so getPaymentEmail returns null afterwards.
     */
    public final void setPaymentEmail(@Nullable String paymentEmail) {
        Log.i(TAG, "setPaymentEmail; paymentEmail: " + paymentEmail);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!TextUtils.isEmpty(paymentEmail)) {
            prefs.edit().putString("payment_email", paymentEmail).apply();
        } else {
            prefs.edit().remove("payment_email").apply();
        }
    }

    public final String getPaymentMethod() {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("payment_method", "google_play_store");
    }

    public final String getPaymentEmail() {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("payment_email", null);
    }
}
