/*
 * Serves day, month and year download requests for one facility, looked up in MyApp.plantStore by
 * the intent's KEY_FACILITY_ID. Each method checks the id, then the facility, then the date
 * extras, and stops at the first failure; it writes a log line only when MyApp.debuggable is set.
 * A day request fetches a CSV day file, steps back one day if nothing comes back, and saves the
 * result as both profiles and daily profiles. A month request may first store the month CSV as
 * plant production, then saves month totals. A year request sums each inverter's daily maxima per
 * month into one MeasurementList, saved once at the end.
 */
package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.util.DownloadHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SunnyBeamServiceProcessor extends ServiceProcessor 
{
   /** SB-Processor for a day view */
   @Override
   protected void doDownloadDay(Intent aIntent)	  
   {
	  // A missing extra yields -1, which this check rejects, so 0 is the smallest id that passes.
	  long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
      if( lFacilityId < 0 )
      {
	     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyBeamServiceProcessor.doDownloadDay: invalid lFacilityId '"+lFacilityId+"'");
      }
      else
      {
    	  // An unknown id gives null here; that case is only logged and nothing is fetched or
    	  // saved.
    	  AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	  if( lFacility == null )
    	  {
   		     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyBeamServiceProcessor.doDownloadDay: lFacility == null!!"); 
    	  }
    	  else
    	  {
    	     // iAnzahlWR is used only in the log message; a facility with fewer than one inverter
    	     // gets no download.
    	     int iAnzahlWR = lFacility.inverterCount;
    	     if( lFacility.inverterCount < 1 )
    	     {
  		        if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyBeamServiceProcessor.doDownloadDay: invalid lFacility.mAnzahlWR '"+iAnzahlWR+"'");
    	     }
    	     else
    	     {
                // Each date extra defaults to -1, so a missing one fails the check below. The
                // month is zero-based like Calendar.MONTH. Only negative values are rejected; no
                // upper bound is checked here.
                int lYear = aIntent.getIntExtra("KEY_YEAR", -1);
                int lJavaMonth = aIntent.getIntExtra("KEY_JAVA_MONTH", -1);
                int lDay = aIntent.getIntExtra("KEY_DAY", -1);
  	            if( lYear >= 0 && lJavaMonth >= 0 && lDay >= 0 )
  	            {
                   Series[] loPoints = DownloadHelper.fetchCsvDayFile(lFacility, lYear, lJavaMonth, lDay);
                   // Example of the fallback: day 1 of Java month 0 rolls back to day 31 of month
                   // 11 of the year before. add() carries the change across month and year.
                   if( loPoints == null ) // no values for this day, so try the previous day
                   {
                     // The calendar starts at the current time, and only year, month and day are
                     // overwritten before the shift.
                     GregorianCalendar  loCal = new GregorianCalendar();
           			 loCal.set(Calendar.YEAR, lYear);
           			 loCal.set(Calendar.MONTH, lJavaMonth);
           			 loCal.set(Calendar.DAY_OF_MONTH, lDay);
           			 loCal.add(Calendar.DAY_OF_MONTH, -1);
           			 // The shifted date replaces the requested one, so the saves below file the
           			 // data under the previous day.
           			 lYear = loCal.get(Calendar.YEAR);
           			 lJavaMonth = loCal.get(Calendar.MONTH);
           			 lDay = loCal.get(Calendar.DAY_OF_MONTH);
                     loPoints = DownloadHelper.fetchCsvDayFile(lFacility, lYear, lJavaMonth, lDay);
                   }
                   // loPoints can still be null when the second fetch also returns nothing; it is
                   // passed to both saves as it is.
                   MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, loPoints);
                   MyApp.plantStore.saveDailyProfiles(lFacility, lYear, lJavaMonth, lDay, loPoints);
  	            }
  	            else
  	            {
  	               if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyBeamServiceProcessor.doDownloadDay: invalid date! lYear="+lYear+", lJavaMonth="+lJavaMonth+", lDay="+lDay);
  	            }
    	     }
    	  }
      }
   }
   
   /** SB-Processor for a month view */
   @Override
   protected void doDownloadMonth(Intent aIntent)	  
   {
	  long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
      if( lFacilityId < 0 )
      {
	     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyBeamServiceProcessor.doDownloadMonth: invalid lFacilityId '"+lFacilityId+"'");
      }
      else
      {
    	  AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	  if( lFacility == null )
    	  {
   		     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyBeamServiceProcessor.doDownloadMonth: lFacility == null!!"); 
    	  }
          else
          {
             int lYear = aIntent.getIntExtra("KEY_YEAR", -1);
             int lJavaMonth = aIntent.getIntExtra("KEY_JAVA_MONTH", -1);
	         // A month request needs no day, so only year and month are checked.
	         if( lYear >= 0 && lJavaMonth >= 0 )
	         {
   	            // The month CSV is fetched only when the facility's month-data flag is set.
   	            if( lFacility.isSmaMonthdata() )
   	            {
   	               // Just download month values from device if enabled
                   ValueSeries[] loSeries = DownloadHelper.fetchCsvMonthFile(lFacility, lYear, lJavaMonth);
                   MyApp.plantStore.savePlantProduction(lFacility, loSeries);
   	            }
                // Month totals are saved for every valid date, whether or not the flag is set.
                MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
	         }
	         else
	         {
	            if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyBeamServiceProcessor.doDownloadMonth: invalid date! lYear="+lYear+", lJavaMonth="+lJavaMonth);
	         }
          } 
      }
   }
   
   /** SB-Processor for a year view: total the daily counters of each month per inverter */
   @Override
   protected void doDownloadYear(Intent aIntent)	  
   {
     // Check correctness of Facility data
	 long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
     if( lFacilityId < 0 )
     {
	    if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyBeamServiceProcessor.doDownloadYear: invalid lFacilityId '"+lFacilityId+"'");
     }
     else
     {
        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	if( lFacility == null )
    	{
  		   if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyBeamServiceProcessor.doDownloadYear: lFacility == null!!"); 
    	}
  	    else if( lFacility.inverterCount < 1 )
        {
  	 	   if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyBeamServiceProcessor.doDownloadYear: invalid lFacility.mAnzahlWR '"+lFacility.inverterCount+"'");
        }
  	    else if( !lFacility.isSmaMonthdata() )
        {
  		   // A cleared month-data flag is logged at debug level, not as an error, and the year
  		   // request then does nothing.
  		   if( MyApp.debuggable ) Log.d("SunWatcher", "SunnyBeamServiceProcessor.doDownloadYear: Monthdata Flag is false");
        }
  	    else
  	    {
           // Check timeframe    	
    	   GregorianCalendar loNow = new GregorianCalendar();
    	   int liYearNow = loNow.get(Calendar.YEAR);
           int liMonthNow = loNow.get(Calendar.MONTH); // Java month: January == 0
           int liRequestedYear = aIntent.getIntExtra("KEY_YEAR", -1);
           int liYear;
           // Here the year must be above 0, while the other methods accept 0. A missing or zero
           // year falls back to the current year.
           if( liRequestedYear > 0 )
           {
        	   liYear = liRequestedYear;
           }
           else
           {
               // No year given: use the current year
        	   liYear = liYearNow;
           } 
           // For the current year the loop ends at the current month; for example, in Java month 4
           // it covers months 0 to 4. Any other year, past or future, covers months 0 to 11.
           if( liYear != liYearNow )
           {
               // Not the current year: Download timeframe Jan-Dec
        	   liMonthNow = 11; // December
           }
           MeasurementList loMeasurementList = new MeasurementList();
           loMeasurementList.measurements = new ArrayList<Measurement>();
    	   // Download monthly Series
           for( int liMonth=0; liMonth <= liMonthNow; liMonth++ )
           {
              // durch alle Monate iterieren und von jedem Monat alle Anlagendaten laden
              ValueSeries[] loMonthArray = DownloadHelper.fetchCsvMonthFile(lFacility, liYear, liMonth);
              // A month with no file adds no measurements at all, unlike a null inverter entry
              // below, which adds a zero.
              if( loMonthArray == null || loMonthArray.length < 1 )
              {
        	     // no month data file
        	     continue;
              }
              // one ValueSeries per inverter, each with the daily records of month liMonth
              for( int liWrCount=0; liWrCount<loMonthArray.length; liWrCount++ )
              {
                 // The array index is used as the inverter number, so inverter numbers start at 0
                 // and follow the order of the fetched file.
                 ValueSeries loValueSeries = loMonthArray[liWrCount];
                 if( loValueSeries != null )
                 {
                    // total all daily counters of the month
                    double ldCurrentMonthTotal = 0.0;
                    // Sums maxValue over day slots 0 to 30, and null slots add nothing. For
                    // example, days holding 12.5 and 10.0 give 22.5.
                    for( int liDay=0; liDay < 31; liDay++ )
                    {
                       if( loValueSeries.records[liDay] != null )
                       {
                          ldCurrentMonthTotal += loValueSeries.records[liDay].maxValue;
                       }
                    }
                    // total of 1 month calculated, store it in a measurement and save that measurement
                    Measurement loMeasurement = new Measurement();
                    loMeasurement.inverter = liWrCount;
                    loMeasurement.year = liYear;
                    // Months are stored one-based, so loop month 0 is saved as 1.
                    loMeasurement.month = liMonth + 1;
                    loMeasurement.energy = ldCurrentMonthTotal;
                    // save to total of 1 month
                    loMeasurementList.measurements.add(loMeasurement);
                 }
                 else
                 {
                    // Eintrag ohne Wert (null) anlegen für diesen WR
                    Measurement loMeasurement = new Measurement();
                    // A null series still gets a measurement with zero energy, so every inverter
                    // index has an entry for this month.
                    loMeasurement.inverter = liWrCount;
                    loMeasurement.year = liYear;
                    loMeasurement.month = liMonth + 1;
                    loMeasurement.energy = 0.0;
                    // save to measurementobject
                    loMeasurementList.measurements.add(loMeasurement);
                 }
              }
           }
           // One save after all months. The list is empty when no month returned a file.
           MyApp.plantStore.saveValues(lFacility, loMeasurementList); 
  	    }
     }
   }
}
