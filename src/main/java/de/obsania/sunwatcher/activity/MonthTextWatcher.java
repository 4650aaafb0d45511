package de.obsania.sunwatcher.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the sum in the title of the monthly distribution while a month value is typed.
 */
class MonthTextWatcher implements TextWatcher {

	final MonatlicheVerteilung activity;

	MonthTextWatcher(MonatlicheVerteilung pActivity) {
		activity = pActivity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateTitle();
	}
}
