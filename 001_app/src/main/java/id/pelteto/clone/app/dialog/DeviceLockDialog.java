/*
 * Edits the list of device identifiers kept in CloneSettings, splitting it into a flag for the
 * current device and a comma-separated text of all the others. OK rebuilds the list from the text,
 * dropping blank entries, and appends this device's identifier when the flag is set.
 */
package id.pelteto.clone.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.OptionsBinding;
import util.AmazonStoreDetector;

import java.util.ArrayList;
import java.util.TreeSet;

@SuppressLint("HardwareIds")
public final class DeviceLockDialog extends AlertDialog.Builder {
	
	private DeviceLockState state = new DeviceLockState();

	public DeviceLockDialog(Context context, CloneSettings settings) {
		super(context);
		// The TreeSet sorts and drops duplicates, so a stored [b, a, b] is shown as "a, b".
		TreeSet<String> deviceLockDeviceIdentifiers = new TreeSet<>();
		if (settings.deviceLockDeviceIdentifiers != null)
			deviceLockDeviceIdentifiers.addAll(settings.deviceLockDeviceIdentifiers);
		String deviceId = AmazonStoreDetector.getDeviceId();
		// The current device's identifier sets thisDevice instead of going into the text; every
		// other one is joined with ", ".
		for (String identifier : deviceLockDeviceIdentifiers) {
			if (identifier.equals(deviceId))
				state.thisDevice = true;
			else {
				if (!state.identifiers.isEmpty()) state.identifiers += ", ";
				state.identifiers += identifier;
			}
		}

		OptionsBinding rootBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
				R.layout.device_lock_dialog, null, false);
		rootBinding.setOptions(state);
		setTitle(R.string.device_lock_title);
		setView(rootBinding.getRoot());
		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			if (settings.deviceLockDeviceIdentifiers == null)
				settings.deviceLockDeviceIdentifiers = new ArrayList<>();
			settings.deviceLockDeviceIdentifiers.clear();
			// Example: "a, , b" splits into "a", " ", " b"; trimming leaves a and b, and the blank
			// middle entry is skipped.
			String[] identifiers = state.identifiers.split(",");
			for (String identifier : identifiers) {
				identifier = identifier.trim();
				if (!TextUtils.isEmpty(identifier))
					settings.deviceLockDeviceIdentifiers.add(identifier);
			}
			if (state.thisDevice)
				settings.deviceLockDeviceIdentifiers.add(deviceId);
		}});
	}
	
	public final static class DeviceLockState {
		public boolean thisDevice;
		public String identifiers = "";
	}
}
