/*
 * Wraps the default SharedPreferences and app resources for the rest of the app. The constructor
 * fills preference defaults from three XMLs, loads keys and labels from string resources, reads
 * density and chart colours, and restores chart options from JSON. Typed getters parse stored
 * strings and fall back to fixed values on missing or malformed input, and scheduleAutoUpdate
 * combines several of them into one wake-up alarm. A static per-facility string cache is shared by
 * every instance, replaced by each constructor and dropped by release, which must come last.
 * Static helpers cover dialogs, gzip backup, text splitting, MD5 hex, dates and logger ids.
 */
package de.obsania.sunwatcher.util;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.DeviceRecord;
import de.obsania.sunwatcher.model.DisplayOptions;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ReloadService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SettingsHelper
{
	/**
	 * Every connectivity, alarm and package query in this class goes through this context.
	 */
	private final Context appContext;
	/**
	 * Default locale captured at construction, before applyLocale can call Locale.setDefault. It
	 * stays the fallback when no language preference is set.
	 */
	private final Locale locale;

	private SharedPreferences prefs;

	/**
	 * Display density scale factor. It must be assigned before strokeWidth, because dpToPx
	 * multiplies by it.
	 */
	private float density;

	/**
	 * 1.75 dp converted to pixels, so 3.5 at density 2.0.
	 */
	public final float strokeWidth;
	public final int defaultChartColor;

	// Comparison chart colors
	public final int sollColor;
	public final int progColor;

	private PackageInfo packageInfo;

	private AtomicInteger counter;

	/**
	 * Static, so all instances share one map from facility id to that facility's key/value cache.
	 * Once release sets it to null, getCachedValue and putCachedValue throw NullPointerException
	 * when they synchronize on it.
	 */
	public static Map<Long, Map<String, String>> dataCache;

	// # StringResources
	public String keyScaleMonthMaxY;
	public String keyScaleYearMaxY;
	public String keyScaleTotalMaxY;
	public String defaultDayMaxYText;
	public String defaultMonthMaxYText;
	public String defaultYearMaxYText;
	public String defaultTotalMaxYText;
	/**
	 * Each double here is parsed from its matching Text field in loadResourceStrings. The getters
	 * pass the Text form as the preference default and fall back to the double when the stored
	 * text does not parse.
	 */
	public double defaultDayMaxY;
	public double defaultMonthMaxY;
	public double defaultYearMaxY;
	public double defaultTotalMaxY;
	public String loggerSunwatch;
	public String loggerSolarlog;
	public String loggerSolarview;
	public String loggerSolarviewWin;
	public String loggerSunnyExplorer;
	public String loggerSunnyWebboxBt;
	public String loggerSunnyBeam;
	public String loggerSlCompatible;
	public String loggerWebbox;
	public String loggerPowerdog;
	public String loggerCommercial;
	public String loggerPvLog;
	public String loggerPvOutput;
	public String loggerSuntrol;
	public String loggerRefulog;
	public String navModeDay;
	public String navModeMonth;
	public String navModeYear;
	public String navModeTotal;
	public Uri pvOutputTeamUri;
	// #

	// # Preferences keys
	public String keyCategoryFacilities;
	public String keyCategoryCommon;
	public String keyLanguage;
	public String keyDefaultFacility;
	public String keyReloadAll;
	public String keyCreateNew;
	public String keyAbout;
	public String keyHomepage;
	public String keyRate;
	public String keyLicenses;
	public String keyAutoupdate;
	public String keyAutoupdateSettings;
	public String keyDatatools;
	public String keyBackup;
	public String keyRestore;
	public String keyScaleSettings;
	public String keyBarPosition;
	public String keyReset;
	public String keyAutoupdateHourFrom;
	public String keyAutoupdateHourTo;
	public String keyAutoupdateStartMinute;
	public String keyAutoupdateInterval;
	public String keyAutoupdatePrevDay;
	public String keyAutoupdateRoaming;
	public String keyAutoupdateStatus;
	public String keyScaleDayMaxY;
	// #

	private PrefsCipher crypto = null;

	/**
	 * Never null after construction. Changes made to it persist only when saveChartSettings writes
	 * it back as JSON.
	 */
	public DisplayOptions chartSettings;

	// ------------------
	public SettingsHelper(Context pContext)
	{
		this.appContext = pContext;
		this.locale = Locale.getDefault();

		// Stores the XML defaults only for keys that have no value yet. With readAgain true this
		// runs on every construction, but values the user has already set are kept.
		PreferenceManager.setDefaultValues(pContext, R.xml.preferences, true);
		PreferenceManager.setDefaultValues(pContext, R.xml.preferences_autoupdate, true);
		PreferenceManager.setDefaultValues(pContext, R.xml.preferences_scale, true);
		prefs = PreferenceManager.getDefaultSharedPreferences(pContext);

		// Keys must be loaded before any getter can look a preference up by key.
		loadResourceStrings(pContext);

		this.density = appContext.getResources().getDisplayMetrics().density;

		// dpToPx reads density, so this line must stay after the density assignment above, or the
		// width would be 0.
		this.strokeWidth = dpToPx(1.75f);
		this.defaultChartColor = appContext.getResources().getColor(R.color.default_chart_color);
		this.sollColor = appContext.getResources().getColor(R.color.soll_color);
		this.progColor = appContext.getResources().getColor(R.color.prog_color);

		// A failed lookup leaves packageInfo null. getVersionName and getVersionCode then return
		// N/A and -1.
		PackageInfo pi = null;
		try
		{
			pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException nnfe)
		{
			// System broken?
		}
		packageInfo = pi;

		counter = new AtomicInteger();
		// A fresh map replaces the shared one, so entries cached through any earlier instance are
		// discarded.
		dataCache = new HashMap<Long, Map<String, String>>();

		// Gson returns null for a null string, and malformed JSON throws. Both cases end with a
		// new DisplayOptions below.
		String json = prefs.getString("chart_settings", null);
		DisplayOptions chartSettings = null;
		try
		{
			Gson gson = new Gson();
			chartSettings = gson.fromJson(json, DisplayOptions.class);
		}
		catch (Exception e)
		{
			chartSettings = null;
		}
		if (chartSettings == null)
		{
			chartSettings = new DisplayOptions();
		}
		this.chartSettings = chartSettings;
	}

	// ------------------
	public void release()
	{
		// After this call prefs is null. Getters that wrap their read in try/catch return their
		// defaults, while the other getters and all editors throw NullPointerException. The shared
		// cache is also emptied for every instance.
		this.prefs = null;
		dataCache.clear();
		dataCache = null;
	}

	// ------------------
	private void loadResourceStrings(Context pContext)
	{
		// Only resources are read here. Every field is a preference key or a label, except the
		// four numeric scale defaults.
		this.keyCategoryFacilities = pContext.getString(R.string.key_prefcat_facilities);
		this.keyCategoryCommon = pContext.getString(R.string.key_prefcat_common);
		this.keyLanguage = pContext.getString(R.string.key_pref_language);
		this.keyDefaultFacility = pContext.getString(R.string.key_pref_default_facility);
		this.keyReloadAll = pContext.getString(R.string.key_pref_reload_all);
		this.keyCreateNew = pContext.getString(R.string.key_pref_create_new);
		this.keyAbout = pContext.getString(R.string.key_pref_about);
		this.keyHomepage = pContext.getString(R.string.key_pref_homepage);
		this.keyRate = pContext.getString(R.string.key_pref_rate);
		this.keyLicenses = pContext.getString(R.string.key_pref_licenses);
		this.keyAutoupdate = pContext.getString(R.string.key_pref_autoupdate);
		this.keyAutoupdateSettings = pContext.getString(R.string.key_pref_autoupdate_settings);
		this.keyDatatools = pContext.getString(R.string.key_pref_datatools);
		this.keyBackup = pContext.getString(R.string.key_pref_backup);
		this.keyRestore = pContext.getString(R.string.key_pref_restore);
		this.keyScaleSettings = pContext.getString(R.string.key_pref_scale_settings);
		this.keyBarPosition = pContext.getString(R.string.key_pref_bar_position);
		this.keyReset = pContext.getString(R.string.key_pref_reset);
		this.keyAutoupdateHourFrom = pContext.getString(R.string.key_autoupdate_stunde_von);
		this.keyAutoupdateHourTo = pContext.getString(R.string.key_autoupdate_stunde_bis);
		this.keyAutoupdateStartMinute = pContext.getString(R.string.key_autoupdate_start_minute);
		this.keyAutoupdateInterval = pContext.getString(R.string.key_autoupdate_interval);
		this.keyAutoupdatePrevDay = pContext.getString(R.string.key_autoupdate_prevday);
		this.keyAutoupdateRoaming = pContext.getString(R.string.key_autoupdate_roaming);
		this.keyAutoupdateStatus = pContext.getString(R.string.key_autoupdate_status);
		this.keyScaleDayMaxY = pContext.getString(R.string.key_scale_day_max_y);
		this.keyScaleMonthMaxY = pContext.getString(R.string.key_scale_month_max_y);
		this.keyScaleYearMaxY = pContext.getString(R.string.key_scale_year_max_y);
		this.keyScaleTotalMaxY = pContext.getString(R.string.key_scale_total_max_y);
		this.defaultDayMaxYText = pContext.getString(R.string.default_scale_day_max_y_str);
		// If the resource text is not a number, a fixed fallback is used. The same pattern follows
		// for month (8.0), year (200.0) and total (1400.0).
		try
		{
			this.defaultDayMaxY = Double.parseDouble(defaultDayMaxYText);
		}
		catch (Exception e)
		{
			this.defaultDayMaxY = 1.1;
		}
		this.defaultMonthMaxYText = pContext.getString(R.string.default_scale_month_max_y_str);
		try
		{
			this.defaultMonthMaxY = Double.parseDouble(defaultMonthMaxYText);
		}
		catch (Exception e)
		{
			this.defaultMonthMaxY = 8.0;
		}
		this.defaultYearMaxYText = pContext.getString(R.string.default_scale_year_max_y_str);
		try
		{
			this.defaultYearMaxY = Double.parseDouble(defaultYearMaxYText);
		}
		catch (Exception e)
		{
			this.defaultYearMaxY = 200.0;
		}
		this.defaultTotalMaxYText = pContext.getString(R.string.default_scale_total_max_y_str);
		try
		{
			this.defaultTotalMaxY = Double.parseDouble(defaultTotalMaxYText);
		}
		catch (Exception e)
		{
			this.defaultTotalMaxY = 1400.0;
		}
		this.loggerSunwatch = pContext.getString(R.string.logger_type_entry_sunwatch);
		this.loggerSolarlog = pContext.getString(R.string.logger_type_entry_solarlog);
		this.loggerSolarview = pContext.getString(R.string.logger_type_entry_solarview);
		this.loggerSolarviewWin = pContext.getString(R.string.logger_type_entry_solarview_win);
		this.loggerSunnyExplorer = pContext.getString(R.string.logger_type_entry_sunnyexplorer);
		this.loggerSunnyWebboxBt = pContext.getString(R.string.logger_type_entry_sunnywebboxbt);
		this.loggerSunnyBeam = pContext.getString(R.string.logger_type_entry_sunnybeam);
		this.loggerSlCompatible = pContext.getString(R.string.logger_type_entry_slcompatible);
		this.loggerWebbox = pContext.getString(R.string.logger_type_entry_webbox);
		this.loggerPowerdog = pContext.getString(R.string.logger_type_entry_powerdog);
		this.loggerCommercial = pContext.getString(R.string.logger_type_entry_commercial);
		this.loggerPvLog = pContext.getString(R.string.logger_type_entry_pv_log);
		this.loggerPvOutput = pContext.getString(R.string.logger_type_entry_pvoutput);
		this.loggerSuntrol = pContext.getString(R.string.logger_type_entry_suntrol);
		this.loggerRefulog = pContext.getString(R.string.logger_type_entry_refulog);
		this.navModeDay = pContext.getString(R.string.navmode_day);
		this.navModeMonth = pContext.getString(R.string.navmode_month);
		this.navModeYear = pContext.getString(R.string.navmode_year);
		this.navModeTotal = pContext.getString(R.string.navmode_total);
		this.pvOutputTeamUri = Uri.parse(pContext.getString(R.string.pvoutput_show_team));
	}

	// ------------------
	public void applyLocale(Context pContext)
	{
		// Any non-empty stored value, including the "1" that getLanguage returns for an absent
		// key, is used as the language string for a new Locale. Only an empty result keeps the
		// locale captured at construction.
		Locale locale = this.locale;
		String language = getLanguage();
		if ((language != null) && (language.length() > 0))
		{
			locale = new Locale(language);
		}
		// Both the JVM default and the given context's resources are updated, so later string
		// lookups through that context use the chosen language.
		Locale.setDefault(locale);
		Configuration config = new Configuration(pContext.getResources().getConfiguration());
		config.locale = locale;
		pContext.getResources().updateConfiguration(config, pContext.getResources().getDisplayMetrics());
	}

	// ------------------
	public String getLanguage()
	{
		// Returns "1" when the key is absent and "" when the read throws, for example when prefs
		// is null or the stored value is not a string.
		String lang = "";
		try
		{
			lang = prefs.getString(keyLanguage, "1");
		}
		catch (Exception e)
		{
		}
		return lang;
	}

	// ------------------
	public long getDefaultFacilityId()
	{
		// The id is stored as text. -1 means no default and is returned for an absent key or text
		// that does not parse.
		long defaultId = -1;
		try
		{
			defaultId = Long.parseLong(prefs.getString(keyDefaultFacility, "-1"));
		}
		catch (Exception e)
		{
		}
		return defaultId;
	}

	// ------------------
	public void setDefaultFacilityId(long pFacilityId)
	{
		Editor editor = prefs.edit();
		// The key comes from the shared MyApp.settings instance, not from this one. The id is
		// written as decimal text, which is what getDefaultFacilityId parses.
		editor.putString(MyApp.settings.keyDefaultFacility, "" + pFacilityId);
		editor.commit();
	}

	// ------------------
	public void resetDefaultFacility()
	{
		// -1 is the value getDefaultFacilityId treats as no default facility.
		setDefaultFacilityId(-1);
	}

	// ------------------
	public boolean isDownloadCancelable()
	{
		// Reads true when the key was never written and after clearDownloadPrefs has removed it.
		return prefs.getBoolean("de.obsania.sunwatcher.activity.DownloadActivity.KEY_CANCELABLE", true);
	}

	// ------------------
	public void setDownloadCancelable(boolean pCancelable)
	{
		Editor editor = prefs.edit();
		editor.putBoolean("de.obsania.sunwatcher.activity.DownloadActivity.KEY_CANCELABLE", pCancelable);
		editor.commit();
	}

	// ------------------
	public boolean isReloadAllEnabled()
	{
		// Defaults to true both for an absent key and when the read throws.
		boolean result = true;
		try
		{
			result = prefs.getBoolean(keyReloadAll, true);
		}
		catch (Exception e)
		{
		}
		return result;
	}

	// ------------------
	// current chart type
	public String getChartType()
	{
		return "chart";
	}

	// ------------------
	public boolean isAutoUpdateEnabled()
	{
		// Defaults to off. scheduleAutoUpdate sets an alarm only while this is true.
		return prefs.getBoolean(keyAutoupdate, false);
	}

	// ------------------
	public int getAutoUpdateHourFrom()
	{
		// Hours are stored as text. Out-of-range or unparsable values fall back to 23, so "24"
		// gives 23.
		int fromHour = 23;
		try
		{
			fromHour = Integer.parseInt(prefs.getString(keyAutoupdateHourFrom, "23"));
			if ((fromHour < 0) || (fromHour > 23))
			{
				fromHour = 23;
			}
		}
		catch (Exception e)
		{
		}
		return fromHour;
	}

	// ------------------
	public int getAutoUpdateHourTo()
	{
		// Falls back to 0 the same way. Paired with the from default of 23, scheduleAutoUpdate
		// swaps the two into a window from 0 to 23.
		int toHour = 0;
		try
		{
			toHour = Integer.parseInt(prefs.getString(keyAutoupdateHourTo, "0"));
			if ((toHour < 0) || (toHour > 23))
			{
				toHour = 0;
			}
		}
		catch (Exception e)
		{
		}
		return toHour;
	}
	
	// ------------------
	public int getAutoUpdateStartMinute()
	{
		// The valid range is 0 to 59, and anything else gives 2, so "75" gives 2.
		int minute = 2;
		try
		{
			minute = Integer.parseInt(prefs.getString(keyAutoupdateStartMinute, "2"));
			if ((minute < 0) || (minute > 59))
			{
				minute = 2;
			}
		}
		catch (Exception e)
		{
		}
		return minute;
	}
	
	// ------------------
	public int getAutoUpdateInterval()
	{
		// Minutes between runs. An absent key reads as "60" and unparsable text gives 60. Anything
		// under 30 is raised to 30, so "15" gives 30 and "abc" gives 60.
		int interval = 30;
		try
		{
			interval = Integer.parseInt(prefs.getString(keyAutoupdateInterval, "60"));
			if (interval < 30)
			{
				interval = 30;
			}
		}
		catch (Exception e)
		{
			interval = 60;
		}
		return interval;
	}
	
	// ------------------
	// autoupdate only previous day?
	public boolean isAutoUpdatePrevDay()
	{
		return prefs.getBoolean(keyAutoupdatePrevDay, false);
	}

	// ------------------
	// autoupdate also if roaming?
	public boolean isAutoUpdateRoaming()
	{
		return prefs.getBoolean(keyAutoupdateRoaming, false);
	}

	// ------------------
	public void setAutoUpdateStatus(String pStatus)
	{
		// A null status removes the key, so getAutoUpdateStatus then returns its one-space
		// default.
		Editor editor = prefs.edit();
		if (pStatus == null)
		{
			editor.remove(keyAutoupdateStatus);
		}
		else
		{
			editor.putString(keyAutoupdateStatus, pStatus);
		}
		editor.commit();
	}

	// ------------------
	public String getAutoUpdateStatus()
	{
		// The default is a single space, not an empty string.
		return prefs.getString(keyAutoupdateStatus, " ");
	}

	// ------------------
	public double getDayMaxY()
	{
		// Stored values above 100 are divided by 1000, so "1500" yields 1.5 while "50" stays 50.
		// The month, year and total getters do no such scaling.
		double maxY = this.defaultDayMaxY;
		try
		{
			maxY = Double.parseDouble(prefs.getString(keyScaleDayMaxY, defaultDayMaxYText));
			if (maxY > 100.0)
			{
				maxY = maxY / 1000.0;
			}
		}
		catch (Exception e)
		{
		}
		return maxY;
	}

	// ------------------
	public double getMonthMaxY()
	{
		// When the stored text does not parse, the resource default is kept. No range check is
		// applied.
		double maxY = this.defaultMonthMaxY;
		try
		{
			maxY = Double.parseDouble(prefs.getString(keyScaleMonthMaxY, defaultMonthMaxYText));
		}
		catch (Exception e)
		{
		}
		return maxY;
	}

	// ------------------
	public double getYearMaxY()
	{
		double maxY = this.defaultYearMaxY;
		try
		{
			maxY = Double.parseDouble(prefs.getString(keyScaleYearMaxY, defaultYearMaxYText));
		}
		catch (Exception e)
		{
		}
		return maxY;
	}

	// ------------------
	public double getTotalMaxY()
	{
		double maxY = this.defaultTotalMaxY;
		try
		{
			maxY = Double.parseDouble(prefs.getString(keyScaleTotalMaxY, defaultTotalMaxYText));
		}
		catch (Exception e)
		{
		}
		return maxY;
	}

	// ------------------
	public String getLoggerTypeName(int pLoggerTypeId)
	{
		// Maps the logger ids 1 to 15 to their localized names. The chain is not in numeric order,
		// but each id appears once, so 8 gives loggerSolarviewWin. Any other id gives "N/A".
		return pLoggerTypeId == 1 ? this.loggerSunwatch
				: pLoggerTypeId == 2 ? this.loggerSolarlog
						: pLoggerTypeId == 3 ? this.loggerSolarview
								: pLoggerTypeId == 8 ? this.loggerSolarviewWin
										: pLoggerTypeId == 4 ? this.loggerSunnyExplorer
												: pLoggerTypeId == 7 ? this.loggerSunnyWebboxBt
														: pLoggerTypeId == 5 ? this.loggerSunnyBeam
																: pLoggerTypeId == 6 ? this.loggerSlCompatible
																		: pLoggerTypeId == 9 ? this.loggerWebbox : pLoggerTypeId == 10 ? this.loggerPowerdog
																				: pLoggerTypeId == 11 ? this.loggerCommercial : pLoggerTypeId == 12 ? this.loggerPvLog
																						: pLoggerTypeId == 13 ? this.loggerPvOutput : pLoggerTypeId == 14 ? this.loggerSuntrol
																								: pLoggerTypeId == 15 ? this.loggerRefulog : "N/A";
	}

	// ------------------
	public void clearDownloadPrefs()
	{
		// All download parameters are removed in one commit, including the cancel flag, so
		// isDownloadCancelable reads true afterwards.
		Editor editor = prefs.edit();
		editor.remove("de.obsania.sunwatcher.activity.DownloadActivity.KEY_ANLAGE");
		editor.remove("_id");
		editor.remove("de.obsania.sunwatcher.activity.DownloadActivity.KEY_DOWNLOAD_ALL");
		editor.remove("de.obsania.sunwatcher.activity.DownloadActivity.KEY_VON_TAG");
		editor.remove("de.obsania.sunwatcher.activity.DownloadActivity.KEY_VON_MONAT");
		editor.remove("de.obsania.sunwatcher.activity.DownloadActivity.KEY_VON_JAHR");
		editor.remove("de.obsania.sunwatcher.activity.DownloadActivity.KEY_BIS_TAG");
		editor.remove("de.obsania.sunwatcher.activity.DownloadActivity.KEY_BIS_MONAT");
		editor.remove("de.obsania.sunwatcher.activity.DownloadActivity.KEY_BIS_JAHR");
		editor.remove("de.obsania.sunwatcher.activity.DownloadActivity.KEY_CANCELABLE");
		editor.commit();
	}

	// ------------------
	public void setAutoUpdateStartTime(long pTime)
	{
		// getAutoUpdateStartTime returns -1 until this has been called once.
		Editor editor = prefs.edit();
		editor.putLong("KEY_AUTOUPDATE_START_TIME", pTime);
		editor.commit();
	}

	// ------------------
	public long getAutoUpdateStartTime()
	{
		long defaultId = -1;
		try
		{
			defaultId = prefs.getLong("KEY_AUTOUPDATE_START_TIME", -1);
		}
		catch (Exception e)
		{
		}
		return defaultId;
	}

	// ------------------
	public void saveKleinWidget(int pWidgetId, long pAnlageId, long pValueToShow)
	{
		// Keys join the prefix and the widget id with no separator. Widget 7 uses widget_klein_7
		// and widget_klein_value_to_show7. The getters return -1 for an unknown widget, and
		// removeKleinWidget deletes both keys.
		Editor editor = prefs.edit();
		editor.putLong("widget_klein_" + pWidgetId, pAnlageId);
		editor.putLong("widget_klein_value_to_show" + pWidgetId, pValueToShow);
		editor.commit();
	}

	// ------------------
	public long getKleinWidgetId(int pWidgetId)
	{
		return prefs.getLong("widget_klein_" + pWidgetId, -1);
	}

	// ------------------
	public long getKleinWidgetValue(int pWidgetId)
	{
		return prefs.getLong("widget_klein_value_to_show" + pWidgetId, -1);
	}

	// ------------------
	public void removeKleinWidget(int pWidgetId)
	{
		Editor editor = prefs.edit();
		editor.remove("widget_klein_" + pWidgetId);
		editor.remove("widget_klein_value_to_show" + pWidgetId);
		editor.commit();
	}

	// ------------------
	public void saveResizeTestWidget(int pWidgetId, long pAnlageId, long pValueToShow, int pBitmapWidth, int pBitmapHeight)
	{
		// Uses the same key scheme as the small widget, with four keys per widget. Width and
		// height are stored as ints and the other two as longs, and each getter returns -1 when
		// its key is absent.
		Editor editor = prefs.edit();
		editor.putLong("widget_resizetest_" + pWidgetId, pAnlageId);
		editor.putLong("widget_resizetest_value_to_show" + pWidgetId, pValueToShow);
		editor.putInt("widget_resizetest_bitmap_width" + pWidgetId, pBitmapWidth);
		editor.putInt("widget_resizetest_bitmap_height" + pWidgetId, pBitmapHeight);
		editor.commit();
	}

	// ------------------
	public long getResizeTestWidgetId(int pWidgetId)
	{
		return prefs.getLong("widget_resizetest_" + pWidgetId, -1);
	}

	// ------------------
	public long getResizeTestWidgetValue(int pWidgetId)
	{
		return prefs.getLong("widget_resizetest_value_to_show" + pWidgetId, -1);
	}

	// ------------------
	public int getResizeTestBitmapWidth(int pWidgetId)
	{
		return prefs.getInt("widget_resizetest_bitmap_width" + pWidgetId, -1);
	}

	// ------------------
	public int getResizeTestBitmapHeight(int pWidgetId)
	{
		return prefs.getInt("widget_resizetest_bitmap_height" + pWidgetId, -1);
	}

	// ------------------
	public void removeResizeTestWidget(int pWidgetId)
	{
		// Removes all four keys written by saveResizeTestWidget.
		Editor editor = prefs.edit();
		editor.remove("widget_resizetest_" + pWidgetId);
		editor.remove("widget_resizetest_value_to_show" + pWidgetId);
		editor.remove("widget_resizetest_bitmap_width" + pWidgetId);
		editor.remove("widget_resizetest_bitmap_height" + pWidgetId);
		editor.commit();
	}

	// ------------------
	private static final DecimalFormat kwpFormat = new DecimalFormat("0.00 kWp");
	private static final DecimalFormat wpFormat = new DecimalFormat("0 Wp");

	public static String formatPower(int pPeakPower)
	{
		// Only values strictly above 1000 switch to kWp. 1500 gives 1.50 kWp, and 1000 stays 1000
		// Wp.
		return pPeakPower > 1000 ? kwpFormat.format(pPeakPower / 1000.0) : wpFormat.format(pPeakPower);
	}

	// ------------------
	public int dpToPxInt(int pDp)
	{
		int result = 0;
		if (pDp != 0)
		{
			// Positive results are rounded half up by adding 0.5 before truncation. For example, 3
			// dp at density 1.5 gives 4.5 + 0.5, truncated to 5.
			result = (int) ((pDp * density) + 0.5f);
		}
		return result;
	}

	// ------------------
	public float dpToPx(float pDp)
	{
		float result = 0.0f;
		if (pDp != 0)
		{
			// Unlike dpToPxInt, the result is not rounded. strokeWidth uses this form.
			result = pDp * density;
		}
		return result;
	}

	// ------------------
	public String getVersionName()
	{
		// packageInfo is null only when the constructor's package lookup failed.
		return packageInfo != null ? packageInfo.versionName : "N/A";
	}

	// ------------------
	public int getVersionCode()
	{
		return packageInfo != null ? packageInfo.versionCode : -1;
	}

	// ------------------
	public boolean isFirstStart()
	{
		// last_opened_version is written only by saveLastOpenedVersion. Without package info that
		// method stores -1, so this keeps returning true.
		int lastVersion = prefs.getInt("last_opened_version", -1);
		return lastVersion < 0;
	}

	// ------------------
	public boolean isUpdatedSinceLastOpen()
	{
		int lastVersion = prefs.getInt("last_opened_version", -1);
		// On a real first start the stored default is -1, so any actual version code counts as
		// updated. Without package info the test is -1 > -1, which is false.
		return getVersionCode() > lastVersion;
	}

	// ------------------
	public void saveLastOpenedVersion()
	{
		int currentVersion = getVersionCode();
		Editor editor = prefs.edit();
		editor.putInt("last_opened_version", currentVersion);
		editor.commit();
	}

	// ------------------
	public void saveChartSettings()
	{
		Gson gson = new Gson();
		// Writes the whole object under the same chart_settings key that the constructor reads.
		String json = gson.toJson(chartSettings);
		Editor editor = prefs.edit();
		editor.putString("chart_settings", json);
		editor.commit();
	}

	// ------------------
	public static boolean isExternalStorageMounted()
	{
		// Only the fully mounted read-write state counts. A read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	// ------------------
	public static boolean isServiceRunning()
	{
		// Reads the static running flags of BackgroundService and ReloadService, so the result
		// covers only this process.
		return (BackgroundService.running || ReloadService.running);
	}

	// ------------------
	public static int darkenColor(int pColor)
	{
		float[] hsv = new float[3];
		// Hue and saturation are kept and only the value is scaled, so 0.8 becomes 0.6. HSVToColor
		// with three components returns an opaque colour, so the input's alpha is lost.
		Color.colorToHSV(pColor, hsv);
		hsv[2] *= 0.75f; // 75% der Helligkeit
		return Color.HSVToColor(hsv);
	}

	// ------------------
	/**
	 * Returns true if a connection to the Internet can be established.
	 */
	public boolean isNetworkAvailable()
	{
		ConnectivityManager connMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// A network that is still connecting also counts as available.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	// ------------------
	public boolean isWifiConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks Wi-Fi up by type rather than as the active network. Unlike isNetworkAvailable, it
		// counts only a fully connected network.
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo != null && networkInfo.isConnected();
	}

	// ------------------
	public boolean isRoaming()
	{
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Returns false when there is no active network.
		return networkInfo != null && networkInfo.isRoaming();
	}

	// ------------------
	public boolean isBackgroundDataEnabled()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports the system background data setting.
		return connectivityManager.getBackgroundDataSetting();
	}

	// ------------------
	public void scheduleAutoUpdate()
	{
		AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first means a repeated call reschedules instead of adding a second alarm.
		// When auto update is off, the method only cancels.
		am.cancel(MyApp.autoupdateIntent);
		if (isAutoUpdateEnabled())
		{
			int von = getAutoUpdateHourFrom();
			int bis = getAutoUpdateHourTo();
			int startMinute = getAutoUpdateStartMinute();
			int interval = getAutoUpdateInterval();
			// The swap makes von the earlier hour. The defaults from 23 and to 0 become von 0 and
			// bis 23, a window covering the whole day. With from 6, to 20 and start minute 2, the
			// window runs from 6:02 to 20:02.
			if (von > bis)
			{
				int temp = von;
				von = bis;
				bis = temp;
			}

			// The trigger is the alarm time itself, second 1 included, so the loop compares what
			// will be set with now: within the start minute, a trigger already passed moves on.
			GregorianCalendar trigger = new GregorianCalendar();
			// today: von:startMinute:01
			trigger.set(GregorianCalendar.HOUR_OF_DAY, von);
			trigger.set(GregorianCalendar.MINUTE, startMinute);
			trigger.set(GregorianCalendar.SECOND, 1);

			// Example with von 6, bis 20, start minute 2, interval 60 and now 10:30. The trigger
			// starts at 6:02:01 and steps hourly to 11:02:01, the first time after now, and the
			// alarm is set there.
			GregorianCalendar now = new GregorianCalendar();
			// if curtime is already past trigger time..
			while (trigger.compareTo(now) < 0)
			{
				trigger.add(GregorianCalendar.MINUTE, interval);
				// see if we're still within same day
				int stunde = trigger.get(GregorianCalendar.HOUR_OF_DAY);
				int minute = trigger.get(GregorianCalendar.MINUTE);
				// The last slot allowed is bis:startMinute. Any later step jumps to
				// von:startMinute tomorrow. Example with the numbers above: at 20:30 the step to
				// 21:02 is too late, so the trigger becomes 6:02 the next day. That time is in the
				// future, so the loop stops. A step past midnight (an hour before von) is already
				// on the next day.
				if ((stunde > bis) || ((stunde == bis) && (minute > startMinute)) || (stunde < von))
				{
					// whoops, let's get trigger to tomorrow
					if (stunde >= von)
						trigger.add(GregorianCalendar.DAY_OF_MONTH, 1); // tomorrow
					trigger.set(GregorianCalendar.HOUR_OF_DAY, von);
					trigger.set(GregorianCalendar.MINUTE, startMinute);
				}
			}
			// RTC_WAKEUP wakes the device at this wall-clock time. It is a single alarm, so a
			// later run needs another call to this method.
			am.set(AlarmManager.RTC_WAKEUP, trigger.getTimeInMillis(), MyApp.autoupdateIntent);
		}
	}

	// ------------------
	public String getCachedValue(Long pAnlageId, String pCacheKey)
	{
		// Null arguments and missing keys both give an empty string, so a stored empty value reads
		// the same as an absent one.
		String result = "";
		if ((pAnlageId != null) && (pCacheKey != null))
		{
			Map<String, String> cache = getCacheMap(pAnlageId);
			synchronized (cache)
			{
				result = cache.get(pCacheKey);
				if (result == null)
				{
					result = "";
				}
			}
		}
		return result;
	}

	// ------------------
	public void putCachedValue(Long pAnlageId, String pCacheKey, String pValue)
	{
		// Any null argument makes this a no-op, so null is never stored.
		if ((pAnlageId != null) && (pCacheKey != null) && (pValue != null))
		{
			Map<String, String> cache = getCacheMap(pAnlageId);
			synchronized (cache)
			{
				cache.put(pCacheKey, pValue);
			}
		}
	}

	// ------------------
	// ------------------
	private Map<String, String> getCacheMap(Long pAnlageId)
	{
		// The outer map is locked only while finding or creating a facility's map. Callers then
		// lock that inner map for their own read or write, so different facilities do not block
		// each other.
		synchronized (dataCache)
		{
			Map<String, String> cache = dataCache.get(pAnlageId);
			if (cache == null)
			{
				cache = new HashMap<String, String>();
				dataCache.put(pAnlageId, cache);
			}
			return cache;
		}
	}

    public static AlertDialog showInfoDialog(Context pContext, int pTitleResId, int pMessageResId, Runnable pOkRunner)
    {
    	// Builds a yes/no dialog with the info icon and a null runner for no. The dialog is
    	// returned unshown, like every dialog built in this class.
    	return showYesNoDialog(pContext, android.R.drawable.ic_dialog_info, pContext.getText(pTitleResId), pContext.getText(pMessageResId),
		    					pOkRunner, null);
    }

	public static AlertDialog showInfoDialog(Context pContext, int pTitleResId, CharSequence pMessage, Runnable pOkRunner)
	{
		return showYesNoDialog(pContext, android.R.drawable.ic_dialog_info, pContext.getText(pTitleResId), pMessage, pOkRunner, null);
	}

	
	public static AlertDialog showInfoDialog(Context pContext, CharSequence pTitle, CharSequence pMessage, Runnable pOkRunner)
	{
		return showYesNoDialog(pContext, android.R.drawable.ic_dialog_info, pTitle, pMessage, pOkRunner, null);
	}

    /**
     * The message is used as the dialog title, and the dialog has no message text.
     */
    public static AlertDialog showInfoDialog(Context pContext, CharSequence pMessage, Runnable pOkRunner)
    {
    	return showYesNoDialog(pContext, android.R.drawable.ic_dialog_info, pMessage, null, pOkRunner, null);
    }

    public static AlertDialog showYesNoDialog(Context pContext, int pIconId, CharSequence pTitle, CharSequence pMessage, Runnable pOkRunner, Runnable pNoRunner)
    {
    	// Yes passes pOkRunner to DismissAndRunAltListener, and no passes pNoRunner to
    	// DismissAndRunListener.
    	AlertDialog alertDialog = new AlertDialog.Builder(pContext).
										setIcon(pIconId).
										setTitle(pTitle).
										setMessage(pMessage).
										setPositiveButton(android.R.string.yes, new DismissAndRunAltListener(pOkRunner)).
										setNegativeButton(android.R.string.no, new DismissAndRunListener(pNoRunner)).
										create();
		return alertDialog;
    }
    
    public static AlertDialog createInfoDialog(Context pContext, int pTitleResId, int pMessageResId)
    {
        // createInfoDialog, showInfoDialogWithAction, showErrorDialog and showOkDialog all end in
        // the five-argument createOkDialog, a dialog with a single OK button.
        return createOkDialog(pContext, android.R.drawable.ic_dialog_info, pTitleResId, pMessageResId);
    }

    public static AlertDialog createInfoDialog(Context pContext, int pTitleResId, String pMessage)
    {
    	// Resolves to the four-argument createInfoDialog with the info icon.
    	return createInfoDialog(pContext, android.R.drawable.ic_dialog_info, pTitleResId, pMessage);
	}
    
    public static AlertDialog showInfoDialogWithAction(Context pContext, int pTitleResId, int pMessageResId, Runnable pOkAction)
    {
    	return showOkDialog(pContext, android.R.drawable.ic_dialog_info, pTitleResId, pMessageResId, pOkAction);
    }

    public static AlertDialog showErrorDialog(Context pContext, String pMessage)
    {
    	// Same as createInfoDialog, but with the alert icon and the common error title.
    	return createInfoDialog(pContext, android.R.drawable.ic_dialog_alert, R.string.common_error_label, pMessage);
    }
    
    private static AlertDialog createOkDialog(Context pContext, int pIconId, int pTitleResId, int pMessageResId)
	{
		return createOkDialog(pContext, pIconId, pContext.getText(pTitleResId), pContext.getText(pMessageResId));
	}

    public static AlertDialog createInfoDialog(Context pContext, int pIconId, int pTitleResId, String pMessage)
	{
		return createOkDialog(pContext, pIconId, pContext.getText(pTitleResId), pMessage);
	}
	
    public static AlertDialog showOkDialog(Context pContext, int pIconId, int pTitleResId, int pMessageResId, Runnable pOkAction)
	{
		return createOkDialog(pContext, pIconId, pContext.getText(pTitleResId), pContext.getText(pMessageResId), pOkAction);
	}

    private static AlertDialog createOkDialog(Context pContext, int pIconId, CharSequence pTitle, CharSequence pMessage)
    {
        return createOkDialog(pContext, pIconId, pTitle, pMessage, null);
    }

    private static AlertDialog createOkDialog(Context pContext, int pIconId, CharSequence pTitle, CharSequence pMessage, Runnable pOkAction)
    {
    	// pOkAction may be null, as the four-argument overload passes.
    	return new AlertDialog.Builder(pContext).
						setIcon(pIconId).
						setTitle(pTitle).
						setMessage(pMessage).
						setPositiveButton(android.R.string.ok, new DismissAndRunSecondListener(pOkAction)).
						create();
    }

    // ------------------
    public static void createBackupFile(File pSourceFile, File pBackupFile) throws IOException
	{
		// Copies pSourceFile through a 2048-byte buffer into a gzip-compressed pBackupFile, and
		// restoreFromBackupFile reverses this. If either argument is null, the method only logs,
		// and only in debug builds.
		if ((pSourceFile != null) && (pBackupFile != null))
		{
			InputStream input = null;
			OutputStream output = null;
			try
			{
		        byte[] data = new byte[2048];
		        int count;
				input = new BufferedInputStream(new FileInputStream(pSourceFile));
				output = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(pBackupFile)));
		        while ((count = input.read(data)) > 0)
		        {
		            output.write(data, 0, count);
		        }
			}
			finally
			{
				// Output is closed first. Closing the GZIPOutputStream writes the gzip trailer and
				// flushes the buffered file stream, so the backup is complete only after this
				// close.
				closeQuietly(output);
				closeQuietly(input);
			}
		}
		else if (MyApp.debuggable)
		{
			Log.e("SunWatcher", "Helper.createBackupFile: pSourceFile or pBackupFile is null!!!");
		}
	}
	
    // ------------------
    public static void restoreFromBackupFile(File pBackupFile, File pDestFile) throws IOException
	{
		if ((pBackupFile != null) && (pDestFile != null))
		{
			InputStream input = null;
			OutputStream output = null;
			try
			{
		        byte[] data = new byte[2048];
		        int count;
				input = new BufferedInputStream(new FileInputStream(pBackupFile));
				// Reusing input means that if GZIPInputStream rejects the header and throws, input
				// still refers to the buffered file stream, and the finally block closes it.
				input = new GZIPInputStream(input);
				output = new BufferedOutputStream(new FileOutputStream(pDestFile));
		        while ((count = input.read(data)) > 0)
		        {
		            output.write(data, 0, count);
		        }
			}
			finally
			{
				closeQuietly(output);
				closeQuietly(input);
			}
		}
		else if (MyApp.debuggable)
		{
			Log.e("SunWatcher", "Helper.restoreFromBackupFile: pBackupFile or pDestFile is null!!!");
		}
	}
	
	// ------------------
    public final static void closeQuietly(InputStream pInput)
	{
		// Null is ignored and close errors are swallowed, so calls in a finally block never
		// replace an exception thrown in the try.
		if (pInput != null)
		{
			try
			{
				pInput.close();
			}
			catch(Exception e){}
		}
	}
	
    // ------------------
    public final static void closeQuietly(OutputStream pOutput)
	{
		if (pOutput != null)
		{
			try
			{
				pOutput.close();
			}
			catch(Exception e){}
		}
	}
	
    // ------------------
    public final static void deleteQuietly(File pFile)
	{
		if (pFile != null)
		{
			try
			{
				// The boolean result is discarded, so a failed delete goes unreported.
				pFile.delete();
			}
			catch(Exception e){}
		}
	}

	public static void deleteRecursively(File pFile)
	{
		try
		{
			// Depth first: children are deleted before their directory, because File.delete
			// removes only empty directories. If list() returns null for an unreadable directory,
			// the exception is caught and the delete below is still tried.
			if ((pFile != null) && pFile.isDirectory())
			{
				String[] children = pFile.list();
				for (int i = 0; i < children.length; i++)
				{
					deleteRecursively(new File(pFile, children[i]));
				}
			}
		}
		catch(Exception e){}
		// Runs for plain files and directories alike. A null pFile throws here and the exception
		// is caught.
		try
		{
			// Now that this directory is (hopefully) empty: Delete It!
			pFile.delete();
		}
		catch(Exception e){}
	}
	
	// ------------------
	public final static ArrayList<String> splitKeepingEmpty(String pText, String pDelimiter)
	{
		// Keeps empty fields. "a;;b;" split on ";" gives a, empty, b, empty, and "" gives one
		// empty string. A null argument gives an empty list.
		ArrayList<String> result = new ArrayList<String>();
		if (pText != null && pDelimiter != null)
		{
			// With returnDelims true, each delimiter character comes back as its own one-character
			// token. The equals test below therefore matches only when pDelimiter is a single
			// character.
			StringTokenizer tokenizer = new StringTokenizer(pText, pDelimiter, true);
			String lastToken = null;
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				if (token.equals(pDelimiter))
				{
					if (lastToken != null)
					{
						result.add(lastToken);
					}
					else
					{
						result.add(new String());
					}
					lastToken = null;
				}
				else
				{
					lastToken = token;
				}
			}
			// Text after the last delimiter is also a field, and it is empty when the text ends
			// with the delimiter.
			if (lastToken != null)
			{
				result.add(lastToken);
			}
			else
			{
				result.add(new String());
			}
		}
		return result;
	}
	
	// ------------------
    public static ArrayList<String> parseCsvLine(String pCsvLine)
    {
    	// Outside quotes a comma ends a field, but consecutive commas yield no field, so a,,b
    	// gives a and b. Inside quotes commas are kept, so "x,y",z gives x,y and z. An empty pair
    	// of quotes yields an empty field.
    	ArrayList<String> result = new ArrayList<String>();
        if (pCsvLine != null) 
        {
        	int len = pCsvLine.length();
        	int mode = 0;
        	// _curToken is null between fields. mode 0 means outside quotes, and mode 1 means
        	// inside.
        	StringBuilder _curToken = null;
        	for (int i=0; i<len; i++)
        	{
        		char curChar = pCsvLine.charAt(i);
        		if (mode == 0)
        		{
        			// separator or quote?
        			if (',' == curChar)
        			{
        				if (_curToken != null)
        				{
            				result.add(_curToken.toString());
            				_curToken = null;
            			}
        			}
        			else if ('"' == curChar)
        			{
        				mode = 1;
        				_curToken = new StringBuilder();
        			}
        			else
        			{
            			if (_curToken == null)
            			{
            				_curToken = new StringBuilder();
            			}
        				_curToken.append(curChar);
        			}
        		}
        		else
        		{
        			// quote: the closing quote ends the token
        			if ('"' == curChar)
        			{
        				// Characters after a closing quote start a new field, so "a"b gives a and
        				// b.
        				result.add(_curToken.toString());
        				_curToken = null;
        				mode = 0;
        			}
        			else
        			{
        				_curToken.append(curChar);
        			}
        		}
        	}
   			// Flushes the last field, including a quoted field that was never closed, which takes
   			// the rest of the line.
   			if (_curToken != null)
			{
				result.add(_curToken.toString());
				_curToken = null;
			}
     	 }
    	 return result;
    }
	
	public static final String toHex(byte[] pHashedBytes) 
	{
	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < pHashedBytes.length; ++i)
	    {
		    // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps exactly two.
		    // Byte 0x0A becomes 10a and then 0a, and -1 becomes 1ff and then ff.
		    String hex = Integer.toHexString((0xFF & pHashedBytes[i]) | 0x100);
		    sb.append(hex.toLowerCase().substring(1, 3));
	    }
	    return sb.toString();
	}
	
    public static final String md5Hex(String pContent)
    {
    	String result = null;
    	if (pContent != null)
    	{
	    	try 
	    	{
	    		// Hashes the UTF-8 bytes and returns 32 lowercase hex digits. Null input, or
	    		// either caught exception, gives null.
	    		byte[] bytes = pContent.getBytes("UTF-8");
	    		MessageDigest md5 = MessageDigest.getInstance("MD5");
	    		byte[] hash = md5.digest(bytes);
	    		result = toHex(hash);
			} 
	    	catch (NoSuchAlgorithmException e) 
			{
			} 
	    	catch (UnsupportedEncodingException e) 
			{
			}
		}
		return result;
    }

    public static final String computeRefuHash(String pUserName, String pUserPassword)
    {
    	// Only the user name is lowercased, using the default locale. A null name or password
    	// gives an empty string instead of a hash.
    	return ((pUserName != null) && (pUserPassword != null) 
    			? md5Hex(pUserName.toLowerCase() + "REFU" + pUserPassword) 
    			: "");
    }
    
    public static final int parseHourWithAmPm(String pHour, String pAmPm)
    {
    	// Converts a 12-hour value to 0-23. 12 AM gives 0, 12 PM gives 12, 3 PM gives 15 and 3 AM
    	// gives 3, and an hour of 0 is treated like 12. The suffix ignores case and spaces. Any
    	// other suffix, null input or an unparsable hour gives -1.
    	int result = -1;
    	if (pHour != null && pAmPm != null)
    	{
    		String ampm = pAmPm.trim().toUpperCase();
    		if (ampm.equals("AM") || ampm.equals("PM"))
    		{
    			try
    			{
	    			result = Integer.parseInt(pHour.trim());
		    		if (result == 12 || result == 0)
		    		{
		    			if (ampm.equals("AM"))
		    			{
		    				result = 0;
		    			}
		    			else
		    			{
		    				result = 12;
		    			}
		    		}
					else if (!ampm.equals("AM"))
					{
						// PM
						result = result + 12;
					}
    			}
    			catch (Exception e)
    			{
    				// Parse-Error
    				result = -1;
    			}
    		}
    	}
    	return result;
    }
    
	public static final String formatDate(int pJahr, int pMonat, int pTag)
	{
		// Uses the device's short date format, taken from MyApp.appContext.
		final DateFormat df = android.text.format.DateFormat.getDateFormat(MyApp.appContext);
		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setLenient(true);
		// The fallback is today's date with every digit replaced by x, which gives a placeholder
		// in the same layout, for example xx.xx.xxxx for a dd.MM.yyyy format.
		String result = df.format(gc.getTime());
		// mask numbers in the whole date
		result = result.replaceAll("[0-9]", "x");
		
		// pMonat is zero-based as in Calendar.MONTH, so 2020, 0, 15 is 15 January 2020. The
		// calendar is lenient, so day 32 of month 0 formats as 1 February.
		if (pJahr > 0 && pMonat >= 0 && pTag > 0)
		{
			try
			{
				gc.set(Calendar.DAY_OF_MONTH, pTag);
				gc.set(Calendar.MONTH, pMonat);
				gc.set(Calendar.YEAR, pJahr);
				result = df.format(gc.getTime());
			}
			catch (Exception e)
			{
			}
		}
		return result;
	}
	
	public static final GregorianCalendar dateToCalendar(int pJahr, int pMonat, int pTag)
	{
		// Only the date fields are set, so the time of day stays at the moment of the call.
		// Invalid input gives 1 January 2000, and leniency works as in formatDate.
		GregorianCalendar result = new GregorianCalendar();
		result.setLenient(true);
		if (pJahr > 0 && pMonat >= 0 && pTag > 0)
		{
			result.set(Calendar.DAY_OF_MONTH, pTag);
			result.set(Calendar.MONTH, pMonat);
			result.set(Calendar.YEAR, pJahr);
		}
		else
		{
			result.set(Calendar.DAY_OF_MONTH, 1);
			result.set(Calendar.MONTH, 0);
			result.set(Calendar.YEAR, 2000);
		}
		return result;
	}
	
	// ------------------
	public static final int estimateSecondsPerSlot(double[] pValues)
	{
		int result = -1;
		if (pValues != null)
		{
			if (pValues.length >= 1)
			{
				// The first two divisions are integer divisions and only the last is done in
				// double. For 288 values: 146880000 / 288 = 510000, / 24 = 21250, / 100.0 = 212.5,
				// which rounds to 213. Null or empty input gives -1.
				result = (int) Math.round(146880000 / pValues.length / 24 / 100.0);
			}
		}
		return result;
	}

  //============================
  public final String encrypt(String pText)
  {
	  // Returns an empty string on any failure. This includes a cipher that could not be built,
	  // because getCrypto then returns null and the call throws. Exceptions are logged only in
	  // debug builds.
	  String result = "";
	  try
	  {
		  result = getCrypto().encrypt(pText);
	  }
	  catch (Exception e)
	  {
		  if (MyApp.debuggable) Log.e("SunWatcher", "Helper.encrypt: Exception!!!", e);
	  }
	  return result;
  }

  //============================
  public final String decrypt(String pText)
  {
	  // Fails in the same way as encrypt and returns an empty string.
	  String result = "";
	  try
	  {
		  result = getCrypto().decrypt(pText);
	  }
	  catch (Exception e)
	  {
		  if (MyApp.debuggable) Log.e("SunWatcher", "Helper.decrypt: Exception!!!", e);
	  }
	  return result;
  }
		
  //============================
  private synchronized PrefsCipher getCrypto()
  {
	  // Synchronized so that concurrent first calls build only one PrefsCipher. A failed
	  // construction leaves crypto null, so the next call tries again.
	  if (crypto == null)
	  {
		  try
		  {
			  crypto = new PrefsCipher();
		  }
		  catch (Exception e)
		  {
			  crypto = null;
			  if (MyApp.debuggable) Log.e("SunWatcher", "Exception in new SimpleCrypto()", e);
		  }
	  }
	  return crypto;
  }
  
  public static final void autoCorrectEntries(DeviceRecord pDevice, PlantState pStatus, Connection pConnection)
	{
		// Changes the status only when all three arguments are present and the device URL was corrected.
		if ((pDevice != null) && (pStatus != null) && (pConnection != null) && (pDevice.urlCorrected == true))
		{
			// The label becomes the connection URL, and status is set to the connection object
			// itself.
			pStatus.label = pConnection.getUrl();
			pStatus.autoCorrected = true;
			pStatus.status = pConnection;
			pStatus.addMessage("Auto-corrected your entries!", true);
		}
	}

	// ******************
	// comparisons
	// ******************
	public static final boolean isLoggerSunwatch(int pLoggerType)
	{
		// Each predicate tests one of the numeric ids that getLoggerTypeName maps. For example, 15
		// is the id shown as loggerRefulog.
		return pLoggerType == 1;
	}

	public static final boolean isLoggerSolarlog(int pLoggerType)
	{
		return pLoggerType == 2;
	}

	public static final boolean isLoggerSolarviewWin(int pLoggerType)
	{
		return pLoggerType == 8;
	}

	public static final boolean isLoggerSlCompatible(int pLoggerType)
	{
		return pLoggerType == 6;
	}

	public static final boolean isLoggerSunnyExplorer(int pLoggerType)
	{
		return pLoggerType == 4;
	}

	public static final boolean isLoggerPowerdog(int pLoggerType)
	{
		return pLoggerType == 10;
	}

	public static final boolean isLoggerCommercial(int pLoggerType)
	{
		return pLoggerType == 11;
	}

	public static final boolean isLoggerPvLog(int pLoggerType)
	{
		return pLoggerType == 12;
	}

	public static final boolean isLoggerPvOutput(int pLoggerType)
	{
		return pLoggerType == 13;
	}

	public static final boolean isLoggerSuntrol(int pLoggerType)
	{
		return pLoggerType == 14;
	}

	public static final boolean isLoggerRefulog(int pLoggerType)
	{
		return pLoggerType == 15;
	}

}
