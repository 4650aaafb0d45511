/*
 * Shows a date picker for a given day and reports the chosen date to the host as
 * "DatePickerDialogFragment_OK" with year, month and day extras. On Jelly Bean and later, the
 * dialog gets its own OK and Cancel buttons, and only OK reads the picker and calls onDateSet. On
 * older versions, the dialog calls onDateSet itself as its listener. Either way, onDateSet is the
 * one place that dispatches.
 */
package de.obsania.sunwatcher.fragment;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

    public static DatePickerFragment newInstance(Calendar theDate) {
        // A null date falls back to the current date and time.
        if (theDate == null) theDate = new GregorianCalendar();

        Bundle args = new Bundle();
        args.putInt("year", theDate.get(Calendar.YEAR));
        // Calendar months are zero based, so March is stored as 2; the picker and the result
        // Bundle use the same convention.
        args.putInt("month", theDate.get(Calendar.MONTH));
        args.putInt("day", theDate.get(Calendar.DAY_OF_MONTH));

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year = getArguments().getInt("year");
        int month = getArguments().getInt("month");
        int day = getArguments().getInt("day");

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), getDateSetListener(), year, month, day);
        if (isJellyBeanOrLater()) {
        	dialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(android.R.string.ok), new DatePickerOkListener(this, dialog));
        	dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(android.R.string.cancel), new DatePickerCancelListener(this));
        }
        
        return dialog;
    }

    private static boolean isJellyBeanOrLater() {
    	return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }
    
    private DatePickerDialog.OnDateSetListener getDateSetListener() {
    	// On newer versions the dialog gets no date listener, so reporting goes through the OK
    	// button listener set in onCreateDialog.
    	return (isJellyBeanOrLater()) ? null : this;
    }
        
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Bundle dialogData = new Bundle();
		
		dialogData.putInt("year", year);
		dialogData.putInt("month", monthOfYear);
		dialogData.putInt("day", dayOfMonth);
		
		dispatchCommand("DatePickerDialogFragment_OK", dialogData);		
	}
}
