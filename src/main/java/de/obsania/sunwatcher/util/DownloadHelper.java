/*
 * Builds the remote file name, path or query string for each kind of yield data and hands it, with
 * a matching parser, to the DownloadSource picked from the connection type. Methods taking a
 * Connection mostly wrap the result in a DeviceRecord whose label names the request; methods
 * taking AppSettings return the parsed lists or arrays directly. Several methods change the passed
 * settings: a retry can shorten httpUrl, and some swap ftpHost and userName for the length of one
 * call. Two pairs of methods share a cached flag in MyApp.settings: the probing fetch stores which
 * file layout answered, and the matching data method tries that layout first.
 */
package de.obsania.sunwatcher.util;

import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.DeviceRecord;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.ServerInfo;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.parser.AccessTokenParser;
import de.obsania.sunwatcher.parser.BinaryDayProcessor;
import de.obsania.sunwatcher.parser.BinarySeriesProcessor;
import de.obsania.sunwatcher.parser.CentErtragProcessor;
import de.obsania.sunwatcher.parser.ConfigParser;
import de.obsania.sunwatcher.parser.CsvDayParser;
import de.obsania.sunwatcher.parser.CsvExportParser;
import de.obsania.sunwatcher.parser.CsvHeaderParser;
import de.obsania.sunwatcher.parser.DailyPairReader;
import de.obsania.sunwatcher.parser.DailyRecordProcessor;
import de.obsania.sunwatcher.parser.DailySunReader;
import de.obsania.sunwatcher.parser.DailyTableParser;
import de.obsania.sunwatcher.parser.DayCallParser;
import de.obsania.sunwatcher.parser.DayListParser;
import de.obsania.sunwatcher.parser.DayLogParser;
import de.obsania.sunwatcher.parser.DayValueParser;
import de.obsania.sunwatcher.parser.DaysJsonParser;
import de.obsania.sunwatcher.parser.IntervalParser;
import de.obsania.sunwatcher.parser.InverterListParser;
import de.obsania.sunwatcher.parser.KmtExpectedProcessor;
import de.obsania.sunwatcher.parser.KmtListProcessor;
import de.obsania.sunwatcher.parser.LineMapParser;
import de.obsania.sunwatcher.parser.MetaHeaderParser;
import de.obsania.sunwatcher.parser.MinutesJsonParser;
import de.obsania.sunwatcher.parser.MonthCallParser;
import de.obsania.sunwatcher.parser.MonthValueParser;
import de.obsania.sunwatcher.parser.MonthsJsonParser;
import de.obsania.sunwatcher.parser.PacMaxParser;
import de.obsania.sunwatcher.parser.PlantDetailParser;
import de.obsania.sunwatcher.parser.PlantInfoJsonParser;
import de.obsania.sunwatcher.parser.PlantListParser;
import de.obsania.sunwatcher.parser.RefuAuthenticateJsonParser;
import de.obsania.sunwatcher.parser.RefuDailyParser;
import de.obsania.sunwatcher.parser.RefuPlantArrayParser;
import de.obsania.sunwatcher.parser.RefuValueArrayParser;
import de.obsania.sunwatcher.parser.RefuValueParser;
import de.obsania.sunwatcher.parser.RefuYearParser;
import de.obsania.sunwatcher.parser.SampleRecordParser;
import de.obsania.sunwatcher.parser.SeriesProcessor;
import de.obsania.sunwatcher.parser.SystemInfoParser;
import de.obsania.sunwatcher.parser.TeamJoinParser;
import de.obsania.sunwatcher.parser.TimePairReader;
import de.obsania.sunwatcher.parser.TimeSunReader;
import de.obsania.sunwatcher.parser.WrPinProcessor;
import de.obsania.sunwatcher.parser.WrValsProcessor;
import de.obsania.sunwatcher.parser.YearCallParser;
import de.obsania.sunwatcher.model.pvlog.Messages;
import de.obsania.sunwatcher.model.pvlog.plantinfo.PlantInfoCall;
import de.obsania.sunwatcher.model.refulog.RefuAuthenticate;
import de.obsania.sunwatcher.model.refulog.RefuPlant;
import de.obsania.sunwatcher.model.refulog.RefuValue;
import de.obsania.sunwatcher.model.suntrol.plant.PlantDetailCall;
import de.obsania.sunwatcher.model.suntrol.plants.PlantListCall;
import de.obsania.sunwatcher.model.suntrol.token.AccessTokenCall;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A static-only helper with no instance state; its one field is the compiled pattern shared by the
 * URL retry paths.
 */
public final class DownloadHelper
{

  private final static Pattern filePathPattern = Pattern.compile(".*[^\\/]\\/[^\\/]\\w+\\..*");

  /**
   * Downloader zum Verbindungstyp ermitteln
   * 
   * @param ds Verbindungstyp
   * @return Downloader oder null
   */
  private static DownloadSource getDownloader(int ds)
  {
    // Maps the numeric connection type to one of the shared MyApp sources: 0 gives restDownloader,
    // 1 ftpDownloader and 2 localDownloader. Any other value leaves the result null.
    DownloadSource dl = null;
    if ( ds == 0 )
       dl = MyApp.restDownloader;
    else
    if ( ds == 1 )
       dl = MyApp.ftpDownloader;
    else
    if ( ds == 2 )
       dl = MyApp.localDownloader;
    // A null result is logged only in debuggable builds. It also comes back for a known type whose
    // MyApp field is still null, and every caller treats it as "no download".
    if ( dl == null )
    {
       if ( MyApp.debuggable )
          Log.e("SunWatcher", "DownloadHelper.getDownloader: Downloader is NULL for ConnType '"+ds+"'");
    }
    return dl;
  }
  
  /**
   * BaseVars parsen
   * 
   * @param prefs Einstellungen
   * @return BaseVars-Hülle oder null
   */
  public static DeviceRecord fetchBaseVars(Connection prefs) throws Exception
  {
    // Returns null only for null prefs; otherwise it returns a record labelled "base_vars.js"
    // whose plantDetail stays null when no source exists or every attempt fails.
    DeviceRecord rec = null;

    if ( prefs != null )
    {
       rec = new DeviceRecord();
       rec.label = "base_vars.js";
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          rec.plantDetail = dl.fetchModel(prefs, "base_vars.js", new ConfigParser());
          // The URL repair below runs only for the REST source, because it edits prefs.httpUrl,
          // which only makes sense for an HTTP address.
          if ( rec.plantDetail == null && dl == MyApp.restDownloader )
          {
             String httpUrl = prefs.httpUrl;
             // Group 1 holds the digit run just before ".htm" on a host carrying the marker in the
             // pattern. Its start and end offsets let the next lines replace exactly those digits.
             Pattern p = Pattern.compile(".*\\.solarlog-web\\..*\\/(\\d+)\\.htm.*");
             Matcher m = p.matcher(httpUrl);
             if ( m.matches() )
             {
                String g1 = m.group(1);
                // A digit run too long for an int makes parseInt throw NumberFormatException, and
                // the method's throws clause passes it on to the caller.
                int dec = Integer.parseInt(g1);
                // The digits are replaced by the number minus one and the rest of the URL is kept,
                // so ".../1234.htm?x" becomes ".../1233.htm?x". The changed URL is written into
                // prefs before the second fetch, since the source builds its request from prefs.
                prefs.httpUrl = httpUrl.substring(0, m.start(1)) + (--dec) + httpUrl.substring(m.end(1));
                rec.plantDetail = dl.fetchModel(prefs, "base_vars.js", new ConfigParser());
                // On success the decremented URL stays in prefs and urlCorrected tells the caller
                // to keep it. On failure the original string is put back, so the next strategy
                // starts from the unchanged URL.
                if ( rec.plantDetail != null )
                   rec.urlCorrected = true;
                else
                   prefs.httpUrl = httpUrl;
             }
             
             // The second strategy runs only if the digit change did not already succeed,
             // including the case where the pattern never matched.
             if ( !rec.urlCorrected )
             {
                // This reads the URL again. After a failed first strategy it equals the original,
                // because the failure branch restored it.
                httpUrl = prefs.httpUrl;
                if ( filePathPattern.matcher(httpUrl).matches() )
                {
                   int inx = httpUrl.lastIndexOf('/');
                   if ( inx > 0 )
                   {
                      prefs.httpUrl = httpUrl.substring(0, inx);
                      rec.plantDetail = dl.fetchModel(prefs, "base_vars.js", new ConfigParser());
                      // The same keep-or-restore rule as the first strategy: a shortened URL
                      // survives in prefs only when the fetch with it returned a model.
                      if ( rec.plantDetail != null )
                         rec.urlCorrected = true;
                      else
                         prefs.httpUrl = httpUrl;
                   }
                }
             }
          }
       }
    }
    return rec;
  }
  
  /**
   * MonthStat parsen; Monatsstatistiken, Jahresoutput
   * 
   * @param prefs Einstellungen
   * @return Monatserträge
   */
  public static MeasurementList downloadSunWatchMeasurements(AppSettings prefs)
  {
    // Null prefs or no source for the connection type both yield null; otherwise the parser's
    // result for the fixed file "data/monthstat.dat" is returned as is.
    MeasurementList mds = null;

    if ( prefs != null )
    {
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          mds = dl.downloadFacility(prefs, "data/monthstat.dat", new BinarySeriesProcessor());
    }
    return mds;
  }

  /**
   * DayFile parsen; Tageswerte
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @param day Tag
   * @param longMnt Nummer vor dem Dateinamen
   * 
   * @return korrespondierendes Serienobjekt oder null
   */
  public static Series downloadSunWatchDay(AppSettings prefs, int yr, int mon, int day, int longMnt)
  {
    Series dslr = null;

    if ( prefs != null )
    {
       // The month is zero-based, so it is shifted by one, while longMnt is written unchanged as
       // the prefix. For yr 2024, mon 2, day 5 and longMnt 7 the name is
       // "data/2024/07_20240305.dat".
       String fn = String.format("data/%4d/%02d_%4d%02d%02d.dat", yr, longMnt, yr, mon+1, day);
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          dslr = dl.downloadFacility(prefs, fn, new BinaryDayProcessor());
    }
    return dslr;
  }
   
  /**
   * Tageswerte parsen; min_day.js
   * 
   * @param prefs Einstellungen
   * @param day Tag
   * @return Tageswerte
   */
  public static Series[] downloadSunWatchToday(AppSettings prefs, int day)
  {
    Series mds[] = null;
    // A refreshRate below 1 turns the day download off: the method then returns null without
    // touching any source.
    if ( prefs != null && prefs.refreshRate >= 1 )
    {
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          // A new processor is built for each call and given the settings and the day number, so
          // no parse state is carried from one download to the next.
          DailyRecordProcessor dp = new DailyRecordProcessor(prefs, day);
          mds = dl.downloadFacility(prefs, "min_day.js", dp);
       }
    }
    return mds;
  }

  /**
   * Rohdaten Tageswerte laden
   * 
   * @param prefs Verbindung
   * @return Hülle zur aktuellen Messwertdatei oder null
   */
  public static DeviceRecord fetchCurrentDayFile(Connection prefs) throws Exception
  {
    DeviceRecord rec = null;
    
    if ( prefs != null )
    {
       rec = new DeviceRecord();
       // The date comes from the device clock in the default time zone, so the requested file is
       // for the local "today".
       GregorianCalendar gc = new GregorianCalendar();
       int yr = gc.get(GregorianCalendar.YEAR);
       int mon = gc.get(GregorianCalendar.MONTH);
       int day = gc.get(GregorianCalendar.DATE);
       // Uses the same name layout as downloadSunWatchDay but with a fixed prefix of 0, so on 5
       // March 2024 the label is "data/2024/00_20240305.dat". The label doubles as the requested
       // file name.
       rec.label = String.format("data/%4d/%02d_%4d%02d%02d.dat", yr, 0, yr, mon+1, day);
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          rec.report = dl.fetchModel(prefs, rec.label, new BinaryDayProcessor());
    }
    return rec;
  }

  /**
   * MonthList parsen; alle Monatswerte aller Jahre
   * 
   * @param prefs Einstellungen
   * @return alle Monatserträge
   */
  public static MeasurementList downloadSolarLogMeasurements(AppSettings prefs)
  {
    MeasurementList mds = null;
    
    if ( prefs != null )
    {
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          // The processor receives the settings id so the parsed months can be tied to this
          // setting.
          SeriesProcessor sp = new SeriesProcessor(prefs.id);
          mds = dl.downloadFacility(prefs, "months.js", sp);
       }
    }
    return mds;
  }
  
  /**
   * Rohdaten Monatsstatistiken laden
   * 
   * @param prefs Verbindung
   * @return Hülle zur aktuellen Monatsstatistik oder null
   */
  public static DeviceRecord fetchMonthsFile(Connection prefs) throws Exception
  {
    DeviceRecord rec = null;
    
    if ( prefs != null )
    {
       rec = new DeviceRecord();
       rec.label = "months.js";
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          // Only a Connection is available here, so the processor gets -1L where the settings
          // variant passes prefs.id. The parsed result is stored raw in profile.
          SeriesProcessor sp = new SeriesProcessor(-1L);
          rec.profile = dl.fetchModel(prefs, "months.js", sp);
       }
    }
    return rec;
  }

  /**
   * DaysHist parsen
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @return alle Tageserträge eines Jahres
   */
  public static ValueSeries[] downloadSolarLogValueSeries(AppSettings prefs, int yr)
  {
    ValueSeries mas[] = null;
    
    if ( prefs != null )
    {
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          // The parser receives the settings id and the requested year, because the single file
          // "days_hist.js" is requested whatever yr is.
          SampleRecordParser sp = new SampleRecordParser(prefs.id, yr);
          mas = dl.downloadFacility(prefs, "days_hist.js", sp);
       }
    }
    return mas;
  }

  /**
   * Tageswerte parsen; min_day.js bzw. minYYMMDD.js
   * 
   * @param prefs Einstellungen
   * @param yr Jahr
   * @param mt Monat
   * @param dy Tag
   * @return Tageswerte
   */
  public static Series[] downloadSolarLogDay(AppSettings prefs, int yr, int mt, int dy)
  {
    Series mds[] = null;
    if ( prefs != null && prefs.refreshRate >= 1 )
    {
       GregorianCalendar gc = new GregorianCalendar();
       // Today's date is read on each call in the default time zone and decides between the live
       // file and a dated history file.
       int today = gc.get(Calendar.DATE);
       int thisMonth = gc.get(Calendar.MONTH);
       int thisYear = gc.get(Calendar.YEAR);
       String ffn = "min_day.js";
       // Any difference in day, month or year selects the history file, even for a future date.
       // For yr 2023, mt 4 and dy 9 the name is "min230509.js"; the year is written as yr minus
       // 2000 with two digits.
       if ( thisYear != yr || thisMonth != mt || today != dy )
       {
          // Rest sind Vergangenheitswerte
          ffn = String.format("min%02d%02d%02d.js", yr-2000, mt+1, dy);
       }
       
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          // The parser gets the day number so it can place the values of the chosen file on that
          // day.
          DailyTableParser wr = new DailyTableParser(prefs, dy);
          mds = dl.downloadFacility(prefs, ffn, wr);
       }
    }
    return mds;
  }

  /**
   * Tageswerte parsen; min_day.js bzw. minYYMMDD.js
   * 
   * @param prefs Einstellungen
   * @param yr Jahr
   * @param mt Monat
   * @param dy Tag
   * @return Tageswerte
   */
  public static Series[] downloadSlCompatibleDay(AppSettings prefs, int yr, int mt, int dy)
  {
    Series mds[] = null;
    if ( prefs != null && prefs.refreshRate >= 1 )
    {
       GregorianCalendar gc = new GregorianCalendar();
       int today = gc.get(Calendar.DATE);
       int thisMonth = gc.get(Calendar.MONTH);
       int thisYear = gc.get(Calendar.YEAR);
       String ffn = "min_day.js";
       // The same file choice as downloadSolarLogDay, so both methods request identical names for
       // the same date.
       if ( thisYear != yr || thisMonth != mt || today != dy )
       {
          // Rest sind Vergangenheitswerte
          ffn = String.format("min%02d%02d%02d.js", yr-2000, mt+1, dy);
       }
       
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          // The only difference from downloadSolarLogDay is the extra constructor argument 0
          // passed to the parser.
          DailyTableParser wr = new DailyTableParser(prefs, dy, 0);
          mds = dl.downloadFacility(prefs, ffn, wr);
       }
    }
    return mds;
  }

  /**
   * Rohdaten Tageswerte laden, {Jahr}{Monat}{Tag}.js
   * 
   * @param prefs Einstellungen
   * @return Rohdaten Tageswerte oder null
   */
  public static DeviceRecord fetchTodayJs(Connection prefs) throws Exception
  {
    DeviceRecord rec = null;
    
    if ( prefs != null )
    {
       rec = new DeviceRecord();
       Calendar gc = new GregorianCalendar();
       int yr = gc.get(Calendar.YEAR);
       int mon = gc.get(Calendar.MONTH);
       int day = gc.get(Calendar.DATE);
       
       // On 5 March 2024 the file name is "20240305.js"; month plus one turns the zero-based
       // Calendar month into a calendar number.
       String fileName = String.format("%04d%02d%02d.js", yr, mon+1, day);
       rec.label = fileName;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          rec.attributes = dl.fetchModel(prefs, fileName, new WrPinProcessor());
          // If the first fetch fails over REST and the URL ends in a file-like segment, the
          // request is repeated against the parent path. Like the base-vars repair, this keeps the
          // shortened URL in prefs only on success.
          if ( rec.attributes == null && dl == MyApp.restDownloader )
          {
             String httpUrl = prefs.httpUrl;
             if ( filePathPattern.matcher(httpUrl).matches() )
             {
                int inx = httpUrl.lastIndexOf('/');
                if ( inx > 0 )
                {
                   prefs.httpUrl = httpUrl.substring(0, inx);
                   rec.attributes = dl.fetchModel(prefs, fileName, new WrPinProcessor());
                   if ( rec.attributes != null )
                      rec.urlCorrected = true;
                   else
                      prefs.httpUrl = httpUrl;
                }
             }
          }
       }
    }
    return rec;
  }
  
  
  /**
   * Rohdaten KMT erwartet
   * 
   * @param prefs Einstellungen
   * @return Hülle zur aktuellen Messwertdatei oder null
   */
  public static DeviceRecord fetchYearJs(Connection prefs) throws Exception
  {
    DeviceRecord rec = null;
    
    if ( prefs != null )
    {
       rec = new DeviceRecord();
       Calendar gc = new GregorianCalendar();
       int yr = gc.get(Calendar.YEAR);
       
       // Only the current year from the device clock is used, so in 2024 this requests "2024.js".
       String fileName = String.format("%04d.js", yr);
       rec.label = fileName;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          rec.attributes = dl.fetchModel(prefs, fileName, new KmtExpectedProcessor());
    }
    return rec;
  }

  /**
   * Rohdaten Cent/Vertrag holen
   * 
   * @param prefs Einstellungen
   * @return Hülle zur aktuellen Messwertdatei oder null
   */
  public static DeviceRecord fetchSolarViewSettings(Connection prefs) throws Exception
  {
    DeviceRecord rec = null;
    
    if ( prefs != null )
    {
       rec = new DeviceRecord();
       // The label and the requested path are the same fixed string, so the record shows exactly
       // what was fetched.
       rec.label = "jqplot/solarviewsettings.js";
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          rec.attributes = dl.fetchModel(prefs, "jqplot/solarviewsettings.js", new CentErtragProcessor());
    }
    return rec;
  }

  /**
   * Tageswerte holen, for {Year}{Month}{Day}.js
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @param day Tag
   * @return alle Messwerte des gfltg. Tages
   */
  public static Series[] downloadSolarViewDay(AppSettings prefs, int yr, int mon, int day)
  {
    Series mds[] = null;
    if ( prefs != null && prefs.refreshRate >= 1 )
    {
       // The same "yyyyMMdd.js" name as fetchTodayJs, but for any requested date instead of today.
       String fileName = String.format("%04d%02d%02d.js", yr, mon+1, day);
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          // The processor gets the settings and is created anew for each download.
          WrValsProcessor wr = new WrValsProcessor(prefs);
          mds = dl.downloadFacility(prefs, fileName, wr);
       }
    }
    return mds;
  }

  /**
   * Jahresoutput parsen; YearSta
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @return korrespondierendes Serienobjekt oder null
   */
  public static MeasurementList downloadSolarViewMeasurements(AppSettings prefs, int yr)
  {
    MeasurementList dslr = null;

    if ( prefs != null )
    {
       // Reads the same yearly "yyyy.js" file as fetchYearJs, but with the list processor and for
       // a caller-chosen year.
       String fn = String.format("%04d.js", yr);
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          dslr = dl.downloadFacility(prefs, fn, new KmtListProcessor());
    }
    return dslr;
  }

  /**
   * Rohdaten Tageswerte laden, today(ISO Date)
   * 
   * @param prefs Einstellungen
   * @return Hülle zur aktuellen Messwertdatei oder null
   */
  public static DeviceRecord fetchTodayFile(Connection prefs) throws Exception
  {
    DeviceRecord rec = null;
    
    if ( prefs != null )
    {
       rec = new DeviceRecord();
       Calendar gc = new GregorianCalendar();
       int yr = gc.get(Calendar.YEAR);
       int mon = gc.get(Calendar.MONTH);
       int day = gc.get(Calendar.DATE);
       
       // The request name is the bare date with no extension, "20240305" for 5 March 2024; this
       // separates it from fetchTodayJs.
       String myDate = String.format("%04d%02d%02d", yr, mon+1, day);
       rec.label = myDate;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          rec.attributes = dl.fetchModel(prefs, myDate, new WrPinProcessor());
          // The same parent-path retry as fetchTodayJs, repeated here with the extension-less
          // name.
          if ( rec.attributes == null && dl == MyApp.restDownloader )
          {
             String httpUrl = prefs.httpUrl;
             if ( filePathPattern.matcher(httpUrl).matches() )
             {
                int inx = httpUrl.lastIndexOf('/');
                if ( inx > 0 )
                {
                   prefs.httpUrl = httpUrl.substring(0, inx);
                   rec.attributes = dl.fetchModel(prefs, myDate, new WrPinProcessor());
                   if ( rec.attributes != null )
                      rec.urlCorrected = true;
                   else
                      prefs.httpUrl = httpUrl;
                }
             }
          }
       }
    }
    return rec;
  }
  
  /**
   * Tageswerte holen, {Jahr}{Monat}{Tag}
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @param day Tag
   * @return alle Messwerte des gfltg. Tages
   */
  public static Series[] downloadSolarViewWinDay(AppSettings prefs, int yr, int mon, int day)
  {
    Series mds[] = null;
    if ( prefs != null && prefs.refreshRate >= 1 )
    {
       // Uses the bare date without extension, matching fetchTodayFile, so both the raw probe and
       // the data download hit the same resource.
       String myDate = String.format("%04d%02d%02d", yr, mon+1, day);
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          WrValsProcessor wr = new WrValsProcessor(prefs);
          mds = dl.downloadFacility(prefs, myDate, wr);
       }
    }
    return mds;
  }

  /**
   * MetaHeader holen, subpath-yyyyMMdd.csv
   * 
   * @param prefs Verbindung
   * @param subpath Dateipräfix
   * @param y Jahr
   * @param m Monat (Januar = 0)
   * @param d Tag
   * @return Hülle mit Metadaten oder null
   */
  public static DeviceRecord fetchCsvForDate(Connection prefs, String subpath, int y, int m, int d) throws Exception
  {
    if ( prefs == null || subpath == null )
       return null;
    
    // The prefix is trimmed before formatting, so subpath " log " with 2024, 2 and 5 gives
    // "log-20240305.csv". The retry on the parent path is left to fetchFileWithFallback.
    String cdate = String.format("%s-%04d%02d%02d.csv", subpath.trim(), y, (m+1), d);
    return fetchFileWithFallback(prefs, cdate);
  }
  
  /**
   * MetaHeader holen, subpath-yyyyMM.csv
   * 
   * @param prefs Verbindung
   * @param subpath Dateipräfix
   * @param y Jahr
   * @param m Monat (Januar = 0)
   * @return Hülle mit Metadaten oder null
   */
  public static DeviceRecord fetchCsvForMonth(Connection prefs, String subpath, int y, int m) throws Exception
  {
    DeviceRecord rec = null;
    if ( prefs == null || subpath == null )
       return rec;
       
    rec = new DeviceRecord();
    // Builds "prefix-yyyyMM.csv" from the trimmed prefix, so "log-202403.csv" for March 2024.
    // Unlike the day variant there is no parent-path retry.
    rec.label = String.format("%s-%04d%02d.csv", subpath.trim(), y, (m+1));
    DownloadSource dl = getDownloader(prefs.connType);
    if ( dl != null )
       rec.attributes = dl.fetchModel(prefs, rec.label, new MetaHeaderParser());
    return rec;
  }

  /**
   * Tageswerte aus CSV, subpath-yyyyMMdd.csv
   * 
   * @param prefs Einstellungen
   * @param subpath Dateipräfix
   * @param y Jahr
   * @param m Monat (Januar = 0)
   * @param d Tag
   * @return alle Messwerte des gfltg. Tages
   */
  public static Series[] fetchStatusDay(AppSettings prefs, String subpath, int y, int m, int d)
  {
    Series mds[] = null;
    // Besides the refreshRate gate, a null prefix also makes the result null.
    if ( prefs != null && subpath != null  && prefs.refreshRate >= 1 )
    {
       String fileName = String.format("%s-%04d%02d%02d.csv", subpath.trim(), y, m+1, d);
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          // The reader gets the untrimmed subpath, while the file name above uses the trimmed one.
          TimePairReader pr = new TimePairReader(prefs, subpath);
          mds = dl.downloadFacility(prefs, fileName, pr);
       }
    }
    return mds;
  }
  
  /**
   * Monatswerte aus subpath-yyyyMM.csv
   * 
   * @param prefs Einstellungen
   * @param subpath Dateipräfix
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @return alle Messwerte des gfltg. Monats
   */
  public static ValueSeries[] fetchOutputMonth(AppSettings prefs, String subpath, int yr, int mon)
  {
    ValueSeries mas[] = null;
    
    if ( prefs != null && subpath != null )
    {
       // The month is written as mon plus one with two digits, so mon 11 gives "...-202412.csv".
       String fileName = String.format("%s-%04d%02d.csv", subpath.trim(), yr, (mon+1));
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          DailyPairReader pr = new DailyPairReader(prefs, subpath);
          mas = dl.downloadFacility(prefs, fileName, pr);
       }
    }
    return mas;
  }
  
  /**
   * MetaHeader holen, yy-MM-dd.CSV
   * 
   * @param prefs Verbindung
   * @param y Jahr
   * @param m Monat
   * @param d Tag
   * @return Hülle zur Messwertdatei oder null
   */
  public static DeviceRecord fetchCsvDayByDate(Connection prefs, int y, int m, int d) throws Exception
  {
    if ( prefs == null )
       return null;
       
    // The year is cut to two digits before formatting: 2024 becomes 24 and 1999 becomes 99. The
    // name for 5 March 2024 is then "24-03-05.CSV".
    if ( y > 2000 )
       y -= 2000;
    else
       y -= 1_900;
    String fileName = String.format("%02d-%02d-%02d.CSV", y, m+1, d);
    return fetchFileWithFallback(prefs, fileName);
  }

  /**
   * MetaHeader holen, yyyy-MM.CSV
   * 
   * @param prefs Verbindung
   * @param y Jahr
   * @param m Monat (Januar = 0)
   * @return Hülle mit Metadaten oder null
   */
  public static DeviceRecord fetchCsvByYearMonth(Connection prefs, int y, int m) throws Exception
  {
    DeviceRecord rec = null;
    if ( prefs == null )
       return null;
    
    rec = new DeviceRecord();
    // The upper-case ".CSV" extension and the dash between year and month set this name apart from
    // the prefixed lower-case ".csv" files.
    rec.label = String.format("%04d-%02d.CSV", y, m+1);
    DownloadSource dl = getDownloader(prefs.connType);
    if ( dl != null )
       rec.attributes = dl.fetchModel(prefs, rec.label, new MetaHeaderParser());
    return rec;
  }

  /**
   * Datei mit MetaHeaderParser laden; schlägt das fehl, wird es eine Verzeichnisebene höher erneut versucht
   * 
   * @param prefs Verbindung
   * @param zyklDate i.d.R. Monats- bzw.- Tageskennung
   * @return Hülle oder null
   */
  private static DeviceRecord fetchFileWithFallback(Connection prefs, String zyklDate) throws Exception
  {
    // Returns null only for a null prefs or name; otherwise it returns a record, and a null
    // attributes field marks a failed load.
    if ( prefs == null || zyklDate == null )
       return null;
    
    DeviceRecord rec = new DeviceRecord();
    rec.label = zyklDate;
    DownloadSource dl = getDownloader(prefs.connType);
    if ( dl != null )
    {
       // A fresh parser is built for each attempt, so the retry does not reuse state from the
       // first parse.
       rec.attributes = dl.fetchModel(prefs, zyklDate, new MetaHeaderParser());
       if ( rec.attributes == null && dl == MyApp.restDownloader )
       {
          String httpUrl = prefs.httpUrl;
          // The parent-path retry needs both the REST source and a URL whose last segment looks
          // like a file name; other sources get a single attempt.
          if ( filePathPattern.matcher(httpUrl).matches() )
          {
             int inx = httpUrl.lastIndexOf('/');
             if ( inx > 0 )
             {
                prefs.httpUrl = httpUrl.substring(0, inx);
                rec.attributes = dl.fetchModel(prefs, zyklDate, new MetaHeaderParser());
                // On success the shortened URL is left in prefs and flagged with urlCorrected; on
                // failure the original URL is restored, so a failed call leaves prefs as it found
                // them.
                if ( rec.attributes != null )
                   rec.urlCorrected = true;
                else
                   prefs.httpUrl = httpUrl;
             }
          }
       }
    }
    return rec;
  }

  /**
   * Datei mit CsvHeaderParser laden; schlägt das fehl, wird es eine Verzeichnisebene höher erneut versucht
   * 
   * @param prefs Verbindung
   * @param zyklDate i.d.R. Monats- bzw.- Tageskennung
   * @return Hülle oder null
   */
  private static DeviceRecord fetchFileWithFallbackAlt(Connection prefs, String zyklDate) throws Exception
  {
    if ( prefs == null || zyklDate == null )
       return null;
    
    DeviceRecord rec = new DeviceRecord();
    rec.label = zyklDate;
    DownloadSource dl = getDownloader(prefs.connType);
    if ( dl != null )
    {
       // Works the same as fetchFileWithFallback, except that it parses with CsvHeaderParser
       // instead of MetaHeaderParser.
       rec.attributes = dl.fetchModel(prefs, zyklDate, new CsvHeaderParser());
       if ( rec.attributes == null && dl == MyApp.restDownloader )
       {
          String httpUrl = prefs.httpUrl;
          if ( filePathPattern.matcher(httpUrl).matches() )
          {
             int inx = httpUrl.lastIndexOf('/');
             if ( inx > 0 )
             {
                prefs.httpUrl = httpUrl.substring(0, inx);
                rec.attributes = dl.fetchModel(prefs, zyklDate, new CsvHeaderParser());
                if ( rec.attributes != null )
                   rec.urlCorrected = true;
                else
                   prefs.httpUrl = httpUrl;
             }
          }
       }
    }
    return rec;
  }

  /**
   * Tageswerte aus CSV, yy-MM-dd.CSV
   * 
   * @param prefs Einstellungen
   * @param y Jahr
   * @param m Monat (Januar = 0)
   * @param d Tag
   * @return alle Messwerte des gfltg. Tages
   */
  public static Series[] fetchCsvDayFile(AppSettings prefs, int y, int m, int d)
  {
    Series mds[] = null;
    if ( prefs != null && prefs.refreshRate >= 1 )
    {
       // Inline version of the two-digit year rule in fetchCsvDayByDate: yr above 2000 loses 2000,
       // otherwise 1900, giving "24-03-05.CSV" for 5 March 2024.
       String fileName = String.format("%02d-%02d-%02d.CSV", y > 2000 ? y-2000 : y-1900, m+1, d);
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          mds = dl.downloadFacility(prefs, fileName, new TimeSunReader(prefs));
    }
    return mds;
  }

  /**
   * Monatswerte aus CSV, yyyy-MM.CSV
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @return alle Messwerte des gfltg. Monats
   */
  public static ValueSeries[] fetchCsvMonthFile(AppSettings prefs, int yr, int mon)
  {
    ValueSeries mas[] = null;
    
    if ( prefs != null )
    {
       // Month file "yyyy-MM.CSV", "2024-03.CSV" for mon 2, read with a new DailySunReader for
       // each call.
       String fileName = String.format("%04d-%02d.CSV", yr, mon+1);
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          mas = dl.downloadFacility(prefs, fileName, new DailySunReader(prefs));
    }
    return mas;
  }
  
  /**
   * Tageswerte Webbox holen
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @param day Tag
   * @return alle Messwerte des gfltg. Tages
   */
  public static DeviceRecord fetchWebBoxFtp(Connection prefs, int yr, int mon, int day) throws Exception
  {
    DeviceRecord rec = null;
    if ( prefs == null )
       return rec;
       
    // yyyy-mm-dd.csv, sonst CSV/yyyy/mm/yyyy-mm-dd.csv
    String fileName = String.format("%04d-%02d-%02d.csv", yr, mon+1, day);
    // The flat name "2024-03-05.csv" is tried first, with the parent-path retry of
    // fetchFileWithFallback.
    rec = fetchFileWithFallback(prefs, fileName);
    // The null check on rec only matters for null input; with a valid prefs a failed load shows as
    // null attributes.
    if ( rec == null || rec.attributes == null )
    {
       // The second layout nests the same file under CSV/year/month, for example
       // "CSV/2024/03/2024-03-05.csv".
       fileName = String.format("CSV/%04d/%02d/%04d-%02d-%02d.csv", yr, mon+1, yr, mon+1, day);
       rec = fetchFileWithFallback(prefs, fileName);
       // Flag "1" records that the nested layout answered and "0" that the flat one did. When both
       // fail the cached flag stays as it was.
       if ( rec != null && rec.attributes != null )
          MyApp.settings.putCachedValue(prefs.id, "WB_FTP", "1");
    }
    else
       MyApp.settings.putCachedValue(prefs.id, "WB_FTP", "0");
    
    return rec;
  }
 
  /**
   * Tageswerte Webbox parsen; yyyy/mm/yyyy-mm-dd.csv
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @param day Tag
   * @return alle Messwerte des gfltg. Tages
   */
  public static Series[] fetchWbFtpData(AppSettings prefs, int yr, int mon, int day)
  {
    Series mds[] = null;
    String fileName;
    if ( prefs != null && prefs.refreshRate >= 1  )
    {
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl == null )
          return mds;
       
       // Reads the layout flag stored by fetchWebBoxFtp or by an earlier call of this method. Flag
       // "1" tries the nested CSV/year/month path first; any other value starts with the flat
       // name.
       String notMember = MyApp.settings.getCachedValue(prefs.id, "WB_FTP");
       if ( notMember.equals("1") )
       {
          fileName = String.format("CSV/%04d/%02d/%04d-%02d-%02d.csv", yr, mon+1, yr, mon+1, day);
          mds = dl.downloadFacility(prefs, fileName, new CsvDayParser(prefs));
          // Each success writes the flag for the layout that answered, so a device that moves
          // between layouts is followed on the next call.
          if ( mds != null )
             MyApp.settings.putCachedValue(prefs.id, "WB_FTP", "1");
          else
          {
             fileName = String.format("%04d-%02d-%02d.csv", yr, mon+1, day);
             mds = dl.downloadFacility(prefs, fileName, new CsvDayParser(prefs));
             if ( mds != null )
                MyApp.settings.putCachedValue(prefs.id, "WB_FTP", "0");
          }
       }
       else
       {
          fileName = String.format("%04d-%02d-%02d.csv", yr, mon+1, day);
          mds = dl.downloadFacility(prefs, fileName, new CsvDayParser(prefs));
          if ( mds != null )
             MyApp.settings.putCachedValue(prefs.id, "WB_FTP", "0");
          else
          {
             fileName = String.format("CSV/%04d/%02d/%04d-%02d-%02d.csv", yr, mon+1, yr, mon+1, day);
             mds = dl.downloadFacility(prefs, fileName, new CsvDayParser(prefs));
             if ( mds != null )
                MyApp.settings.putCachedValue(prefs.id, "WB_FTP", "1");
          }
       }
    }
    return mds;
  }
  
  /**
   * Tageswerte Webbox holen
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @param day Tag
   * @return alle Messwerte des gfltg. Tages
   */
  public static DeviceRecord fetchWebBoxFilename(Connection prefs, int yr, int mon, int day) throws Exception
  {
    DeviceRecord rec = null;
    if ( prefs == null )
       return rec;
       
    // dd-mm-yyyy.csv/yyyy-mm-dd.csv
    String fileName = String.format("%02d-%02d-%04d.csv", day, mon+1, yr);
    rec = fetchFileWithFallbackAlt(prefs, fileName);
    if ( rec == null || rec.attributes == null )
    {
       fileName = String.format("%04d-%02d-%02d.csv", yr, mon+1, day);
       rec = fetchFileWithFallbackAlt(prefs, fileName);
       // Format flag "2" records the year-first name and "1" the day-first name. Nothing is stored
       // when both fail.
       if ( rec != null && rec.attributes != null )
          MyApp.settings.putCachedValue(prefs.id, "SMA_WEBBOX_FILENAME_FORMAT", "2");
    }
    else
       MyApp.settings.putCachedValue(prefs.id, "SMA_WEBBOX_FILENAME_FORMAT", "1");
    
    return rec;
  }
 
  /**
   * Tageswerte Webbox(day/month)
   * 
   * @param prefs Einstellungen
   * @param nYear Jahr
   * @param nMonth Monat
   * @param nDay Tag
   * @return Erträge des Tages
   */
  public static Series[] fetchWebBoxData(AppSettings prefs, int nYear, int nMonth, int nDay)
  {
    Series mds[] = null;
    String cdate;
    if ( prefs != null && prefs.refreshRate >= 1  )
    {
       DownloadSource ds = getDownloader(prefs.connType);
       if ( ds != null )
       {
          // Reads the file-name format flag that fetchWebBoxFilename stores. Value "1" tries the
          // day-first name first; anything else starts with the year-first name.
          String notMember = MyApp.settings.getCachedValue(prefs.id, "SMA_WEBBOX_FILENAME_FORMAT");
          if ( notMember.equals("1") )
          {
             cdate = String.format("%02d-%02d-%04d.csv", nDay, (nMonth+1), nYear);
             mds = ds.downloadFacility(prefs, cdate, new CsvExportParser(prefs));
             // Whichever name answers rewrites the flag, so the faster name is tried first on the
             // next call.
             if ( mds != null )
                MyApp.settings.putCachedValue(prefs.id, "SMA_WEBBOX_FILENAME_FORMAT", "1");
             else
             {
                cdate = String.format("%04d-%02d-%02d.csv", nYear, (nMonth+1), nDay);
                mds = ds.downloadFacility(prefs, cdate, new CsvExportParser(prefs));
                if ( mds != null )
                   MyApp.settings.putCachedValue(prefs.id, "SMA_WEBBOX_FILENAME_FORMAT", "2");
             }
          }
          else
          {
             cdate = String.format("%04d-%02d-%02d.csv", nYear, (nMonth+1), nDay);
             mds = ds.downloadFacility(prefs, cdate, new CsvExportParser(prefs));
             if ( mds != null )
                MyApp.settings.putCachedValue(prefs.id, "SMA_WEBBOX_FILENAME_FORMAT", "2");
             else
             {
                cdate = String.format("%02d-%02d-%04d.csv", nDay, (nMonth+1), nYear);
                mds = ds.downloadFacility(prefs, cdate, new CsvExportParser(prefs));
                if ( mds != null )
                   MyApp.settings.putCachedValue(prefs.id, "SMA_WEBBOX_FILENAME_FORMAT", "1");
             }
          }
       }
    }
    return mds;
  }

  /**
   * LogKey holen
   * 
   * @param prefs Verbindung
   * @return LogKey-Hülle oder null
   */
  public static DeviceRecord fetchApiKey(Connection prefs) throws Exception
  {
    DeviceRecord rec = null;
    
    if ( prefs != null )
    {
       rec = new DeviceRecord();
       // The password itself is not put in the query. Its value from SettingsHelper.md5Hex is sent
       // as pass_md5, while the user name is URI-encoded.
       String md5Pass = SettingsHelper.md5Hex(prefs.userPassword);
       String fileName = "getapikey.php?email="+android.net.Uri.encode(prefs.userName)+"&pass_md5="+md5Pass;
       rec.label = fileName;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          rec.attributes = dl.fetchModel(prefs, fileName, new LineMapParser());
    }
    return rec;
  }
  
  /**
   * PacMax holen
   * 
   * @param prefs Verbindung
   * @return PacMax-Hülle oder null
   */
  public static DeviceRecord fetchIndexPlain(Connection prefs) throws Exception
  {
    DeviceRecord rec = null;
    
    if ( prefs != null )
    {
       rec = new DeviceRecord();
       GregorianCalendar gc = new GregorianCalendar();
       int yr = gc.get(Calendar.YEAR);
       int mon = gc.get(Calendar.MONTH);
       int day = gc.get(Calendar.DATE);
       
       // The date is today on the device clock in "yyyy-MM-dd" form, and prefs.fileName supplies
       // the key. For key "abc" on 5 March 2024 this gives
       // "index_plain?key=abc&date=2024-03-05&type=pv".
       String myDate = String.format("%04d-%02d-%02d", yr, mon+1, day);
       StringBuilder sb = new StringBuilder();
       sb.append("index_plain?");
       sb.append("key=");
       sb.append(prefs.fileName);
       sb.append("&date=");
       sb.append(myDate);
       sb.append("&type=pv");
       // The extra parameter is added only when ftpUrl holds text other than whitespace, and it is
       // trimmed before it is appended.
       if ( prefs.ftpUrl != null && prefs.ftpUrl.trim().length() > 0 )
       {
          sb.append("&powerdog=");
          sb.append(prefs.ftpUrl.trim());
       }
       rec.label = sb.toString();
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          rec.attributes = dl.fetchModel(prefs, rec.label, new PacMaxParser());
    }
    return rec;
  }
  
  /**
   * PowerDogs abrufen
   * 
   * @param prefs Verbindung
   * @return PowerDogs-Liste oder null
   */
  public static ServerInfo[] fetchPowerDogs(Connection prefs) throws Exception
  {
    ServerInfo maDogs[] = null;
    
    if ( prefs != null )
    {
       GregorianCalendar gc = new GregorianCalendar();
       int yr = gc.get(Calendar.YEAR);
       int mon = gc.get(Calendar.MONTH);
       int day = gc.get(Calendar.DATE);
       
       String myDate = String.format("%04d-%02d-%02d", yr, mon+1, day);
       // The same query shape as fetchIndexPlain with type "powerdogs" and without the optional
       // extra parameter.
       String fn = "index_plain?key="+prefs.fileName+"&date="+myDate+"&type=powerdogs";
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          maDogs = dl.fetchModel(prefs, fn, new InverterListParser());
    }
    return maDogs;
  }

  /**
   * YearPvLogDaten parsen
   * 
   * @param prefs Einstellungen
   * @param nThisYear Kalenderjahr
   * @return korrespondierendes Serienobjekt oder null
   */
  public static MeasurementList fetchYearPvData(AppSettings prefs, int nThisYear)
  {
    MeasurementList pseries = null;
    
    if ( prefs != null )
    {
       // The year query always uses 1 January of nThisYear as its date, for example "2024-01-01".
       String myDate = String.format("%04d-%02d-%02d", nThisYear, 1, 1);
       StringBuilder sb = new StringBuilder();
       sb.append("index_plain?");
       sb.append("key=");
       // On AppSettings the key and the optional extra parameter come from ftpRemoteDir and
       // ftpHost rather than from the Connection fields fileName and ftpUrl.
       sb.append(prefs.ftpRemoteDir);
       sb.append("&date=");
       sb.append(myDate);
       sb.append("&type=pv-year");
       if ( prefs.ftpHost != null && prefs.ftpHost.trim().length() > 0 )
       {
          sb.append("&powerdog=");
          sb.append(prefs.ftpHost.trim());
       }
       String fn = sb.toString();
       
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          MonthValueParser mp = new MonthValueParser(nThisYear);
          pseries = dl.downloadFacility(prefs, fn, mp);
       }
    }
    return pseries;
  }

  /**
   * MonatsPvLogDaten parsen
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @return korrespondierendes Serienobjekt oder null
   */
  public static ValueSeries[] fetchMonthPvData(AppSettings prefs, int yr, int mon)
  {
    ValueSeries mds[] = null;
    
    if ( prefs != null )
    {
       // The month query uses the first day of the month, so yr 2024 with mon 2 gives
       // "2024-03-01".
       String myDate = String.format("%04d-%02d-%02d", yr, mon+1, 1);
       StringBuilder sb = new StringBuilder();
       sb.append("index_plain?");
       sb.append("key=");
       sb.append(prefs.ftpRemoteDir);
       sb.append("&date=");
       sb.append(myDate);
       sb.append("&type=pv-month");
       if ( prefs.ftpHost != null && prefs.ftpHost.trim().length() > 0 )
       {
          sb.append("&powerdog=");
          sb.append(prefs.ftpHost.trim());
       }
       String fn = sb.toString();
       
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          // The parser receives the year and the zero-based month of the request.
          DayValueParser dp = new DayValueParser(yr, mon);
          mds = dl.downloadFacility(prefs, fn, dp);
       }
    }
    return mds;
  }
  
  /**
   * Tagesserie parsen
   * 
   * @param prefs Einstellungen
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @param day Tag
   * @return korrespondierendes Serienobjekt oder null
   */
  public static Series[] fetchDayPvData(AppSettings prefs, int yr, int mon, int day)
  {
    Series mds[] = null;
    if ( prefs != null && prefs.refreshRate >= 1 )
    {
       // The day query uses the full date and, like fetchIndexPlain, type "pv", but it takes the
       // key from ftpRemoteDir.
       String myDate = String.format("%04d-%02d-%02d", yr, mon+1, day);
       StringBuilder sb = new StringBuilder();
       sb.append("index_plain?");
       sb.append("key=");
       sb.append(prefs.ftpRemoteDir);
       sb.append("&date=");
       sb.append(myDate);
       sb.append("&type=pv");
       if ( prefs.ftpHost != null && prefs.ftpHost.trim().length() > 0 )
       {
          sb.append("&powerdog=");
          sb.append(prefs.ftpHost.trim());
       }
       String fn = sb.toString();
       
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          DayLogParser wr = new DayLogParser(prefs);
          mds = dl.downloadFacility(prefs, fn, wr);
       }
    }
    return mds;
  }
  
  /**
   * PlantInfo laden; meldet der Server einen Fehler, wird dieser als Exception geworfen
   * 
   * @param prefs Verbindung
   * @return PlantInfo oder null
   * @throws Exception Fehlermeldung des Servers
   */
  public static PlantInfoCall fetchPlantInfo(Connection prefs) throws Exception
  {
    PlantInfoCall imList = null;
    
    if ( prefs != null )
    {
       // The path ends with prefs.userName, appended without encoding.
       String fn = "plant/show/"+prefs.userName;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
       {
          imList = dl.fetchModel(prefs, fn, new PlantInfoJsonParser());
          if ( imList != null )
          {
             // Auf Messages achten
             List<Messages> msgs = imList.getMessages();
             // Only the first message is checked. If it reports failure, its text is thrown as a
             // plain Exception and the parsed model is discarded; an empty or missing list lets
             // the model through.
             if ( msgs != null && !msgs.isEmpty() )
             {
                de.obsania.sunwatcher.model.pvlog.Messages imErr = msgs.get(0);
                if ( !imErr.wasSuccessful() )
                {
                   String imErrText = imErr.getMessageText();
                   throw new Exception(imErrText);
                }
             }
          }
       }
    }
    return imList;
  }

  /**
   * PlantMonth parsen
   * 
   * @param prefs Einstellungen
   * @return alle Monatserträge
   */
  public static MeasurementList downloadPvLogMeasurements(AppSettings prefs)
  {
    MeasurementList maMonths = null;
    
    if ( prefs != null )
    {
       // Fixed path for all months, ending with the user name.
       String fn = "plant/yield/show/months/"+prefs.userName;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          maMonths = dl.downloadFacility(prefs, fn, new MonthsJsonParser());
    }
    return maMonths;
  }

  /**
   * PlantDaysYield parsen, plant/yield/show/days/{Jahr}/{Benutzer}
   * 
   * @param prefs Einstellungen
   * @param nThisYear Kalenderjahr
   * @return alle Tageserträge
   */
  public static ValueSeries[] downloadPvLogYear(AppSettings prefs, int nThisYear)
  {
    ValueSeries maDays[] = null;
    
    if ( prefs != null )
    {
       // Year path "plant/yield/show/days/2024/<user>".
       String fn = "plant/yield/show/days/"+nThisYear+"/"+prefs.userName;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          maDays = dl.downloadFacility(prefs, fn, new DaysJsonParser());
    }
    return maDays;
  }

  /**
   * aktuelle Monatsserie laden
   * 
   * @param prefs Einstellungen
   * @param nYear Kalenderjahr
   * @param nMonth Kalendermonat
   * @return alle Tageserträge des Monats
   */
  public static ValueSeries[] downloadPvLogMonth(AppSettings prefs, int nYear, int nMonth)
  {
    ValueSeries maDays[] = null;
    
    if ( prefs != null )
    {
       // The month is written one-based without padding, so nMonth 2 gives
       // ".../days/2024/3/<user>".
       String fn = "plant/yield/show/days/"+nYear+"/"+(nMonth+1)+"/"+prefs.userName;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          maDays = dl.downloadFacility(prefs, fn, new DaysJsonParser());
    }
    return maDays;
  }

  /**
   * Minutenwerte eines Tages laden
   * 
   * @param prefs Einstellungen
   * @param nYear Kalenderjahr
   * @param nMonth Kalendermonat
   * @param nDay Tag
   * @return alle Messwerte des Tages
   */
  public static Series[] downloadPvLogDay(AppSettings prefs, int nYear, int nMonth, int nDay)
  {
    Series mds[] = null;
    
    if ( prefs != null )
    {
       // Day path with an unpadded one-based month and an unpadded day, for example
       // ".../minutes/2024/3/5/<user>".
       String fn = "plant/yield/show/minutes/"+nYear+"/"+(nMonth+1)+"/"+nDay+"/"+prefs.userName;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          mds = dl.downloadFacility(prefs, fn, new MinutesJsonParser());
    }
    return mds;
  }

  /**
   * Systemdaten abrufen
   * 
   * @param prefs Verbindung
   * @return Hülle mit Systemdaten oder null
   */
  public static DeviceRecord fetchSystemInfo(Connection prefs) throws Exception
  {
    DeviceRecord rec = null;
    
    if ( prefs != null )
    {
       rec = new DeviceRecord();
       // The request asks for tariffs, teams and donations in one call, while the record's label
       // is the fixed name "GetSystem" rather than the query.
       String fn = new StringBuilder().append("getsystem.jsp").append("?tariffs=1").append("&teams=1")
             .append("&donations=1").toString();
       rec.label = "GetSystem";
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          rec.attributes = dl.fetchModel(prefs, fn, new SystemInfoParser());
    }
    return rec;
  }

  /**
   * Tageserträge eines Monats abrufen
   * 
   * @param prefs Einstellungen
   * @param sys System
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @return alle Tageserträge des Monats
   */
  public static ValueSeries[] fetchOutputMonth(AppSettings prefs, InverterEntry sys, int yr, int mon)
  {
    ValueSeries mas[] = null;
    
    if ( prefs != null && sys != null )
    {
       // Finds the month's last day from the calendar, so yr 2024 with mon 1 gives 29 and the
       // range "df=20240201&dt=20240229".
       int lastDay = new GregorianCalendar(yr, mon, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
       String plantKey = prefs.ftpHost, plantId = prefs.userName;
       // For this one download ftpHost and userName hold the system's code and label. The original
       // values saved just above are written back afterwards, so the caller's settings keep their
       // own plant.
       prefs.ftpHost = sys.code;
       prefs.userName = sys.label;
       String fn = "getoutput.jsp?" + String.format("df=%04d%02d%02d&dt=%04d%02d%02d", yr, mon+1, 1, yr, mon+1, lastDay);
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          mas = dl.downloadFacility(prefs, fn, new DayListParser());
       // The restore runs whether or not a source was found, so a missing source also leaves prefs
       // unchanged.
       prefs.ftpHost = plantKey;
       prefs.userName = plantId;
    }
    return mas;
  }

  /**
   * Tageswerte eines Systems abrufen
   * 
   * @param prefs Einstellungen
   * @param sys System
   * @param yr Kalenderjahr
   * @param mon Kalendermonat
   * @param day Tag
   * @return alle Messwerte des Tages
   */
  public static Series[] fetchStatusDay(AppSettings prefs, InverterEntry sys, int yr, int mon, int day)
  {
    Series mds[] = null;
    
    if ( prefs != null && sys != null && prefs.refreshRate >= 1 )
    {
       String plantKey = prefs.ftpHost, plantId = prefs.userName;
       // The same temporary swap of ftpHost and userName to the system's values as in the month
       // variant, undone after the download.
       prefs.ftpHost = sys.code;
       prefs.userName = sys.label;
       // The date is written as "d=yyyyMMdd", for example "d=20240305", after the fixed limit and
       // h parameters.
       String fn = "getstatus.jsp?limit=288&h=1&" + String.format("d=%04d%02d%02d", yr, mon+1, day);
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          mds = dl.downloadFacility(prefs, fn, new IntervalParser(prefs));
       prefs.ftpHost = plantKey;
       prefs.userName = plantId;
    }
    return mds;
  }

  /**
   * Team beitreten
   * 
   * @param prefs Verbindung
   * @return Antwort des Servers oder null
   */
  public static String fetchTeamJoin(Connection prefs)
  {
    String result;
    // Nothing is requested unless prefs has at least one entry; an empty or null entries list
    // returns null.
    if ( prefs != null && prefs.entries != null && !prefs.entries.isEmpty() )
    {
       String fn = new StringBuilder().append("jointeam.jsp").append("?tid=").append("600").toString();
       // The source is used as a RestTemplateDownloader, so the connection type must map to one.
       RestTemplateDownloader dl = (RestTemplateDownloader)getDownloader(prefs.connType);
       result = dl == null ? null : dl.fetchModel(prefs, fn, new TeamJoinParser());
    }
    else
       result = null;
    return result;
  }

  /**
   * AccessToken holen
   * 
   * @param prefs Verbindung
   * @return AccessToken oder null
   * @throws Exception Kodierung nicht verfügbar oder Abruf fehlgeschlagen
   */
  public static AccessTokenCall fetchAccessToken(Connection prefs) throws Exception
  {
    AccessTokenCall call = null;
    
    if ( prefs != null )
    {
       // Spring's UriUtils percent-encodes the password as one UTF-8 path segment, so characters
       // such as a slash cannot split the path. The user name is inserted as is. An unsupported
       // encoding name would throw, which the throws clause lets through.
       String fn = "accesstoken/SuntrolMobile/"+prefs.userName+"/"+org.springframework.web.util.UriUtils.encodePathSegment(prefs.userPassword, "UTF-8");
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          call = dl.fetchModel(prefs, fn, new AccessTokenParser());
    }
    return call;
  }

  /**
   * eigene und beobachtete Anlagen abrufen
   * 
   * @param prefs Verbindung
   * @return Anlagenliste oder null
   */
  public static PlantListCall fetchPlantList(Connection prefs)
  {
    PlantListCall call = null;
    
    if ( prefs != null )
    {
       // The access token is taken from prefs.ftpUrl and forms the last path segment.
       String fn = "plants/filter/profile/own,observed/accesstoken/"+prefs.ftpUrl;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          call = dl.downloadModel(prefs, fn, new PlantListParser());
    }
    return call;
  }

  /**
   * Anlagendetails abrufen
   * 
   * @param prefs Verbindung
   * @return Anlagendetails oder null
   */
  public static PlantDetailCall fetchPlantDetail(Connection prefs)
  {
    PlantDetailCall call = null;
    
    if ( prefs != null )
    {
       // prefs.fileName supplies the plant id and prefs.ftpUrl the access token.
       String fn = "plant/"+prefs.fileName+"/detail/accesstoken/"+prefs.ftpUrl;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          call = dl.downloadModel(prefs, fn, new PlantDetailParser());
    }
    return call;
  }

  /**
   * aufsummierte Jahreswerte laden
   * 
   * @param prefs Einstellungen
   * @param cpYear Kalenderjahr
   * @return alle Monatserträge
   */
  public static MeasurementList fetchPlantYearOutput(AppSettings prefs, int cpYear)
  {
    MeasurementList sps = null;
    
    if ( prefs != null )
    {
       // prefs.ftpRemoteDir is the plant segment and prefs.ftpHost the token, so
       // "plant/<id>/output/2024/data/accesstoken/<token>".
       String fn = "plant/"+prefs.ftpRemoteDir+"/output/"+cpYear+"/data/accesstoken/"+prefs.ftpHost;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          sps = dl.downloadFacility(prefs, fn, new YearCallParser(cpYear));
    }
    return sps;
  }
  
  /**
   * aufsummierte Tageswerte eines Monats laden
   * 
   * @param prefs Einstellungen
   * @param dpYear Kalenderjahr
   * @param dpMonth Kalendermonat
   * @return alle Tageserträge des Monats
   */
  public static ValueSeries[] fetchPlantOutputDay(AppSettings prefs, int dpYear, int dpMonth)
  {
    ValueSeries sps[] = null;
    
    if ( prefs != null )
    {
       // The month segment is one-based and unpadded, while the parser gets the zero-based dpMonth
       // together with the year.
       String fn = "plant/"+prefs.ftpRemoteDir+"/output/"+dpYear+"/"+(dpMonth+1)+"/data/accesstoken/"+prefs.ftpHost;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          sps = dl.downloadFacility(prefs, fn, new MonthCallParser(dpYear, dpMonth));
    }
    return sps;
  }

  /**
   * aufsummierte Tageswerte laden
   * 
   * @param prefs Einstellungen
   * @param dpYear Kalenderjahr
   * @param dpMonth Kalendermonat
   * @param dpDay Tag
   * @return alle Messwerte des Tages
   */
  public static Series[] fetchPlantOutputData(AppSettings prefs, int dpYear, int dpMonth, int dpDay)
  {
    Series maDays[] = null;
    
    if ( prefs != null )
    {
       // The day path adds the unpadded day after the one-based month, for example
       // ".../output/2024/3/5/data/...".
       String fn = "plant/"+prefs.ftpRemoteDir+"/output/"+dpYear+"/"+(dpMonth+1)+"/"+dpDay+"/data/accesstoken/"+prefs.ftpHost;
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          maDays = dl.downloadFacility(prefs, fn, new DayCallParser());
    }
    return maDays;
  }

  /**
   * RefuAuthenticate parsen
   * 
   * @param prefs Einstellungen
   * @return Refuserver-Hülle
   */
  public static RefuAuthenticate fetchAuthenticate(Connection prefs) throws Exception
  {
    RefuAuthenticate imList = null;
    
    if ( prefs != null )
    {
       // The user name is URI-encoded; the password goes out as the value prefs.getPasswordHash
       // returns.
       String fn = "users/authenticate?username="+android.net.Uri.encode(prefs.userName)+"&password="+prefs.getPasswordHash();
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          imList = dl.fetchModel(prefs, fn, new RefuAuthenticateJsonParser());
    }
    return imList;
  }

  /**
   * RefuPlants parsen
   * 
   * @param prefs Einstellungen
   * @return alle Refuserver
   */
  public static RefuPlant[] fetchPlants(Connection prefs) throws Exception
  {
    RefuPlant recs[] = null;
    
    if ( prefs != null )
    {
       // Asks for one page of up to 100 plants, with the user name in the path and the password
       // hash in the query.
       String fn = "user/"+prefs.userName+"/plants/search/paged?password="+prefs.getPasswordHash()+"&pagesize=100";
       DownloadSource dl = getDownloader(prefs.connType);
       if ( dl != null )
          recs = dl.fetchModel(prefs, fn, new RefuPlantArrayParser());
    }
    return recs;
  }

  /**
   * Jahresleistung abrufen
   * 
   * @param prefs Verbindung
   * @return Leistungen
   */
  public static RefuValue[] fetchYearIdealEnergy(Connection prefs)
  {
    RefuValue recs[] = null;
    if ( prefs == null )
       return recs;
    
    // The range is computed in GMT so the epoch seconds do not depend on the device's time zone.
    // The year is not set, so it is the current year of the GMT clock.
    GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    gc.set(GregorianCalendar.MONTH, GregorianCalendar.JANUARY);
    gc.set(GregorianCalendar.DATE, 1);
    gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
    gc.set(GregorianCalendar.MINUTE, 0);
    gc.set(GregorianCalendar.SECOND, 0);
    gc.set(GregorianCalendar.MILLISECOND, 0);
    // Milliseconds are divided away to get epoch seconds. For 2024 the start is 1704067200.
    long from = gc.getTimeInMillis()/1_000L;
    gc.set(GregorianCalendar.MONTH, GregorianCalendar.DECEMBER);
    gc.set(GregorianCalendar.DATE, 31);
    gc.set(GregorianCalendar.HOUR_OF_DAY, 23);
    gc.set(GregorianCalendar.MINUTE, 59);
    gc.set(GregorianCalendar.SECOND, 59);
    // The end is 31 December 23:59:59 GMT with milliseconds still 0, giving 1735689599 for 2024,
    // one second before the next year begins.
    long till = gc.getTimeInMillis()/1_000L;
       
    String fn = "plant/"+prefs.fileName+"/data/Year/IdealEnergy?username="+android.net.Uri.encode(prefs.userName)+"&password="+prefs.getPasswordHash()+"&start="+from+"&end="+till;
    DownloadSource dl = getDownloader(prefs.connType);
    if ( dl != null )
       recs = dl.downloadModel(prefs, fn, new RefuValueArrayParser());
    return recs;
  }

  /**
   * Monatsdaten abrufen
   * 
   * @param prefs Einstellungen
   * @param year Kalenderjahr
   * @param month Monat
   * @return Tagesrecords
   */
  public static ValueSeries[] downloadRefulogMonth(AppSettings prefs, int year, int month)
  {
    ValueSeries recs[] = null;
    if ( prefs == null )
       return recs;
    
    // A GMT calendar set to the first of the requested zero-based month at midnight. For year 2024
    // and month 1 this gives a start of 1706745600.
    GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    gc.set(GregorianCalendar.YEAR, year);
    gc.set(GregorianCalendar.MONTH, month);
    gc.set(GregorianCalendar.DATE, 1);
    gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
    gc.set(GregorianCalendar.MINUTE, 0);
    gc.set(GregorianCalendar.SECOND, 0);
    gc.set(GregorianCalendar.MILLISECOND, 0);
    long from = gc.getTimeInMillis()/1_000L;

    // The day-of-month maximum is taken after the month has been set, so February 2024 ends on day
    // 29 and the end is 1709251199, one second before March.
    gc.set(GregorianCalendar.DATE, gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH));
    gc.set(GregorianCalendar.HOUR_OF_DAY, 23);
    gc.set(GregorianCalendar.MINUTE, 59);
    gc.set(GregorianCalendar.SECOND, 59);

    long till = gc.getTimeInMillis()/1_000L;
       
    // This query sends prefs.getResolvedName() as the password parameter, while the Connection
    // methods use getPasswordHash.
    String fn = "plant/"+prefs.ftpRemoteDir+"/data/Month/DailyYield?username="+android.net.Uri.encode(prefs.userName)+"&password="+prefs.getResolvedName()+"&start="+from+"&end="+till;
    DownloadSource dl = getDownloader(prefs.connType);
    if ( dl != null )
       recs = dl.downloadFacility(prefs, fn, new RefuDailyParser(prefs, year, month));
    return recs;
  }

  /**
   * Jahresdaten abrufen
   * 
   * @param prefs Einstellungen
   * @param year Kalenderjahr
   * @return Tageserträge des Jahres
   */
  public static MeasurementList downloadRefulogMeasurements(AppSettings prefs, int year)
  {
    MeasurementList recs = null;
    if ( prefs == null )
       return recs;
    
    // The whole requested year in GMT, from 1 January 00:00:00 to 31 December 23:59:59, is
    // converted to epoch seconds for the query.
    GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    gc.set(GregorianCalendar.YEAR, year);
    gc.set(GregorianCalendar.MONTH, GregorianCalendar.JANUARY);
    gc.set(GregorianCalendar.DATE, 1);
    gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
    gc.set(GregorianCalendar.MINUTE, 0);
    gc.set(GregorianCalendar.SECOND, 0);
    gc.set(GregorianCalendar.MILLISECOND, 0);
    long from = gc.getTimeInMillis()/1_000L;
    gc.set(GregorianCalendar.MONTH, GregorianCalendar.DECEMBER);
    gc.set(GregorianCalendar.DATE, 31);
    gc.set(GregorianCalendar.HOUR_OF_DAY, 23);
    gc.set(GregorianCalendar.MINUTE, 59);
    gc.set(GregorianCalendar.SECOND, 59);
    long till = gc.getTimeInMillis()/1_000L;
       
    // The year series uses the same credential parameters as the month query, only with the
    // Year/DailyYield path.
    String fn = "plant/"+prefs.ftpRemoteDir+"/data/Year/DailyYield?username="+android.net.Uri.encode(prefs.userName)+"&password="+prefs.getResolvedName()+"&start="+from+"&end="+till;
    DownloadSource dl = getDownloader(prefs.connType);
    if ( dl != null )
       recs = dl.downloadFacility(prefs, fn, new RefuYearParser(prefs, year));
    return recs;
  }
  
  /**
   * Tagesserie parsen; AC-Leistungswerte
   * 
   * @param prefs Einstellungen
   * @param year Kalenderjahr
   * @param month Kalendermonat
   * @param day Tag
   * @return korrespondierendes Serienobjekt oder null
   */
  public static Series[] downloadRefulogDay(AppSettings prefs, int year, int month, int day)
  {
    Series recs[] = null;
    if ( prefs == null )
       return recs;

    // One GMT day: for 5 March 2024 the start s is 1709596800 and the end e, set to 23:59:59, is
    // 1709683199.
    GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    gc.set(GregorianCalendar.YEAR, year);
    gc.set(GregorianCalendar.MONTH, month);
    gc.set(GregorianCalendar.DATE, day);
    gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
    gc.set(GregorianCalendar.MINUTE, 0);
    gc.set(GregorianCalendar.SECOND, 0);
    gc.set(GregorianCalendar.MILLISECOND, 0);
    long s = gc.getTimeInMillis()/1_000L;
    gc.set(GregorianCalendar.HOUR_OF_DAY, 23);
    gc.set(GregorianCalendar.MINUTE, 59);
    gc.set(GregorianCalendar.SECOND, 59);
    long e = gc.getTimeInMillis()/1_000L;
       
    String fn = "plant/"+prefs.ftpRemoteDir+"/data/Day/ACPower?username="+android.net.Uri.encode(prefs.userName)+"&password="+prefs.getResolvedName()+"&start="+s+"&end="+e;
    DownloadSource ds = getDownloader(prefs.connType);
    // The parser gets the settings, and null is returned when no source matches the connection
    // type.
    if ( ds != null )
       recs = ds.downloadFacility(prefs, fn, new RefuValueParser(prefs));
    return recs;
  }

}
