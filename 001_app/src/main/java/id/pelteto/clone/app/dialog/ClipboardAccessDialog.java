/*
 * Edits four clipboard options of a CloneSettings object through a data-bound layout. The
 * constructor copies each setting into an ObservableBoolean of a ClipboardAccessState, and the
 * inflated layout reads and writes those. Only the OK button copies the four values back, so
 * Cancel or dismissing leaves the settings as they were.
 */
package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import id.pelteto.clone.app.CloneSettings;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.InfoBinding;

public final class ClipboardAccessDialog extends AlertDialog.Builder {

	/// state
	private ClipboardAccessState state = new ClipboardAccessState();

	public ClipboardAccessDialog(Context context, CloneSettings settings) {
		super(context);
		// Each flag gets its own ObservableBoolean, so the bound layout can change it while the
		// dialog is open without touching settings.
		state.disableReadAccess = new android.databinding.ObservableBoolean(settings.disableClipboardReadAccess);
		state.disableWriteAccess = new android.databinding.ObservableBoolean(settings.disableClipboardWriteAccess);
		state.privateClipboard = new android.databinding.ObservableBoolean(settings.privateClipboard);
		state.persistentClipboard = new android.databinding.ObservableBoolean(settings.persistentClipboard);

		InfoBinding rootBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
				R.layout.disable_clipboard_access_dialog, null, false);
		rootBinding.setInfo(state);
		setTitle(R.string.disable_clipboard_access_title);
		setView(rootBinding.getRoot());
		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			settings.disableClipboardReadAccess = state.disableReadAccess.get();
			settings.disableClipboardWriteAccess = state.disableWriteAccess.get();
			settings.privateClipboard = state.privateClipboard.get();
			settings.persistentClipboard = state.persistentClipboard.get();
		}});
	}

	/**
	 * Holder that the layout is bound to; its fields stay null until the dialog's constructor
	 * fills them.
	 */
	public final static class ClipboardAccessState {
		public android.databinding.ObservableBoolean disableReadAccess;
		public android.databinding.ObservableBoolean disableWriteAccess;
		public android.databinding.ObservableBoolean privateClipboard;
		public android.databinding.ObservableBoolean persistentClipboard;
	}
}
