/*
 * Serves day and month download requests for one facility, looked up in MyApp.plantStore by the
 * intent's KEY_FACILITY_ID, after checking the id, the facility and the date extras in that order.
 * A day request fetches the data with fetchWbFtpData and saves the same array as both profiles and
 * daily profiles, with no retry for an earlier day. A month request only saves month totals. The
 * year hook is empty, so year requests have no effect.
 */
package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.util.DownloadHelper;

public class SunnyWebboxBtServiceProcessor extends ServiceProcessor 
{
   /** WBP-Processor for a day view */
   @Override
   protected void doDownloadDay(Intent aIntent)	  
   {
	  // A missing extra gives -1, which is rejected, so 0 is the smallest id that passes.
	  long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
      if( lFacilityId < 0 )
      {
	     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyWebboxBtServiceProcessor.doDownloadDay: invalid lFacilityId '"+lFacilityId+"'");
      }
      else
      {
    	  AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	  if( lFacility == null )
    	  {
   		     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyWebboxBtServiceProcessor.doDownloadDay: lFacility == null!!"); 
    	  }
    	  else
    	  {
    	     int iAnzahlWR = lFacility.inverterCount;
    	     // With fewer than one inverter no download happens; iAnzahlWR serves only the log
    	     // text.
    	     if( lFacility.inverterCount < 1 )
    	     {
  		        if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyWebboxBtServiceProcessor.doDownloadDay: invalid lFacility.mAnzahlWR '"+iAnzahlWR+"'");
    	     }
    	     else
    	     {
                // Date extras default to -1 and only negatives are rejected; the month is
                // zero-based, as in Calendar.
                int lYear = aIntent.getIntExtra("KEY_YEAR", -1);
                int lJavaMonth = aIntent.getIntExtra("KEY_JAVA_MONTH", -1);
                int lDay = aIntent.getIntExtra("KEY_DAY", -1);
  	            if( lYear >= 0 && lJavaMonth >= 0 && lDay >= 0 )
  	            {
                   // The fetched array goes to both saves unchanged, whether or not it holds data.
                   Series[] loPoints = DownloadHelper.fetchWbFtpData(lFacility, lYear, lJavaMonth, lDay);
                   MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, loPoints);
                   MyApp.plantStore.saveDailyProfiles(lFacility, lYear, lJavaMonth, lDay, loPoints);
  	            }
  	            else
  	            {
  	               if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyWebboxBtServiceProcessor.doDownloadDay: invalid date! lYear="+lYear+", lJavaMonth="+lJavaMonth+", lDay="+lDay);
  	            }
    	     }
    	  }
      }
   }
   
   /** WBP-Processor for a month view */
   @Override
   protected void doDownloadMonth(Intent aIntent)	  
   {
	  long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
      if( lFacilityId < 0 )
      {
	     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyWebboxBtServiceProcessor.doDownloadMonth: invalid lFacilityId '"+lFacilityId+"'");
      }
      else
      {
    	  AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	  if( lFacility == null )
    	  {
   		     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyWebboxBtServiceProcessor.doDownloadMonth: lFacility == null!!"); 
    	  }
          else
          {
             int lYear = aIntent.getIntExtra("KEY_YEAR", -1);
             int lJavaMonth = aIntent.getIntExtra("KEY_JAVA_MONTH", -1);
	         if( lYear >= 0 && lJavaMonth >= 0 )
	         {
                // Nothing is downloaded for a month request; only the month totals are saved for
                // the facility.
                MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
	         }
	         else
	         {
	            if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyWebboxBtServiceProcessor.doDownloadMonth: invalid date! lYear="+lYear+", lJavaMonth="+lJavaMonth);
	         }
          } 
      }
   }
   
   /** WBP-Processor for a year view: no year data is downloaded for this device */
   @Override
   protected void doDownloadYear(Intent aIntent)	  
   {
   }
}
