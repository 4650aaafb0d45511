/*
 * Dialog fragment listing the logger types from logger_type_entries. Picking one dispatches its
 * index through LoggerTypeItemListener. The positive button, labelled cancel, just closes it.
 */
package de.obsania.sunwatcher.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.fragment.BaseDialogFragment;

/**
 * 
 * Dialog für die Auswahl beim Anlegen einer neuen Instanz/Anlage.
 */
public class LoggerTypeDialogFragment extends BaseDialogFragment {

	public static LoggerTypeDialogFragment newInstance() {
		LoggerTypeDialogFragment f = new LoggerTypeDialogFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle pState) {
		// Row positions must line up with logger_type_values, because NavigationDrawerActivity
		// maps the chosen index into that array.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_title_select_type)
				.setItems(R.array.logger_type_entries,
						new LoggerTypeItemListener(this))
				.setPositiveButton(R.string.common_cancel,
						new CancelClickListener(this)).create();
		return dialog;
	}
}
