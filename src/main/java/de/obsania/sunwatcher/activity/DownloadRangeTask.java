/*
 * Background task that turns download jobs into data requests through
 * MyApp.backgroundServiceLauncher. A first pass clamps each job so its from-date lies between the
 * facility's install date and today and its to-date is not after today. A second pass walks each
 * job day by day and requests day data for every day, then month data once per month and year data
 * once per year touched. Cancellation is checked per job and per day and ends the work early, and
 * the result is always an empty string.
 */
package de.obsania.sunwatcher.activity;

import android.content.res.Resources;
import android.util.Pair;

import de.obsania.tasks.WaitingTask;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

final class DownloadRangeTask extends WaitingTask {

	public DownloadRangeTask(Resources resources, DownloadJob[] jobs, boolean cancelable) {
		super(resources, jobs, cancelable);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
	    // The parameters must really be a DownloadJob array, otherwise the cast throws.
	    return processJobs((DownloadJob[]) params);
	}
	
	protected String processJobs(DownloadJob... jobs)
	 {
	    // Maximal gültiges Datum ist heute
	    GregorianCalendar currCal = new GregorianCalendar();
	    int maxYear = currCal.get(Calendar.YEAR);
	    // Months follow Calendar.MONTH and count from 0, so job and install months are compared in
	    // that same form.
	    int maxMonth = currCal.get(Calendar.MONTH);
	    int maxDay = currCal.get(Calendar.DAY_OF_MONTH);
	    
	    // Erst ganz oben das Datum prüfen.
	    for (DownloadJob job : jobs) {
	        if (isCancelled()) {
	            return "";
	        }
		// Das Von darf nicht vor dem Start-Datum der Anlage liegen.
		AppSettings theUnit = job.facility;
		// The from-date may not precede the facility start, read from installYear, installMonth and
		// installDay as year, month and day. A installDay of 0 or less becomes day 1.
		if (job.fromYear < theUnit.installYear) {
			job.fromYear = theUnit.installYear;
			job.fromMonth = theUnit.installMonth;
			job.fromDay = theUnit.installDay > 0 ? theUnit.installDay : 1;
		}
		else if (job.fromYear == theUnit.installYear) {
    		if (job.fromMonth < theUnit.installMonth) {
    			job.fromMonth = theUnit.installMonth;
    			job.fromDay = theUnit.installDay > 0 ? theUnit.installDay : 1;
    		}
    		else if (job.fromMonth == theUnit.installMonth) {
    			if (job.fromDay < theUnit.installDay) {
    				job.fromDay = theUnit.installDay;
    			}
    		}
		}
		// Das Von darf nicht nach heute liegen.
		if (job.fromYear > maxYear || (job.fromYear == maxYear && (job.fromMonth > maxMonth
				|| (job.fromMonth == maxMonth && job.fromDay > maxDay)))) {
			job.fromYear = maxYear;
			job.fromMonth = maxMonth;
			job.fromDay = maxDay;
		}
		// Das Bis darf nicht nach heute liegen.
		if (job.toYear > maxYear || (job.toYear == maxYear && (job.toMonth > maxMonth
				|| (job.toMonth == maxMonth && job.toDay > maxDay)))) {
			job.toYear = maxYear;
			job.toMonth = maxMonth;
			job.toDay = maxDay;
		}
	    }
	    
	    // So, and now process each facility.
	    for (DownloadJob job : jobs) {
	        if (isCancelled()) {
	            return "";
	        }
		GregorianCalendar fromCal = new GregorianCalendar();
		fromCal.set(Calendar.YEAR, job.fromYear);
		fromCal.set(Calendar.MONTH, job.fromMonth);
		fromCal.set(Calendar.DAY_OF_MONTH, job.fromDay);
		
		GregorianCalendar toCal = new GregorianCalendar();
		toCal.set(Calendar.YEAR, job.toYear);
		toCal.set(Calendar.MONTH, job.toMonth);
		toCal.set(Calendar.DAY_OF_MONTH, job.toDay);

		// The sets collect each year-month and each year only once: a job over 40 days spanning
		// two months of one year sends 40 day requests, then 2 month requests and 1 year request.
		Set<Pair<Integer, Integer>> months = new HashSet<Pair<Integer, Integer>>();
		Set<Integer> years = new HashSet<Integer>();
		// If clamping left the from-date after the to-date, for instance when the to-date lies
		// before the install date, the loop does not run and the job requests nothing.
		while (fromCal.compareTo(toCal) <= 0) {
                    if (isCancelled()) {
                        return "";
                    }
			int y = fromCal.get(Calendar.YEAR);
			int m = fromCal.get(Calendar.MONTH);
			int d = fromCal.get(Calendar.DAY_OF_MONTH);
			
			Pair<Integer, Integer> monthRec = Pair.create(Integer.valueOf(y), Integer.valueOf(m));
			months.add(monthRec);
			Integer yearRec = Integer.valueOf(y);
			years.add(yearRec);
			
			MyApp.backgroundServiceLauncher.requestDayData(job.facility, y, m, d);
			// Adding one day rolls over month and year ends on its own.
			fromCal.add(Calendar.DAY_OF_MONTH, 1);
		}
		// HashSet iteration order is unspecified, so month and year requests are not sent in date
		// order.
		for (Pair<Integer, Integer> ym : months) {
			int y = ym.first;
			int m = ym.second;
			MyApp.backgroundServiceLauncher.requestMonthData(job.facility, y, m);
		}
		for (Integer yearRec : years) {
			int y = yearRec;
			MyApp.backgroundServiceLauncher.requestYearData(job.facility, y);
		}
	    }
	    return "";
	}
	
}
