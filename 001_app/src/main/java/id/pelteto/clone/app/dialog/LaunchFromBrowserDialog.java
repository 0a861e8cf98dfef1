/*
 * Lets the user choose a URL scheme for launching the clone from a browser. It previews a sample
 * HTML link built from that scheme and stores the scheme in the settings on OK. A callback on the
 * scheme field normalizes the text and rebuilds the preview on every change. Because it is
 * registered before the initial value is set, the preview exists as soon as the dialog opens.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.BaseTextInputBinding;
import id.pelteto.clone.app.option.OptionHost;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import util.ViewUtils2;
import util.appcompat.AppCompatDialogHelper;

public class LaunchFromBrowserDialog extends AlertDialog.Builder {
	private static final String TAG = "am";

	private final CloneSettings settings;
	private final TextInputState state = new TextInputState();
	private View view;

	public LaunchFromBrowserDialog(Context context, OptionHost host, CloneSettings settings) {
		super(context);
		this.settings = settings;

		// Registered before the initial set below, so that assignment already triggers
		// normalization and the preview.
		state.launchFromBrowserScheme.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
			public void onPropertyChanged(Observable sender, int propertyId) {
				updateLink();
			}
		});

		if (StringUtils.isBlank(settings.launchFromBrowserScheme)) {
			// With no saved scheme, one is built from the host's label. For example, "My App 2"
			// becomes "myapp2".
			state.launchFromBrowserScheme.set(normalizeScheme(host.getLabel()));

		} else {
			state.launchFromBrowserScheme.set(settings.launchFromBrowserScheme);
		}

		final BaseTextInputBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.launch_from_browser_dialog, null, false);
		binding.setDialog(state);
		setTitle(R.string.launch_from_browser_title);
		view = binding.getRoot();
		setView(view);

		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int i) {
				settings.launchFromBrowserScheme = state.launchFromBrowserScheme.get();
			}
		});
	}

	private static String normalizeScheme(String name) {
		if (name != null) {
			// Keeps only ASCII letters, digits and braces, lowercased with an English locale so
			// the result doesn't depend on the device language. Null becomes "".
			name = name.replaceAll("[^0-9a-zA-Z{}]+", "").toLowerCase(Locale.ENGLISH);
		} else {
			name = "";
		}
		return name;
	}

	private void updateLink() {
		String scheme = state.launchFromBrowserScheme.get();
		String str = normalizeScheme(scheme);
		// A scheme that normalizes to blank, such as one made only of punctuation, clears the
		// preview.
		if (!StringUtils.isBlank(str)) {
			if (!(str.equals(scheme))) {
				// Writing back the cleaned text runs this method again. The nested pass finds the
				// string already normalized and doesn't set it again, so the recursion stops after
				// one level.
				state.launchFromBrowserScheme.set(str);

			}
			int cloneNumber = settings.cloneNumber;
			if (settings.enableBatchCloning) {
				// With batch cloning, the preview uses the first number of the range.
				cloneNumber = settings.fromCloneNumber;
			}

			// fill in the clone number and drop any other placeholders
			str = str
			.replace("{num}", String.format(Locale.ENGLISH, "%03d", Integer.valueOf(cloneNumber)))
			.replaceAll("\\{[^}]*\\}?", "");

			state.launchFromBrowserCommand.set("<a href=\"" + str + "://" + str + "/\">...</a>");
			
		} else {
			state.launchFromBrowserCommand.set("");
		} 
	}

	@Override
	public AlertDialog show() {
		AlertDialog dialog = super.show();
		try {
			// Tinting needs the shown dialog, so it happens after super.show(). Failures are only
			// logged.
			EditText key = ViewUtils2.findViewOfType(view, EditText.class);
			AppCompatDialogHelper.tintEditText(key, dialog);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		
		return dialog;
	}

	public static final class TextInputState {

		public ObservableField<String> launchFromBrowserScheme = new ObservableField<String>();
		public ObservableField<String> launchFromBrowserCommand = new ObservableField<String>();
		
	}
}
