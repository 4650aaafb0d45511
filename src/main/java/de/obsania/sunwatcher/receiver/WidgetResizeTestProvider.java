/*
 * Works like the small widget provider, filling each widget with one plant's day figure, a
 * bar-chart image and a time stamp in the plant's colour. It adds two things: a bitmap size stored
 * for each widget, and a settings control that opens the config activity for that widget. The
 * settings map each widget id to a plant id, a display mode and that size. The app's UPDATE_ALL
 * broadcast can carry a date for all instances, while system updates use today. Deleting a widget
 * removes its stored settings after logging the plant id.
 */
package de.obsania.sunwatcher.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.activity.PortraitChartActivity;
import de.obsania.sunwatcher.activity.WidgetResizeTestConfigActivity;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.PlantRecord;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.a.b_2;

public class WidgetResizeTestProvider extends AppWidgetProvider {
	/**
	 * Action of the app's own refresh broadcast; every other action goes to the base class.
	 */
	private final static String UPDATE_ALL = "de.obsania.sunwatcher.receiver.WidgetResizeTestProvider.UPDATE_ALL_WIDGETS";
	/**
	 * Time stamp for the zeit field; it always shows the current time, not the requested date.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("dd.MM. HH:mm");

	@SuppressWarnings("boxing")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ((UPDATE_ALL).equals(action)) {
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);

			// The ids come from the broadcast's component, so the refresh intent has to name this
			// provider.
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(intent.getComponent());

			if ((appWidgetIds != null) && (appWidgetIds.length > 0)) {
				int year = -1;
				int month = -1;
				int day = -1;

				Bundle extras = intent.getExtras();
				if (extras != null) {
					// Missing extras stay -1, meaning today; the month is 0-based, like
					// Calendar.MONTH.
					year = extras.getInt("KEY_YEAR", -1);
					month = extras.getInt(
							"KEY_JAVA_MONTH", -1);
					day = extras.getInt("KEY_DAY", -1);
				}

				updateWidgets(context,
						AppWidgetManager.getInstance(context),
						appWidgetIds, year, month, day);
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Passing -1 for every date part makes each widget show today.
		updateWidgets(context, appWidgetManager, appWidgetIds, -1, -1, -1);
	}

	@SuppressWarnings("boxing")
	private void updateWidgets(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds, int year,
			int month, int day) {
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			updateWidget(context, appWidgetManager, appWidgetIds[i], year,
					month, day);
		}
	}

	@SuppressWarnings("boxing")
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// The plant id is logged before removeResizeTestWidget runs for the same widget id.
		for (int x : appWidgetIds) {
			LogUtil.logWidget(MyApp.settings.getResizeTestWidgetId(x),
					"WidgetResizeTestDelete");

			MyApp.settings.removeResizeTestWidget(x);
		}
	}

	@Override
	public void onEnabled(Context context) {
	}

	@Override
	public void onDisabled(Context context) {
	}

	/**
	 * Builds and pushes one widget's views. Without a matching plant or a day summary, the
	 * placeholder text, red colour and launcher icon are shown.
	 */
	public void updateWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, int year,
			int month, int day) {

		GregorianCalendar currCal = new GregorianCalendar();

		AppSettings settings = null;
		PlantRecord record = null;

		int farbe = 0xFFFF0000;
		String titel = "N/A";
		String zeit = timeFormat.format(currCal.getTime());
		String istSpez = "0.0";
		String unit = "( )";

		Bitmap bm = null;

		long id = MyApp.settings.getResizeTestWidgetId(appWidgetId);
		long mode = MyApp.settings.getResizeTestWidgetValue(appWidgetId);

		settings = MyApp.plantStore.getPlant(id);

		if (settings != null) {
			LogUtil.logWidget(id, "WidgetResizeTestUpdate");

			farbe = settings.chartColor;
			titel = settings.name;

			// Any negative date part selects today. Otherwise currCal takes the requested date and
			// keeps the current time of day, which the click intent then carries.
			if ((year < 0) || (month < 0) || (day < 0)) {
				year = currCal.get(GregorianCalendar.YEAR);
				month = currCal.get(GregorianCalendar.MONTH);
				day = currCal.get(GregorianCalendar.DAY_OF_MONTH);
			} else {
				currCal.set(GregorianCalendar.YEAR, year);
				currCal.set(GregorianCalendar.MONTH, month);
				currCal.set(GregorianCalendar.DAY_OF_MONTH, day);
			}

			record = MyApp.statsBuilder.buildDaySummary(settings, year, month, day);

			if (record != null) {

				// 10: daily yield, 40: performance, 30: income, otherwise (20) specific yield
				if (mode == 10L) {
					istSpez = "" + record.statusText;
					unit = "( kWh )";
				} else if (mode == 40L) {
					istSpez = "" + record.versionText;
					unit = "( % )";
				} else if (mode == 30L) {
					istSpez = "" + record.unitText;
					unit = "( " + settings.currency + " )";
				} else {
					istSpez = "" + record.timeText;
					unit = "( kWh/kWp )";
				}

				// The widget id is passed so the bitmap can use that widget's stored size.
				bm = renderChart(appWidgetId, context, settings, record, farbe);
			}
		}

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_resizetest_layout);

		views.setTextViewText(R.id.titel, titel);
		views.setTextColor(R.id.titel, farbe);
		views.setTextViewText(R.id.zeit, zeit);
		views.setTextColor(R.id.zeit, farbe);
		views.setTextViewText(R.id.ist_spez, istSpez);
		views.setTextColor(R.id.unit_label, farbe);
		views.setTextViewText(R.id.unit_label, unit);
		views.setTextColor(R.id.ist_spez, farbe);
		
		// The settings control is drawn in a darker shade of the plant colour than the other
		// texts.
		views.setTextColor(R.id.open_widget_settings,
				SettingsHelper.darkenColor(farbe));

		if (bm != null) {
			views.setImageViewBitmap(R.id.chart_imageview, bm);
		} else {
			views.setImageViewResource(R.id.chart_imageview,
					R.drawable.ic_launcher);
		}

		Intent intent = new Intent(MyApp.appContext,
				PortraitChartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("KEY_DATE", currCal.getTime());
		intent.putExtra("_id", id);

		// The request code appWidgetId gives each widget its own PendingIntent, and
		// FLAG_UPDATE_CURRENT puts the latest date and plant id in it.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				MyApp.appContext, appWidgetId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget, pendingIntent);

		// The config activity gets this widget's id as EXTRA_APPWIDGET_ID, so it edits only this
		// widget's settings.
		Intent settingsIntent = new Intent(MyApp.appContext,
				WidgetResizeTestConfigActivity.class);
		settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);

		// The request code matches the chart intent, but the two intents name different activity
		// classes, so their PendingIntents stay separate.
		PendingIntent pendingSettingsIntent = PendingIntent.getActivity(
				MyApp.appContext, appWidgetId, settingsIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.open_widget_settings,
				pendingSettingsIntent);

		
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	

	/**
	 * Returns null unless settings and record exist and columnSums has at least one entry;
	 * otherwise it makes an ARGB_8888 bitmap sized from the stored dp values and hands it to the
	 * chart.
	 */
	private Bitmap renderChart(int appWidgetId, Context context, AppSettings settings, PlantRecord record,
			int color) {
		Bitmap bitmap = null;
		if ((settings != null) && (record != null) && (record.columnSums != null)
				&& (record.columnSums.length >= 1)) {
			b_2 chart = MyApp.chartBuilder.buildMiniBarChart(settings, record,
					color);
			

			// A negative stored width or height falls back to 148 by 72 dp, the small widget's
			// fixed size.
			int widthDP = MyApp.settings.getResizeTestBitmapWidth(appWidgetId);
			if (widthDP < 0) {
				widthDP = 148;
			}

			int heightDP = MyApp.settings.getResizeTestBitmapHeight(appWidgetId);
			if (heightDP < 0) {
				heightDP = 72;
			}

			bitmap = Bitmap.createBitmap(MyApp.settings.dpToPxInt(widthDP),
			 MyApp.settings.dpToPxInt(heightDP),				
					Bitmap.Config.ARGB_8888);

			chart.a(bitmap);
		}

		return bitmap;
	}

}
