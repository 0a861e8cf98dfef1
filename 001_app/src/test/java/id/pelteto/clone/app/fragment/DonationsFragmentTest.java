/*
 * Drives the tab of the main screen that sells premium, add-ons and donations, under Robolectric,
 * and checks that each purchase or restore path tried here ends with no item counted as purchased.
 * Each test first calls openTab. It resets the purchase manager's static instance, marks
 * onboarding done, starts MainActivity and drains the intents fired during start-up, so later
 * getNextStartedActivity calls see only what a click started. Taps go through click, which
 * advances the main looper one second, and dialogs are then read with
 * ShadowDialog.getLatestDialog. Flows that finish later are awaited by polling the latest dialog
 * or toast in bounded loops. All five tests end with anyPurchased false.
 */
package id.pelteto.clone.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.purchase.PremiumPurchaseChecker;
import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.model.PurchasableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The PREMIUM / ADD-ONS / DONATIONS tab: its items, Buy and restoring purchases, all ending unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class DonationsFragmentTest {
    /**
     * The application context shared by the test and the activity it starts.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences of that context, so values written here before openTab are already there
     * when the activity starts.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private MainActivity main;
    private DonationsFragment tab;

    private void openTab() {
        // the purchase manager is a process-wide single instance: each test starts a new "process"
        ReflectionHelpers.setStaticField(PurchaseManager.class, "instance", null);
        // Written before the activity is built, so the activity sees it from its first start-up
        // step.
        prefs.edit().putBoolean("onboarding_completed", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is pulled out of MainActivity's private premiumTab field by reflection.
        tab = ReflectionHelpers.getField(main, "premiumTab");
        // One second of main-looper time lets start-up work that was posted or delayed run before
        // the intents are drained.
        idle(1);
        // Each call removes one recorded intent, so the empty loop ends only when the queue is
        // empty. Without it, the first assertion on an intent would see a start-up intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own intents
        }
    }

    /**
     * Advances the paused main looper's clock by the given seconds and runs every task that falls
     * due in that span, delayed ones included.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Calls the non-public performClick(PreferenceScreen) overload by reflection, as a tap on the
     * row would, with the tab's own screen. It then idles one second so the dialog or intent the
     * click produces is in place.
     */
    private void click(Preference preference) {
        ReflectionHelpers.callInstanceMethod(preference, "performClick",
                ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, tab.getPreferenceScreen()));
        idle(1);
    }

    /**
     * Reads the dialog's standard message view; String.valueOf keeps a null text from throwing,
     * but a dialog without that view still throws.
     */
    private static String message(Dialog dialog) {
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /**
     * Depth-first walk that adds every view of the given type under view, the root included, to
     * out. It returns the first one in walk order, or null when none matched. Recursive calls
     * share the list, so each caller passes a fresh empty one.
     */
    private static <T extends View> T find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, out);
        return out.isEmpty() ? null : out.get(0);
    }

    /** Payment method → credit card: the e-mail dialog of the restore. */
    private Dialog chooseCreditCard() {
        click(tab.findPreference("payment_method"));
        // Any radio button in the chooser leads to its root view, from which the credit-card
        // button is then looked up by id.
        Dialog methods = ShadowDialog.getLatestDialog();
        ((RadioButton) find(methods.getWindow().getDecorView(), RadioButton.class, new ArrayList<RadioButton>())
                .getRootView().findViewById(R.id.credit_card)).performClick();
        // The credit-card choice closes into a second dialog, which needs looper time to show.
        idle(1);
        Dialog email = ShadowDialog.getLatestDialog();
        // If the latest dialog were still the chooser, choosing credit card would have opened
        // nothing and the restore steps would act on the wrong dialog.
        assertNotSame(methods, email);
        return email;
    }

    /**
     * Returns true at the first module the manager reports purchased. With no modules it returns
     * false.
     */
    private boolean anyPurchased() {
        PurchaseManager manager = PurchaseManager.getInstance(app);
        for (PurchasableItem item : manager.getModules()) {
            if (manager.isPurchased(item, false)) return true;
        }
        return false;
    }

    @Test
    public void listsTheItemsUnpurchasedAndBuyOffersTheCompanionApp() {
        openTab();
        PreferenceCategory premium = (PreferenceCategory) tab.findPreference("category_premium");
        PreferenceCategory addOns = (PreferenceCategory) tab.findPreference("category_add_ons");
        PreferenceCategory donations = (PreferenceCategory) tab.findPreference("category_donations");
        // One premium row; the donations category holds five rows.
        assertEquals(1, premium.getPreferenceCount());
        // the runtime-modding add-on is highlighted: shown only to premium users
        assertEquals(2, addOns.getPreferenceCount());
        assertEquals(1 + 4, donations.getPreferenceCount());
        Preference goPremium = premium.getPreference(0);
        assertEquals(app.getString(R.string.label_go_premium), String.valueOf(goPremium.getTitle()));
        assertTrue(goPremium.isEnabled());
        // An unpaid premium row does not use the purchased widget layout.
        assertNotEquals(R.layout.widget_purchased, goPremium.getWidgetLayoutResource());

        // a donation needs the premium version first: the tab says so and sells nothing
        click(donations.getPreference(1));
        assertTrue(message(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.donations_message4)));

        // With no payment method stored and the companion package not installed, Buy opens a
        // dialog about the companion app rather than a checkout.
        buyPremium();
        AlertDialog companion = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = companion.findViewById(R.id.text);
        assertEquals(app.getString(R.string.app_cloner_premium_message), String.valueOf(text.getText()));
        // Accepting that dialog starts a VIEW intent whose data ends in id= followed by
        // premiumAppPackage.
        companion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + PremiumPurchaseChecker.premiumAppPackage));
        assertFalse(anyPurchased());
    }

    /** Go premium → Buy now. */
    private void buyPremium() {
        // The outcome of Buy depends on the preferences and installed packages set up before
        // openTab, which is how the three buy tests pick their paths.
        click(((PreferenceCategory) tab.findPreference("category_premium")).getPreference(0));
        AlertDialog features = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.premium_version_features_message), message(features));
        features.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    @Test
    public void buyWithTheCreditCardMethodOpensTheCheckoutPage() {
        // Stored before openTab, so the tab starts with credit card as the method and an e-mail
        // already on file.
        prefs.edit().putString("payment_method", "credit_card").putString("payment_email", "ann@mail.example").commit();
        openTab();
        buyPremium();
        // With those preferences, Buy starts the checkout VIEW intent directly, with no companion
        // dialog.
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, checkout.getAction());
        assertTrue(checkout.getDataString(), checkout.getDataString().startsWith("https://purchases.example/purchase/cc/checkout?params="));
        assertFalse(anyPurchased());
    }

    @Test
    public void buyWithTheCompanionAppInstalledRedirectsToIt() {
        // A PackageInfo with only a package name is enough for the shadow package manager to list
        // the companion app as installed.
        android.content.pm.PackageInfo companion = new android.content.pm.PackageInfo();
        companion.packageName = PremiumPurchaseChecker.premiumAppPackage;
        shadowOf(app.getPackageManager()).installPackage(companion);
        openTab();
        buyPremium();
        AlertDialog redirect = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_cloner_premium_redirect_message), String.valueOf(((TextView) redirect.findViewById(R.id.text)).getText()));
        redirect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // Accepting the redirect starts the companion's MainActivity by explicit component.
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumPurchaseChecker.premiumAppPackage + ".MainActivity", start.getComponent().getClassName());
        assertFalse(anyPurchased());
    }

    @Test
    public void restoreThroughTheAccountEndsWithTheRetrieveErrorAndNothingPurchased() {
        openTab();
        Dialog email = chooseCreditCard();
        // The first radio button in the e-mail dialog, in walk order, starts the account-based
        // restore, which fires the account chooser.
        find(email.getWindow().getDecorView(), RadioButton.class, new ArrayList<RadioButton>()).performClick();
        idle(1);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());

        // Returns an account choice to the activity; authAccount is the standard extra key for an
        // account name.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("authAccount", "ann@mail.example"));
        // idle() without a duration runs only the tasks already due, enough for the toast and the
        // saved preferences.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.retrieve_purchases_message), ShadowToast.getTextOfLatestToast());
        assertEquals("credit_card", prefs.getString("payment_method", null));
        assertEquals("ann@mail.example", prefs.getString("payment_email", null));
        // The summary joins the method title and the chosen e-mail in parentheses.
        assertEquals(app.getString(R.string.payment_method_credit_card_title) + " (ann@mail.example)",
                String.valueOf(tab.findPreference("payment_method").getSummary()));

        // Polls until some dialog other than the e-mail dialog is the latest, at most 300 rounds,
        // each adding one second of looper time and 50 ms of real time (about 15 s of wall time).
        // If no dialog comes, error stays the e-mail dialog and the next assertion fails.
        Dialog error = null;
        for (int i = 0; i < 300 && (error = ShadowDialog.getLatestDialog()) == email; i++) {
            idle(1);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Only the start must match, so text after the error message still passes; the full
        // message is the failure text.
        assertTrue(message(error), message(error).startsWith(app.getString(R.string.retrieve_purchases_error_message)));
        assertFalse(anyPurchased());
    }

    @Test
    public void verificationByEmailEndsWithTheSendErrorAndNothingPurchased() {
        openTab();
        Dialog email = chooseCreditCard();
        // The first edit text of the e-mail dialog takes the address, and the positive button then
        // sends a verification mail for it.
        find(email.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).setText("ann@mail.example");
        ((AlertDialog) email).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.verification_sending_message), ShadowToast.getTextOfLatestToast());

        String sendError = app.getString(R.string.verification_send_error_message);
        // Same bounded poll as the restore test, ending once the latest toast reads the send
        // error.
        for (int i = 0; i < 300 && !sendError.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(1);
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals(sendError, ShadowToast.getTextOfLatestToast());
        // A failed send stores no e-mail.
        assertFalse(prefs.contains("payment_email"));
        assertFalse(anyPurchased());
    }
}
