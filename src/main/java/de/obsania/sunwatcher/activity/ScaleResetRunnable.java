/*
 * Confirmed action of the scale reset dialog. It logs the command and writes the default maximum Y
 * texts from the app settings into the day, month, year and total scale preferences.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.MyApp;

class ScaleResetRunnable implements Runnable {
	final ScaleResetClickListener owner;

	ScaleResetRunnable(ScaleResetClickListener pOwner) {
		this.owner = pOwner;
	}

	@Override
	public void run() {
		de.obsania.sunwatcher.util.LogUtil.logCommand(
				null, "ScaleResetCmd");

		// Each preference gets its matching default; the first one gets the day default.
		owner.settings.firstScalePreference
				.setValue(MyApp.settings.defaultDayMaxYText);
		owner.settings.secondScalePreference
				.setValue(MyApp.settings.defaultMonthMaxYText);
		owner.settings.thirdScalePreference
				.setValue(MyApp.settings.defaultYearMaxYText);
		owner.settings.fourthScalePreference
				.setValue(MyApp.settings.defaultTotalMaxYText);

	}
}
