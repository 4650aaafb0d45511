/*
 * Queues refresh and update requests through MyApp.backgroundServiceLauncher for every period in
 * which one facility has stored data. createJobs reads the first and last year, month and day from
 * the monatsdaten, tagesdaten and stundendaten tables and clamps them. It then requests a full
 * refresh, one refresh per year, per month and per day, an update, one day update per day, and
 * finally a full update. It also sets MyApp.dateStart and clears MyApp.dateEnd. The screen stays
 * on from onPreExecute until onJobsFinished, and progress runs from 0 to 3, the step count given
 * to the superclass.
 */
package de.obsania.sunwatcher.tasks;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.view.WindowManager;

import de.obsania.tasks.CountingTask;
import de.obsania.tasks.TaskProgress;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class JobScheduleTask extends CountingTask {


	private Long facilityId;
	private String name;
	private Activity activity;


	@Override
	protected void onPostExecute(Object result) {
		onJobsFinished((String) result);
	}


	@Override
	protected Object doInBackground(Object[] params) {
		return createJobs((Void[])params);
	}


	public JobScheduleTask(Activity context, Void[] input, boolean cancelable, Long facilityId, String name) {
		super(context.getResources(), input, cancelable, 3);
		this.facilityId = facilityId;
		this.name = name;
		this.activity = context;
	}


	@Override
	protected void onPreExecute() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPreExecute();
	}


	/**
	 * Schedules the converter and delete jobs for the stored data of the facility.
	 * @param empty unused
	 * @return the message for user or "" if alright.
	 */
	protected String createJobs(Void... empty) {
		TaskProgress progress = new TaskProgress();
		progress.message = "Start preparing jobs...";
		progress.progress = 0;
		publishProgress(new TaskProgress[]{progress});

		String message = "";
		// Holds the open statement so the finally block can close it if a query throws midway.
		SQLiteStatement stmt = null;
		try {
			// Every query below filters by facility.id, not by facilityId.
			AppSettings facility = MyApp.plantStore.getPlant(facilityId);
			// determine the first and the last periods where data exist
			GregorianCalendar now = new GregorianCalendar();
			int thisYear = now.get(Calendar.YEAR);

			SQLiteDatabase database = MyApp.facilityRepository.getDatabase();

			String query = "SELECT MIN(year) FROM monatsdaten where anlagen_id=?";
			stmt = database.compileStatement(query);
			// When getPlant returns null, facility.id throws a NullPointerException, and the catch
			// below turns it into the returned message.
			stmt.bindLong(1, facility.id);
			int firstYear = (int)stmt.simpleQueryForLong();
			// Year bounds are clamped: a first year below 2000, such as 0 or 1995, becomes 2000,
			// and a last year after thisYear is cut to thisYear.
			if(firstYear < 2000) firstYear = 2000;
			stmt.close();

			query = "SELECT MAX(year) FROM monatsdaten where anlagen_id=?";
			stmt = database.compileStatement(query);
			stmt.bindLong(1, facility.id);
			int lastYear = (int)stmt.simpleQueryForLong();
			if(lastYear > thisYear) lastYear = thisYear;
			stmt.close();

			query = "SELECT MIN(year) FROM tagesdaten where anlagen_id=?";
			stmt = database.compileStatement(query);
			stmt.bindLong(1, facility.id);
			int t_firstYear = (int)stmt.simpleQueryForLong();
			if(t_firstYear < 2000) t_firstYear = 2000;
			stmt.close();

			// The first month is searched only within t_firstYear as clamped above.
			query = "SELECT MIN(month) FROM tagesdaten where anlagen_id=? AND year=?";
			stmt = database.compileStatement(query);
			stmt.bindLong(1, facility.id);
			stmt.bindLong(2, t_firstYear);
			int t_firstMonth = (int)stmt.simpleQueryForLong();
			// Months are zero-based like Calendar.MONTH, so the clamps keep them in 0..11.
			if(t_firstMonth < 0) t_firstMonth = 0;
			stmt.close();

			query = "SELECT MAX(year) FROM tagesdaten where anlagen_id=?";
			stmt = database.compileStatement(query);
			stmt.bindLong(1, facility.id);
			int t_lastYear = (int)stmt.simpleQueryForLong();
			if(t_lastYear > thisYear) t_lastYear = thisYear;
			stmt.close();

			query = "SELECT MAX(month) FROM tagesdaten where anlagen_id=? AND year=?";
			stmt = database.compileStatement(query);
			stmt.bindLong(1, facility.id);
			stmt.bindLong(2, t_lastYear);
			int t_lastMonth = (int)stmt.simpleQueryForLong();
			if(t_lastMonth > 11) t_lastMonth = 11;
			stmt.close();

			query = "SELECT MIN(year) FROM stundendaten where anlagen_id=?";
			stmt = database.compileStatement(query);
			stmt.bindLong(1, facility.id);
			int lYear = (int)stmt.simpleQueryForLong();
			if(lYear < 2000) lYear = 2000;
			stmt.close();

			query = "SELECT MIN(month) FROM stundendaten where anlagen_id=? AND year=?";
			stmt = database.compileStatement(query);
			stmt.bindLong(1, facility.id);
			stmt.bindLong(2, lYear);
			int lMonth = (int)stmt.simpleQueryForLong();
			if(lMonth < 0) lMonth = 0;
			stmt.close();

			// The first day is searched within lYear and lMonth; a value below 1 becomes 1, the
			// first day of the month.
			query = "SELECT MIN(day) FROM stundendaten where anlagen_id=? AND year=? AND month=?";
			stmt = database.compileStatement(query);
			stmt.bindLong(1, facility.id);
			stmt.bindLong(2, lYear);
			stmt.bindLong(3, lMonth);
			int lDay = (int)stmt.simpleQueryForLong();
			if(lDay < 1) lDay = 1;
			stmt.close();

			query = "SELECT MAX(year) FROM stundendaten where anlagen_id=?";
			stmt = database.compileStatement(query);
			stmt.bindLong(1, facility.id);
			int lastLYear = (int)stmt.simpleQueryForLong();
			if(lastLYear > thisYear) lastLYear = thisYear;
			stmt.close();

			query = "SELECT MAX(month) FROM stundendaten where anlagen_id=? AND year=?";
			stmt = database.compileStatement(query);
			stmt.bindLong(1, facility.id);
			stmt.bindLong(2, lastLYear);
			int lastLMonth = (int)stmt.simpleQueryForLong();
			if(lastLMonth > 11) lastLMonth = 11;
			stmt.close();
			// Cleared after the last close so the finally block does not close this statement a
			// second time.
			stmt = null;

			// lstart is the first day of hourly data and keeps the current time of day. lend starts at
			// midnight and is excluded by the loops below.
			GregorianCalendar lstart = new GregorianCalendar();
			lstart.set(Calendar.YEAR, lYear);
			lstart.set(Calendar.MONTH, lMonth);
			lstart.set(Calendar.DAY_OF_MONTH, lDay);

			// lend starts on the 1st, so adding a month cannot roll into a later month. Example:
			// last hourly month June (5) gives 1 July.
			GregorianCalendar lend = new GregorianCalendar(lastLYear, lastLMonth, 1);
			lend.add(Calendar.MONTH, 1);
			MyApp.dateStart = lstart.getTime();
			// dateStart is taken from the first hourly day; dateEnd is cleared.
			MyApp.dateEnd = null;

			progress.message = "Add converter jobs...";
			progress.progress = 1;
			publishProgress(new TaskProgress[]{progress});

			// Requests go out in this order: full refresh, years, months, days, then an update;
			// the second phase ends with a full update.
			MyApp.backgroundServiceLauncher.requestFullRefresh(facility);
			// create jobs for monthly data
			while(firstYear <= lastYear) {
				MyApp.backgroundServiceLauncher.requestYearRefresh(facility, firstYear);
				firstYear++;
			}
			// create jobs for daily data
			for(int nYear=t_firstYear; nYear<=t_lastYear; nYear++) {
				for(int nMonth = 0; nMonth <= 11; nMonth++) {
					// Example: from 2019 month 3 to 2020 month 1, months 3..11 of 2019 and 0..1 of
					// 2020 are requested. When both years are equal, only
					// t_firstMonth..t_lastMonth are requested.
					if( (nYear == t_firstYear && nMonth < t_firstMonth) ||
						(nYear == t_lastYear && nMonth > t_lastMonth)) {
							continue;
					}
					MyApp.backgroundServiceLauncher.requestMonthRefresh(facility, nYear, nMonth);
				}
			}
			// create jobs for hourly data
			while(lstart.compareTo(lend) < 0) {
				// Cancelling stops here and returns "", skipping the remaining requests and the
				// final progress step.
				if(isCancelled()) return "";

				int y = lstart.get(Calendar.YEAR);
				int m = lstart.get(Calendar.MONTH);
				int d = lstart.get(Calendar.DAY_OF_MONTH);
				MyApp.backgroundServiceLauncher.requestDayRefresh(facility, y, m, d);
				lstart.add(Calendar.DAY_OF_MONTH, 1);
			}
			MyApp.backgroundServiceLauncher.requestUpdate(facility);
			// The first loop moved lstart up to lend, so it is rebuilt from the same first day
			// before the second pass.
			lstart = new GregorianCalendar();
			lstart.set(Calendar.YEAR, lYear);
			lstart.set(Calendar.MONTH, lMonth);
			lstart.set(Calendar.DAY_OF_MONTH, lDay);

			progress.message = "Add delete tasks...";
			progress.progress = 2;
			publishProgress(new TaskProgress[]{progress});

			// Covers the same day range as the refresh loop, with the same cancel check.
			while(lstart.compareTo(lend) < 0) {
				if(isCancelled()) return "";

				int y = lstart.get(Calendar.YEAR);
				int m = lstart.get(Calendar.MONTH);
				int d = lstart.get(Calendar.DAY_OF_MONTH);
				// create delete jobs
				MyApp.backgroundServiceLauncher.requestDayUpdate(facility, y, m, d);
				lstart.add(Calendar.DAY_OF_MONTH, 1);
			}
			MyApp.backgroundServiceLauncher.requestFullUpdate(facility);

			progress.progress = 3;
			publishProgress(new TaskProgress[]{progress});
		}
		catch (Exception e) {
			// Any failure, whether from a query or a launcher call, becomes the returned message.
			message = e.getMessage();
		}
		finally {
			// Closes a statement left open when an exception interrupted the queries.
			if(stmt != null) stmt.close();
		}
		return message;
	}


	protected void onJobsFinished(String result) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPostExecute(result);
	}


}
