/*
 * Serves day, month and year download requests for one facility, looked up in MyApp.plantStore by
 * the intent's KEY_FACILITY_ID. None of the three methods checks the inverter count. A day request
 * fetches the plant output for that day and saves it only as profiles, not as daily profiles. A
 * month request stores the fetched daily outputs as plant production, then saves month totals only
 * when the requested month is the current one. A year request saves the MeasurementList returned
 * by fetchPlantYearOutput directly, with no totalling of its own.
 */
package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.util.DownloadHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SuntrolServiceProcessor extends ServiceProcessor
{
   /** STL-Processor for a day view */
   @Override
   protected void doDownloadDay(Intent aIntent)	  
   {
	  // A missing extra gives -1, which is rejected; ids from 0 upward pass.
	  long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
      if( lFacilityId < 0 )
      {
	     if( MyApp.debuggable ) Log.e("SunWatcher", "SuntrolServiceProcessor.doDownloadDay: invalid lFacilityId '"+lFacilityId+"'");
      }
      else
      {
    	  AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	  if( lFacility == null )
    	  {
   		     if( MyApp.debuggable ) Log.e("SunWatcher", "SuntrolServiceProcessor.doDownloadDay: lFacility == null!!"); 
    	  }
    	  else
    	  {
             int lYear = aIntent.getIntExtra("KEY_YEAR", -1);
             int lJavaMonth = aIntent.getIntExtra("KEY_JAVA_MONTH", -1);
             int lDay = aIntent.getIntExtra("KEY_DAY", -1);
  	         // Only negative values fail this check, and each missing extra defaults to -1. The
  	         // month is zero-based.
  	         if( lYear >= 0 && lJavaMonth >= 0 && lDay >= 0 )
  	         {
  	            // Whatever comes back, null included, is saved for the requested day; there is no
  	            // fallback to an earlier day.
  	            Series[] loPoints = DownloadHelper.fetchPlantOutputData(lFacility, lYear, lJavaMonth, lDay);
              MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, loPoints);
  	         }
  	         else
  	         {
  	            if( MyApp.debuggable ) Log.e("SunWatcher", "SuntrolServiceProcessor.doDownloadDay: invalid date! lYear="+lYear+", lJavaMonth="+lJavaMonth+", lDay="+lDay);
  	         }
      	  }
      }
   }
   
   /** STL-Processor for a month view */
   @Override
   protected void doDownloadMonth(Intent aIntent)	  
   {
	  long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
      if( lFacilityId < 0 )
      {
	     if( MyApp.debuggable ) Log.e("SunWatcher", "SuntrolServiceProcessor.doDownloadMonth: invalid lFacilityId '"+lFacilityId+"'");
      }
      else
      {
    	  AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	  if( lFacility == null )
    	  {
   		     if( MyApp.debuggable ) Log.e("SunWatcher", "SuntrolServiceProcessor.doDownloadMonth: lFacility == null!!"); 
    	  }
          else
          {
             int lYear = aIntent.getIntExtra("KEY_YEAR", -1);
             int lJavaMonth = aIntent.getIntExtra("KEY_JAVA_MONTH", -1);
	         if( lYear >= 0 && lJavaMonth >= 0 )
	         {
                // The daily output of the whole month is fetched and stored before the
                // current-month check, so past months still get their production saved.
                ValueSeries[] loDayArray = DownloadHelper.fetchPlantOutputDay(lFacility, lYear, lJavaMonth);
                MyApp.plantStore.savePlantProduction(lFacility, loDayArray);
	             // Wenn aktueller Monat, dann noch den Monat aktualisieren
	             GregorianCalendar loNow = new GregorianCalendar();
                 int liYearNow = loNow.get(Calendar.YEAR);
                 int liMonthNow = loNow.get(Calendar.MONTH); // Java month: January == 0
                 // Both the year and the zero-based month must match the present date. For
                 // example, a request for Java month 2 while the current month is 3 skips the
                 // totals update.
                 if( liYearNow == lYear && liMonthNow == lJavaMonth )
                 {
                    MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
                 }
	         }
	         else
	         {
	            if( MyApp.debuggable ) Log.e("SunWatcher", "SuntrolServiceProcessor.doDownloadMonth: invalid date! lYear="+lYear+", lJavaMonth="+lJavaMonth);
	         }
          } 
      }
   }
   
   /** STL-Processor for a year view */
   @Override
   protected void doDownloadYear(Intent aIntent)	  
   {
      // Check correctness of parameter data
	  long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
      if( lFacilityId < 0 )
      {
	     if( MyApp.debuggable ) Log.e("SunWatcher", "SuntrolServiceProcessor.doDownloadYear: invalid lFacilityId '"+lFacilityId+"'");
      }
      else
      {
    	  AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	  if( lFacility == null )
    	  {
   		     if( MyApp.debuggable ) Log.e("SunWatcher", "SuntrolServiceProcessor.doDownloadYear: lFacility == null!!"); 
    	  }
    	  else
    	  {
             int lYear = aIntent.getIntExtra("KEY_YEAR", -1);
	         // Unlike the month-data year processors, a year of 0 passes this check, and a missing
	         // year is rejected rather than replaced by the current one.
	         if( lYear < 0 )
	         {
	            if( MyApp.debuggable ) Log.e("SunWatcher", "SuntrolServiceProcessor.doDownloadYear: invalid lYear="+lYear);
	         }
	         else
	         {
                 // The list is passed to saveValues as returned, with no check for null or empty.
                 MeasurementList loMeasurementList = DownloadHelper.fetchPlantYearOutput(lFacility, lYear); 
                 MyApp.plantStore.saveValues(lFacility, loMeasurementList);
	         }
    	  }
      }
   }
}
