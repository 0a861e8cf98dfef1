/*
 * Edits two USB event flags of CloneSettings through a data-bound layout. The constructor copies
 * both flags into a UsbEventsState, and only the OK button copies the state's values back, so
 * cancelling leaves the settings unchanged.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.TwoCheckBoxBinding;

public final class UsbEventsDialog extends AlertDialog.Builder {
	private UsbEventsState state = new UsbEventsState();

	public UsbEventsDialog(Context context, CloneSettings settings) {
		super(context);
		state.disableHostModeEvents = settings.disableUsbHostModeEvents;
		state.disableAccessoryModeEvents = settings.disableUsbAccessoryModeEvents;

		TwoCheckBoxBinding rootBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
				R.layout.disable_usb_events_dialog, null, false);
		rootBinding.setState(state);
		setTitle(R.string.disable_usb_events_title);
		setView(rootBinding.getRoot());
		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			settings.disableUsbHostModeEvents = state.disableHostModeEvents;
			settings.disableUsbAccessoryModeEvents = state.disableAccessoryModeEvents;
		}});
	}

	/**
	 * Plain booleans bound by the layout; they start as copies of the settings and are read back
	 * only on OK.
	 */
	public final static class UsbEventsState {
		public boolean disableHostModeEvents;
		public boolean disableAccessoryModeEvents;
	}
}
