package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.util.DownloadHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Sunny Explorer variant: data is fetched per inverter entry code, with each key covering loSortKey.rank
 * plants, and the results are concatenated in inverter entry order.
 */
public class SunnyExplorerServiceProcessor extends ServiceProcessor 
{
   /** SE-Processor for a day view */
   @Override
   protected void doDownloadDay(Intent aIntent)	  
   {
	  long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
      if( lFacilityId < 0 )
      {
	     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadDay: invalid lFacilityId '"+lFacilityId+"'");
      }
      else
      {
    	  AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	  if( lFacility == null )
    	  {
   		     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadDay: lFacility == null!!"); 
    	  }
    	  else if( lFacility.inverterCount < 1 )
    	  {
  		     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadDay: invalid lFacility.mAnzahlWR '"+lFacility.inverterCount+"'");
    	  }
    	  else 
    	  {
             int lYear = aIntent.getIntExtra("KEY_YEAR", -1);
             int lJavaMonth = aIntent.getIntExtra("KEY_JAVA_MONTH", -1);
             int lDay = aIntent.getIntExtra("KEY_DAY", -1);
  	         if( lYear >= 0 && lJavaMonth >= 0 && lDay >= 0 )
  	         {
  	        	ArrayList<Series> loAllSeriesList = new ArrayList<Series>();
  	 		    // Keys that are null or have a null code are skipped entirely and add no
  	 		    // placeholders.
  	 		    for( InverterEntry loSortKey : MyApp.plantStore.getInverters(lFacilityId) )
  	 		    {
  	 			    if( loSortKey != null && loSortKey.code != null )
  	 			    {
  	 	  		       Series[] loSortedSeries = DownloadHelper.fetchStatusDay(lFacility, loSortKey.code, lYear, lJavaMonth, lDay); // calculate Series[] for all plants of 1 inverter
  	 	               if( loSortedSeries != null )
  	 	               {
           		          for( Series loSeries : loSortedSeries ) // dump all plant data for one inverter
           		          {
           				     // Null series inside a successful fetch are dropped, unlike the
           				     // placeholders added when the whole fetch for a key fails.
           				     if( loSeries != null )
           				     {
           	  				    loAllSeriesList.add(loSeries);
           				     }
           			      }
  	 	               }
  	 	               else
  	 	               {
  	 	            	  // no data: add an empty entry per plant
  	 		              for( int iPlant=0; iPlant < loSortKey.rank; iPlant++ )
  	 		              {
  	 		    	         // One null per plant makes a failed key still take up rank positions
  	 		    	         // in the combined list.
  	 		    	         loAllSeriesList.add(null);
  	 		              }
  	 	               }
  	 			    }
  	 		    }
  	 	        // Any values?
  	            Series[] toAllSeriesArray = null;
  	            // When no inverter entry added anything, the array stays null, and null is what gets
  	            // saved for the day.
  	            if( loAllSeriesList != null && !loAllSeriesList.isEmpty() )
  	            {
                   toAllSeriesArray = new Series[loAllSeriesList.size()];
  	               toAllSeriesArray = loAllSeriesList.toArray(toAllSeriesArray);
  	            }
  	            // save the day
                MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, toAllSeriesArray);
                MyApp.plantStore.saveDailyProfiles(lFacility, lYear, lJavaMonth, lDay, toAllSeriesArray);
  	      }
  	      else
  	      {
  	         if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadDay: invalid date! lYear="+lYear+", lJavaMonth="+lJavaMonth+", lDay="+lDay);
  	      }
    	 }    
      }
   }
   
   /** SE-Processor for a month view */
   @Override
   protected void doDownloadMonth(Intent aIntent)	  
   {
	  long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
      if( lFacilityId < 0 )
      {
	     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadMonth: invalid lFacilityId '"+lFacilityId+"'");
      }
      else
      {
    	  AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	  if( lFacility == null )
    	  {
   		     if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadMonth: lFacility == null!!"); 
    	  }
          else
          {
             int lYear = aIntent.getIntExtra("KEY_YEAR", -1);
             int lJavaMonth = aIntent.getIntExtra("KEY_JAVA_MONTH", -1);
	         if( lYear >= 0 && lJavaMonth >= 0 )
	         {
                // This device has no month download. The stored month is only refreshed.
                MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
	         }
	         else
	         {
	            if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadMonth: invalid date! lYear="+lYear+", lJavaMonth="+lJavaMonth);
	         }
          } 
      }
   }
   
   /** SE-Processor for a year view: total the daily counters of each month per inverter */
   @Override
   protected void doDownloadYear(Intent aIntent)	  
   {
     // Check correctness of Facility data
	 long lFacilityId = aIntent.getLongExtra("KEY_FACILITY_ID", -1);
     if( lFacilityId < 0 )
     {
	    if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadYear: invalid lFacilityId '"+lFacilityId+"'");
     }
     else
     {
        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
    	if( lFacility == null )
    	{
  		   if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadYear: lFacility == null!!"); 
    	}
  	    else if( lFacility.inverterCount < 1 )
        {
  	 	   if( MyApp.debuggable ) Log.e("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadYear: invalid lFacility.mAnzahlWR '"+lFacility.inverterCount+"'");
        }
  	    else if( !lFacility.isSmaMonthdata() )
        {
  		   if( MyApp.debuggable ) Log.d("SunWatcher", "SunnyExplorerServiceProcessor.doDownloadYear: Monthdata Flag is false");
        }
  	    else
  	    {
           // Check timeframe    	
    	   GregorianCalendar loNow = new GregorianCalendar();
    	   int liYearNow = loNow.get(Calendar.YEAR);
           int liMonthNow = loNow.get(Calendar.MONTH); // Java month: January == 0
           // The loop bound is the current month for the current year, e.g. in June (Java month 5)
           // six months are fetched. Any other requested year runs all 12 months.
           int liRequestedYear = aIntent.getIntExtra("KEY_YEAR", -1);
           int liYear;
	       if( liRequestedYear > 0 )
	       {
        	   liYear = liRequestedYear;
	       }
           else
           {
               // No year given: use the current year
        	   liYear = liYearNow;
           } 
           // Current year: Download timeframe Jan-now, otherwise Jan-Dec
           int liLastMonth = liYear == liYearNow ? liMonthNow : 11;
           MeasurementList loMeasurementList = new MeasurementList();
           loMeasurementList.measurements = new ArrayList<Measurement>();
    	   // Download monthly Series
           for( int liMonth=0; liMonth <= liLastMonth; liMonth++ )
           {
        	  // durch alle Monate iterieren und von jedem Monat alle Anlagendaten laden
        	  ArrayList<ValueSeries> loAllSeriesList = new ArrayList<ValueSeries>();
 		      // Sort keys are read again and the list is rebuilt for every month, so inverter
 		      // indices restart at 0 each month.
 		      for( InverterEntry loSortKey : MyApp.plantStore.getInverters(lFacilityId) )
  		      {
 			      if( loSortKey != null && loSortKey.code != null )
 			      {
 	 	             // add month data for month liMonth in year liYear for this inverter to Serieslist
 		             ValueSeries[] loSortedSeries = DownloadHelper.fetchOutputMonth(lFacility, loSortKey.code, liYear, liMonth); // calculate ValueSeries[] for all plants of 1 inverter
                     if( loSortedSeries != null )
                     {
         		        for( ValueSeries loSeries : loSortedSeries ) // dump all plant data for one inverter
        		        {
              		       if( loSeries != null )
       				       {
       	    				  loAllSeriesList.add(loSeries);
       				       }
        			    }
                     }
                     else
                     {
                         // no data: add an empty entry per plant
        		         for( int iPlant=0; iPlant < loSortKey.rank; iPlant++ )
        		         {
        		    	     loAllSeriesList.add(null);
        		         }
                     }
 			      }
  		      }
              // total all daily counters of the month for each wr in plant
              int liWrCount = 0;
		      // liWrCount also counts null placeholders, so keys of rank 2 and 3 give indices 0 to
		      // 4 when both fetches fail.
		      for( ValueSeries loSeries : loAllSeriesList )
		      {
                if( loSeries != null )
                {
                   double ldCurrentMonthTotal = 0.0;
                   // Null day slots are skipped. A records array shorter than 31 throws
                   // ArrayIndexOutOfBoundsException.
                   for( int liDay=0; liDay < 31; liDay++ )
                   {
                      if( loSeries.records[liDay] != null )
                      {
                         ldCurrentMonthTotal += loSeries.records[liDay].maxValue;
                      }
                   }
                   // total of 1 month calculated, store it in a measurement and save that measurement
                   Measurement loMeasurement = new Measurement();
                   loMeasurement.inverter = liWrCount;
                   loMeasurement.year = liYear;
                   loMeasurement.month = liMonth + 1;
                   loMeasurement.energy = ldCurrentMonthTotal;
                   // save to total of 1 month
                   loMeasurementList.measurements.add(loMeasurement);
                }
                else
                {
                   // Eintrag ohne Wert (null) anlegen für diesen WR
                   Measurement loMeasurement = new Measurement();
                   loMeasurement.inverter = liWrCount;
                   loMeasurement.year = liYear;
                   loMeasurement.month = liMonth + 1;
                   loMeasurement.energy = 0.0;
                   // save to measurementobject
                   loMeasurementList.measurements.add(loMeasurement);
                }
                liWrCount++;  
        	  }
   		   }
           // One save after all months. The list may be empty when no inverter entry is usable.
           MyApp.plantStore.saveValues(lFacility, loMeasurementList); 
  	    }
     }
   }
}
