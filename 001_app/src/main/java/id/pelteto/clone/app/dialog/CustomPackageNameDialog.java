/*
 * Lets the user pick a replacement package name for a clone and stores it in CloneSettings on OK.
 * updateValidation runs on each edit, sets three ObservableBoolean flags for the layout and
 * enables OK only when all are false. In DEFAULT cloning mode it also draws red markers under the
 * characters that differ from the original. show captures the OK button, which exists only after
 * the dialog is shown, and validates the starting name.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.PageStateBinding;
import id.pelteto.clone.app.option.OptionHost;
import util.ViewUtils2;

import java.util.List;

public final class CustomPackageNameDialog extends AlertDialog.Builder {

	/// dependencies
	private final String originalPackageName;
	private final boolean batchCloning;
	private final CloneSettings settings;

	/// subviews
	private final EditText packageNameInput;
	private Button positiveButton;

	/// state
	private CustomPackageNameState state = new CustomPackageNameState();

	public CustomPackageNameDialog(Context context, OptionHost optionHost, CloneSettings settings) {
		super(context);
		originalPackageName = optionHost.getKey();
		// When false, any name that differs from the original sets differsFromOriginal and so
		// disables OK.
		batchCloning = optionHost.isPremium() && optionHost.isSupported();
		this.settings = settings;

		state.packageName = TextUtils.isEmpty(settings.customPackageName) ? originalPackageName : settings.customPackageName;

		PageStateBinding rootBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
				R.layout.custom_package_name_dialog, null, false);
		rootBinding.setState(state);
		setTitle(R.string.custom_package_name_title);

		View root = rootBinding.getRoot();

		if (settings.cloningMode != CloneSettings.CloningMode.DEFAULT) {
			root.findViewById(R.id.text1).setVisibility(View.GONE);
			root.findViewById(R.id.text2).setVisibility(View.GONE);
		}

		List<EditText> editTexts = ViewUtils2.findViewsByType(root, EditText.class);
		// The first EditText found receives the marker line; only the second one is watched for
		// edits.
		packageNameInput = editTexts.get(0);
		editTexts.get(1).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override
			public void afterTextChanged(Editable editable) {
				updateValidation(editable);
			}
		});

		setView(root);

		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			// A non-empty name that differs is stored and turns batch cloning off; an empty or
			// unchanged name resets the custom name to null.
			if (!TextUtils.isEmpty(state.packageName) && !originalPackageName.equals(state.packageName)) {
				settings.customPackageName = state.packageName;
				settings.enableBatchCloning = false;
			} else
				settings.customPackageName = null;
		}});
	}

	// Check the validity of the entered package name
	private void updateValidation(CharSequence charSequence) {
		String orig = originalPackageName;
		StringBuilder hl = new StringBuilder(orig); // Highlight
		// Example: com.a.b against com.x.b gives "    *  ". Once an input is longer than the
		// original, indexing past its end throws and the catch ends the marking.
		try {
			for (int i = 0; i < charSequence.length(); i++)
				hl.setCharAt(i, charSequence.charAt(i) == hl.charAt(i) ? ' ' : '*'); // Mark differing characters
		} catch (Exception ignored) {}

		if (settings.cloningMode == CloneSettings.CloningMode.DEFAULT) {
			CharSequence oldText = hl.toString();
			CharSequence newText;
			while (true) {
				// Each pass replaces one marker with a red underscore
				newText = TextUtils.replace(oldText,
						new String[]{"*"},
						new CharSequence[]{
								Html.fromHtml("<font color='#ff0000'>_</font>")});

				// Stops once a pass changes nothing, i.e. no '*' is left.
				if (newText.toString().equals(oldText.toString())) {
					break;
				} else {
					oldText = newText;
				}
			}
			packageNameInput.setText(oldText);
		}

		// Each dot-separated part must start with a letter and continue with letters, digits or
		// underscores: com.example2 matches, 1abc.x does not. An empty input passes here but fails
		// the period check.
		state.invalidFormat.set(charSequence.length() > 0 && !charSequence.toString().matches("^([A-Za-z]{1}[A-Za-z\\d_]*\\.)*[A-Za-z][A-Za-z\\d_]*$"));
		if (!charSequence.toString().contains(".")) // A package name needs at least one period
			state.invalidFormat.set(true);

		// Outside DEFAULT mode this flag is never set, so it keeps its initial false.
		if (settings.cloningMode == CloneSettings.CloningMode.DEFAULT)
			state.lengthChanged.set(charSequence.length() > 0 && charSequence.length() != orig.length());
		state.differsFromOriginal.set(charSequence.length() > 0 && !charSequence.toString().equals(orig) && !batchCloning);

		// Null until show runs, so edits made before then only update the flags.
		if (positiveButton != null) {
			positiveButton.setEnabled(!state.invalidFormat.get() && !state.lengthChanged.get() && !state.differsFromOriginal.get());
		}
	}

	@Override
	public AlertDialog show() {
		AlertDialog dialog = super.show();
		positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		updateValidation(state.packageName);
		return dialog;
	}

	public final static class CustomPackageNameState {
		public String packageName;
		public String unusedName;

		public android.databinding.ObservableBoolean invalidFormat = new android.databinding.ObservableBoolean();
		public android.databinding.ObservableBoolean lengthChanged = new android.databinding.ObservableBoolean();
		public android.databinding.ObservableBoolean differsFromOriginal = new android.databinding.ObservableBoolean();
	}
}
