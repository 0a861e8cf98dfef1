/*
 * Shows a payment method chooser whose selection is kept in an observable field bound to the
 * layout and preselected with the given default. When the bound view model's confirm is invoked,
 * the dialog waits half a second, dismisses itself and hands the chosen method to the subclass
 * through onMethodSelected. The constructor also hides the companion app install button when that
 * package is installed, tags the credit card option with a coloured label, and shows a discount
 * line when the configured credit card discount is positive. A failure in either decoration step
 * is only logged, and the dialog is still built.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import id.pelteto.clone.app.Config;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.ButtonRadioBinding;
import id.pelteto.clone.app.purchase.PremiumPurchaseChecker;
import util.PackageUtils;
import util.TextStyler;
import util.ViewUtils;

public abstract class PaymentMethodDialog extends AlertDialog.Builder {
    private static final String TAG = "au";
    /**
     * Created on the constructing thread, so the delayed confirm runs on that thread's looper, and
     * the constructor needs a thread that has one.
     */
    private final Handler handler = new Handler();
    /**
     * Set only in create; confirm dereferences it, so the dialog must have been built through
     * create before confirm can run.
     */
    private AlertDialog dialog;

    public PaymentMethodDialog(Context context, String defaultMethod) {
        super(context);
        PaymentMethodSelection viewModel = new PaymentMethodSelection();
        viewModel.selectedMethod.set(defaultMethod);
        ButtonRadioBinding binding = android.databinding.DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.payment_method_dialog, null, false);
        binding.setViewModel(viewModel);
        setTitle(R.string.payment_method_title);
        View view = binding.getRoot();
        try {
            View button = view.findViewById(R.id.install_companion_app);
            if (PackageUtils.isInstalled(context, PremiumPurchaseChecker.premiumAppPackage)) {
                button.setVisibility(View.GONE);
                // With the button gone, the bottom margin of its parent is set to 12.
                ViewUtils.setBottomMargin((View) button.getParent(), 12f);
            }
            RadioButton creditCardButton = (RadioButton) view.findViewById(R.id.credit_card);
            // New text is the option's current text, a space, and the recommended label coloured
            // green600.
            creditCardButton.setText(TextUtils.concat(
                    creditCardButton.getText(),
                    " ",
                    TextStyler.colorize(
                            context.getString(R.string.label_recommended),
                            context.getResources().getColor(R.color.material_green600), 0
                    )
            ));
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
        try {
            // A discount of zero or less leaves the label hidden; a positive value is formatted
            // into the discount string.
            if (Config.CURRENT.discountCreditCard > 0) {
                TextView creditCardDiscountLabel = (TextView) view.findViewById(R.id.discount_credit_card);
                creditCardDiscountLabel.setVisibility(View.VISIBLE);
                creditCardDiscountLabel.setText(context.getString(R.string.label_discount, Config.CURRENT.discountCreditCard));
            }
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
        setView(view);
        setNegativeButton(android.R.string.cancel, null);
    }

    protected abstract void onMethodSelected(String method);

    /**
     * Keeps the created dialog so confirm can dismiss it later.
     */
    @Override
    public AlertDialog create() {
        dialog = super.create();
        return dialog;
    }

    public final class PaymentMethodSelection {
        public android.databinding.ObservableField<String> selectedMethod = new android.databinding.ObservableField<>();

        /**
         * Dismisses after a 500 ms delay, then reports whatever the field holds at that moment,
         * which is null if no default was given and nothing was selected.
         */
        public void confirm() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    onMethodSelected(selectedMethod.get());
                }
            }, 500);
        }
    }
}
