/*
 * Shows the add-ons, premium and donation items as a preference screen, along with the stored
 * payment method. Each rebuild clears the screen, inflates the XML, fills in the payment method
 * row, and then adds one row per PurchaseManager module, sorted into its category. A click starts
 * a purchase or shows an info dialog first. The payment method row can switch to Google Play, or
 * to credit card through VerificationDialog. Credit card then goes through the account picker or
 * an emailed code, and both routes end in restorePurchases. A local broadcast receiver rebuilds
 * the screen while the view exists. The shared handler carries delayed and cross-thread work from
 * the helper classes back to the fragment.
 */
package id.pelteto.clone.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.internal.Preconditions;

import id.pelteto.clone.app.Config;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.dialog.PaymentMethodDialog;
import id.pelteto.clone.app.purchase.PremiumPurchaseChecker;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.model.DonationItem;
import id.pelteto.clone.app.purchase.model.PurchasableItem;
import id.pelteto.clone.app.purchase.items.FullVersionUnlock;
import id.pelteto.clone.app.util.ToastUtils2;
import id.pelteto.clone.app.util.preference.ActionPreference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import util.ActivityLock;
import util.AppSetup;
import util.BasePreferenceFragment;
import util.DialogUtils;
import util.OnViewBoundListenerPreference;
import util.PackageUtils;
import util.PreferenceUtils;
import util.TextStyler;
import util.ToastUtils;

public class DonationsFragment extends BasePreferenceFragment {

    /**
     * Log tag shared with PaddingAdjuster and SmsVerificationThread.
     */
    static final String TAG = "f";

    /**
     * Shared with the helper classes. PaddingAdjuster is posted on it, SmsVerificationThread posts
     * its results back through it, and the credit card choice uses it for its delayed dialog.
     */
    final Handler handler = new Handler();
    /**
     * Rebuilds the whole screen on each local purchase-change broadcast. Failures are only logged,
     * so a rebuild error cannot crash the receiver.
     */
    private BroadcastReceiver purchaseChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive; intent: " + intent);
            try {
                updatePreferences();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    };

    /**
     * Keeps the string given to startAccountPicker until the picker returns. VerificationDialog
     * passes its payment method here, and onActivityResult hands this value to restorePurchases as
     * the payment method.
     */
    private String pendingAccountName;

    /**
     * Lock taken for the most recent payment method click. It is released before being replaced,
     * and when setHasOptionsMenu(false) is called.
     */
    private ActivityLock paymentMethodPicker;

    /**
     * Stores the method and account as the new payment identity, rebuilds the screen so the
     * payment row shows them, and then asks PurchaseManager to refresh. It does nothing if the
     * fragment is detached or if either string is null, empty or whitespace.
     */
    final void restorePurchases(String paymentMethod, String accountName) {
        final FragmentActivity activity = getActivity();
        if (activity == null || StringUtils.isBlank(paymentMethod) || StringUtils.isBlank(accountName)) {
            return;
        }

        PurchaseManager purchaseManager = PurchaseManager.getInstance(activity);
        purchaseManager.setPaymentMethod(paymentMethod);
        purchaseManager.setPaymentEmail(accountName);

        // The rebuild runs before updatePurchases, so the payment row changes at once instead of
        // waiting for the refresh.
        updatePreferences();

        ToastUtils2.showToast(activity, R.string.retrieve_purchases_message);
        purchaseManager.updatePurchases(null);
    }

    /**
     * Opens the account chooser in Google Play services, limited to "com.google" accounts and
     * always prompting. Request code 1 is the code that onActivityResult checks. It returns true
     * only if the activity was started. On any exception it logs, shows a toast and returns false,
     * and VerificationDialog then keeps its email dialog open.
     */
    final boolean startAccountPicker(String accountName) {
        if (getActivity() == null) {
            return false;
        }
        try {
            final String[] mAccountTypes = new String[] { "com.google" };

            Intent intent = new Intent();
            Preconditions.checkArgument(true, "We only support hostedDomain filter for account chip styled account picker");
            intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
            intent.setPackage("com.google.android.gms");
            intent.putExtra("allowableAccounts", (Serializable) null);
            intent.putExtra("allowableAccountTypes", mAccountTypes);
            intent.putExtra("addAccountOptions", (Bundle) null);
            intent.putExtra("selectedAccount", (Parcelable) null);
            intent.putExtra("alwaysPromptForAccount", true);
            intent.putExtra("descriptionTextOverride", (String) null);
            intent.putExtra("authTokenType", (String) null);
            intent.putExtra("addAccountRequiredFeatures", (String[]) null);
            intent.putExtra("setGmsCoreAccount", false);
            intent.putExtra("overrideTheme", 0);
            intent.putExtra("overrideCustomTheme", 0);
            intent.putExtra("hostedDomainFilter", (String) null);
            startActivityForResult(intent, 1);

            // Set only after startActivityForResult has returned without throwing, so a failed
            // launch leaves the earlier value in place.
            pendingAccountName = accountName;
            return true;
        } catch (Exception e) {
            Log.w(TAG, e);

            ToastUtils.show(R.string.google_account_picker_error_message);
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1 is handled. A cancel leaves the payment settings
        // unchanged. "authAccount" is the standard extra that carries the chosen account name.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String accountName = data.getStringExtra("authAccount");

            restorePurchases(pendingAccountName, accountName);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the screen again from nothing on each call. It is skipped when the fragment is not
     * added, because the receiver can fire while the fragment is detached.
     */
    private void updatePreferences() {
        Log.i(TAG, "updatePreferences; ");
        if (!isAdded()) {
            return;
        }
        final PreferenceGroup preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            // Clearing comes before inflating the XML, so repeated calls do not stack a second
            // copy of every row.
            preferenceScreen.removeAll();
        }
        addPreferencesFromResource(R.xml.fragment_add_ons_donations);

        setupPaymentMethod();

        PreferenceCategory premiumCategory = (PreferenceCategory) findPreference("category_premium");
        PreferenceCategory addOnsCategory = (PreferenceCategory) findPreference("category_add_ons");
        PreferenceCategory donationsCategory = (PreferenceCategory) findPreference("category_donations");

        // The donation text is four strings separated by blank lines. The third one has the app
        // name filled in.
        String donationsMessage3 = getString(R.string.donations_message3, getString(R.string.app_name));
        donationsCategory.findPreference("donations_message").setSummary(getString(R.string.donations_message1)
                + "\n\n" + getString(R.string.donations_message2)
                + "\n\n" + donationsMessage3
                + " " + getString(R.string.donations_message4));

        final Context context = getContext();
        final PurchaseManager purchaseManager = PurchaseManager.getInstance(context);
        // Becomes true once FullVersionUnlock is purchased, and from then on every module is
        // listed.
        boolean hidePremiumItems = purchaseManager.isPurchased(FullVersionUnlock.class, false);
        for (final PurchasableItem item : purchaseManager.getModules()) {
            boolean purchased = purchaseManager.isPurchased(item, false);

            // Until the full version is purchased, a highlighted item that is neither purchased
            // nor a DonationItem gets no row. For example, an unpurchased highlighted add-on is
            // hidden, but the same add-on already purchased is shown.
            if (hidePremiumItems || purchased || !item.isHighlighted() || item instanceof DonationItem) {
                Preference preference = new ActionPreference(context);
                preference.setIcon(item.getIconRes());
                preference.setTitle(item.getTitleRes());
                CharSequence label = item.getLabel(context);
                if (label != null) {
                    // If the item has a label, it is appended to the title in bold after a colon.
                    preference.setTitle(TextUtils.concat(preference.getTitle(), ": ", Html.fromHtml("<b>" + label + "</b>")));
                }
                int summaryRes = item.getSummaryRes();
                // A summary resource of 0 means the item has no summary, so it starts as an empty
                // string.
                CharSequence summary = summaryRes == 0 ? "" : getText(summaryRes);
                final List<Integer> messageIds = item.getMessageIds();
                // A purchased row is disabled, shows the purchased widget, and adds its purchase
                // date with a cart icon. The date goes on a new line only when a summary already
                // exists, and is added only if the stored time is nonzero.
                if (purchased) {
                    preference.setWidgetLayoutResource(R.layout.widget_purchased);
                    preference.setEnabled(false);
                    final long purchaseTime = purchaseManager.getPurchaseTime(item);
                    if (purchaseTime != 0) {
                        String date = DateUtils.formatDateTime(context, purchaseTime, 149);
                        summary = TextUtils.concat(summary, summary.length() > 0 ? "\n" : "",
                                TextStyler.withIcon(date, context, R.drawable.ic_shopping_cart_grey_400_18dp, 2));
                    }
                } else if (messageIds != null) {
                    // An unpurchased item with messages gets a bold tap-to-learn-more hint. The
                    // separating space is added only when there is a summary.
                    summary = TextUtils.concat(summary, summaryRes == 0 ? "" : " ",
                            Html.fromHtml("<b>" + getString(R.string.add_on_tap_to_learn_more_message) + "</b>"));
                }
                preference.setSummary(summary);
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference clicked) {
                        // Passed to purchase() as the callback that re-enables the clicked row.
                        // Errors are swallowed because the row may already have been replaced by a
                        // rebuild.
                        final Runnable enableButton = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    clicked.setEnabled(true);
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                        };
                        // For an item with messages, a dialog shows every message in order,
                        // separated by blank lines; three ids give m1, blank line, m2, blank line,
                        // m3. The purchase happens only through the Buy button.
                        if (messageIds != null) {
                            CharSequence message = "";
                            for (Integer messageId : messageIds) {
                                if (message.length() > 0) {
                                    message = TextUtils.concat(message, "\n\n");
                                }
                                message = TextUtils.concat(message, getText(messageId));
                            }
                            FragmentActivity activity = getActivity();
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                    .setTitle(item.getTitleRes())
                                    .setMessage(message);
                            if (!purchased) {
                                builder.setPositiveButton(R.string.label_buy_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The Buy button runs the same steps as a direct click on
                                        // an unpurchased row below. It disables the row, checks
                                        // the highlighted gate, and then purchases.
                                        clicked.setEnabled(false);
                                        MainActivity activity = (MainActivity) getActivity();
                                        if (activity == null) {
                                            return;
                                        }
                                        // Purchase state is checked again at click time. A
                                        // highlighted item is not bought while the full version is
                                        // missing; a DonationItem shows the donation text instead,
                                        // and any other highlighted item just returns.
                                        if (item.isHighlighted() && !PurchaseManager.getInstance(activity).isPurchased(FullVersionUnlock.class, false)) {
                                            if (item instanceof DonationItem) {
                                                String message = getString(R.string.donations_message3, getString(R.string.app_name))
                                                        + "\n\n" + getString(R.string.donations_message4);
                                                new AlertDialog.Builder(activity)
                                                        .setTitle(item.getTitleRes())
                                                        .setMessage(message)
                                                        .setPositiveButton(android.R.string.ok, null)
                                                        .show();
                                            }
                                            return;
                                        }
                                        PurchaseManager.getInstance(activity).purchase(activity, item, enableButton);
                                    }
                                });
                                builder.setNegativeButton(android.R.string.cancel, null);
                            } else {
                                builder.setPositiveButton(android.R.string.ok, null);
                            }
                            builder.show();
                            return true;
                        }
                        // Without messages, a click on an unpurchased row starts the purchase
                        // directly. The row is disabled first so that repeated taps cannot start a
                        // second purchase before enableButton runs.
                        if (!purchased) {
                            clicked.setEnabled(false);
                            MainActivity activity = (MainActivity) getActivity();
                            if (activity == null) {
                                return true;
                            }
                            if (item.isHighlighted() && !PurchaseManager.getInstance(activity).isPurchased(FullVersionUnlock.class, false)) {
                                if (item instanceof DonationItem) {
                                    String message = getString(R.string.donations_message3, getString(R.string.app_name))
                                            + "\n\n" + getString(R.string.donations_message4);
                                    new AlertDialog.Builder(activity)
                                            .setTitle(item.getTitleRes())
                                            .setMessage(message)
                                            .setPositiveButton(android.R.string.ok, null)
                                            .show();
                                }
                                return true;
                            }
                            PurchaseManager.getInstance(activity).purchase(activity, item, enableButton);
                        }
                        return true;
                    }
                });
                // FullVersionUnlock goes to the premium category, DonationItem goes to donations,
                // and every other module goes to add-ons.
                if (item instanceof FullVersionUnlock) {
                    PreferenceUtils.addPreference(preference, premiumCategory);
                } else if (item instanceof DonationItem) {
                    PreferenceUtils.addPreference(preference, donationsCategory);
                } else {
                    PreferenceUtils.addPreference(preference, addOnsCategory);
                }
            }
        }
    }

    /**
     * Fills the payment method row from the stored method. Google Play gets an info icon, credit
     * card shows the stored email in parentheses, and any other value gets no widget. It then
     * shows or removes the discount note and sets the click handler that changes the method.
     */
    private void setupPaymentMethod() {
        final Context context = getContext();
        final PurchaseManager purchaseManager = PurchaseManager.getInstance(context);
        final String paymentMethod = purchaseManager.getPaymentMethod();
        OnViewBoundListenerPreference preference = (OnViewBoundListenerPreference) findPreference("payment_method");
        if ("google_play_store".equals(paymentMethod)) {
            preference.setSummary(R.string.payment_method_google_play_store_title);
            preference.setWidgetLayoutResource(R.layout.widget_info);
            // The listener is attached when the row's view is bound, because the info image only
            // exists inside the inflated widget layout.
            preference.onViewBoundListener = new OnViewBoundListenerPreference.OnViewBoundListener() {
                @Override
                public void onViewBound(View view) {
                    View image = view.findViewById(R.id.image);
                    if (image != null) {
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                CharSequence message = TextUtils.concat(
                                        getString(R.string.not_unlocked_message_1), "\n\n",
                                        getString(R.string.not_unlocked_message_2, getString(R.string.app_name)), "\n\n",
                                        getString(R.string.not_unlocked_message_3, getString(R.string.app_name)));
                                AlertDialog dialog = new AlertDialog.Builder(activity)
                                        .setTitle(R.string.not_unlocked_title)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();
                                DialogUtils.prepare(dialog);
                            }
                        });
                    }
                }
            };
        } else if ("credit_card".equals(paymentMethod)) {
            preference.setSummary(context.getString(R.string.payment_method_credit_card_title) + " (" + purchaseManager.getPaymentEmail() + ")");
            // Setting the widget layout to 0 removes any widget, so the row shows no info icon.
            preference.setWidgetLayoutResource(0);
        } else {
            preference.setWidgetLayoutResource(0);
        }

        try {
            // The title is decorated only when the installed version name is exactly this string
            // and the title comes from a resource.
            if ("1.5.18".equals(PackageUtils.getVersionName(context)) && preference.getTitleRes() != 0) {
                preference.setTitle(ToastUtils2.decorateTitle(context, preference.getTitle()));
            }

            Preference paymentMethodMessagePreference = findPreference("payment_method_message");
            // The discount note appears only when the credit card discount is positive, and lists
            // the discounted methods joined with ", ". Otherwise the note row is removed from the
            // screen.
            if (Config.CURRENT.discountCreditCard > 0) {
                List<String> methods = new ArrayList<>();
                if (Config.CURRENT.discountCreditCard > 0) {
                    methods.add(context.getString(R.string.payment_method_credit_card_title));
                }
                paymentMethodMessagePreference.setSummary(TextUtils.concat(" ", TextStyler.withIcon(
                        context.getString(R.string.payment_method_discount_message, StringUtils.join(methods, ", ")),
                        context, R.drawable.ic_new_releases_black_18dp, 3)));
            } else {
                PreferenceUtils.removePreference(getPreferenceScreen(), paymentMethodMessagePreference);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Activity activity = getActivity();
                if (activity != null) {
                    // Any earlier lock is released before a new one is taken, so at most one stays
                    // held.
                    if (paymentMethodPicker != null) {
                        paymentMethodPicker.release();
                    }
                    paymentMethodPicker = new ActivityLock(activity);
                    // The dialog starts with the method that was stored when the screen was built.
                    final PaymentMethodDialog dialog = new PaymentMethodDialog(context, paymentMethod) {
                        @Override
                        public void onMethodSelected(String name) {
                            // Choosing Google Play clears the stored email and then refreshes
                            // purchases under that method.
                            if ("google_play_store".equals(name)) {
                                purchaseManager.setPaymentMethod("google_play_store");
                                purchaseManager.setPaymentEmail(null);
                                purchaseManager.updatePurchases(null);
                            } else if ("credit_card".equals(name)) {
                                // Choosing credit card shows VerificationDialog after 250 ms,
                                // through DeferredDialogRunnable, which skips the dialog if the
                                // fragment has been detached by then.
                                handler.postDelayed(new DeferredDialogRunnable(DonationsFragment.this, "credit_card", activity.getString(R.string.payment_method_credit_card_title)), 250);
                            }
                        }
                    };
                    dialog.show();
                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen is built each time a view is created. The receiver registered here is
        // unregistered in onDestroyView, so a broadcast is only received while the view exists.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        updatePreferences();
        try {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(purchaseChangeReceiver,
                    new IntentFilter("id.pelteto.clone.app.action.PURCHASABLE_ITEM_CHANGED"));
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(purchaseChangeReceiver);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Padding is set in a later main-thread message, not inside onResume.
        handler.post(new PaddingAdjuster(this));
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        // Passing false releases the payment picker lock. Passing true shows a message when the
        // PurchaseManager is a PremiumPurchaseChecker with configOverride set, and its OK action
        // opens the store page for premiumAppPackage. Errors are only logged.
        super.setHasOptionsMenu(hasMenu);

        try {
            if (!hasMenu) {
                if (paymentMethodPicker != null) {
                    paymentMethodPicker.release();
                    paymentMethodPicker = null;
                }
            } else {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                PurchaseManager purchaseManager = PurchaseManager.getInstance(activity);
                if (purchaseManager instanceof PremiumPurchaseChecker) {
                    PremiumPurchaseChecker premiumPurchaseChecker = (PremiumPurchaseChecker) purchaseManager;
                    if (premiumPurchaseChecker.configOverride) {
                        ToastUtils2.showMessage(activity, R.string.update_app_cloner_premium_app_message,
                                android.R.string.ok, new Runnable() {
                                    @Override
                                    public void run() {
                                        AppSetup.openStorePage(activity, PremiumPurchaseChecker.premiumAppPackage);
                                    }
                                });
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
}
