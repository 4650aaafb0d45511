package de.obsania.sunwatcher.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.receiver.WidgetKleinProvider;
import de.obsania.sunwatcher.receiver.WidgetResizeTestProvider;

/**
 * Sends update broadcasts to the two widget providers.
 */
public final class WidgetUpdater {

	/**
	 * Issues an update for all running widgets.
	 * 
	 * @param displayYear year part of the date we want to display
	 * @param displayMonth month part of the date we want to display
	 * @param displayDay day part of the date we want to display
	 */
	public static final void updateAllWidgets(int displayYear, int displayMonth, int displayDay) {
		
		broadcastKleinUpdate(displayYear, displayMonth, displayDay);
		broadcastResizeUpdate(displayYear, displayMonth, displayDay);
	}
	
	
	/**
	 * The explicit component limits the standard update broadcast to WidgetKleinProvider and to
	 * the one given widget id.
	 */
	public static final void updateKleinWidget(int appWidgetId) {
		
		final ComponentName cn = new ComponentName(MyApp.appContext, WidgetKleinProvider.class);  
		int[] appWidgetIds = new int[] { appWidgetId };  
		  
		Intent updateIntent = new Intent();  
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);  
		updateIntent.setComponent(cn);  
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);  

		MyApp.appContext.sendBroadcast(updateIntent);		
	}
	
	
	/**
	 * Notifies all Klein widgets to update.
	 * 
	 * @param displayYear year part of the date we want to display
	 * @param displayMonth month part of the date we want to display
	 * @param displayDay day part of the date we want to display
	 */
	private static final void broadcastKleinUpdate(int displayYear, int displayMonth, int displayDay) {
		
		final ComponentName cn = new ComponentName(MyApp.appContext, WidgetKleinProvider.class);  
		
		Intent intent = new Intent();
        // This is a custom action, so the provider must match this exact string. The month is
        // passed unchanged under KEY_JAVA_MONTH.
        intent.setAction("de.obsania.sunwatcher.receiver.WidgetKleinProvider.UPDATE_ALL_WIDGETS");
        intent.setComponent(cn);
        intent.putExtra("KEY_YEAR", displayYear);
        intent.putExtra("KEY_JAVA_MONTH", displayMonth);
        intent.putExtra("KEY_DAY", displayDay);
        MyApp.appContext.sendBroadcast(intent);
	}
	
	
	
	
	/**
	 * The explicit component limits the standard update broadcast to WidgetResizeTestProvider and
	 * to the one given widget id.
	 */
	public static final void updateResizeTestWidget(int appWidgetId) {
		
		final ComponentName cn = new ComponentName(MyApp.appContext, WidgetResizeTestProvider.class);
		
		int[] appWidgetIds = new int[] { appWidgetId };  
		  
		Intent updateIntent = new Intent();  
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);  
		updateIntent.setComponent(cn);  
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);  

		MyApp.appContext.sendBroadcast(updateIntent);
	}
	
	
	
	/**
	 * Notifies all resize test widgets to update.
	 * 
	 * @param displayYear year part of the date we want to display
	 * @param displayMonth month part of the date we want to display
	 * @param displayDay day part of the date we want to display
	 */
	private static final void broadcastResizeUpdate(int displayYear, int displayMonth, int displayDay) {
		
		final ComponentName cn = new ComponentName(MyApp.appContext, WidgetResizeTestProvider.class);  
		
		Intent intent = new Intent();
        // The action string and extra keys must match what WidgetResizeTestProvider reads.
        intent.setAction("de.obsania.sunwatcher.receiver.WidgetResizeTestProvider.UPDATE_ALL_WIDGETS");
        intent.setComponent(cn);
        intent.putExtra("KEY_YEAR", displayYear);
        intent.putExtra("KEY_JAVA_MONTH", displayMonth);
        intent.putExtra("KEY_DAY", displayDay);
        MyApp.appContext.sendBroadcast(intent);
	}
}
