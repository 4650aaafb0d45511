package de.obsania.sunwatcher.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Pair;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.NamedItem;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.Reading;
import de.obsania.sunwatcher.model.ServerInfo;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.model.TimeSeriesPoint;
import de.obsania.sunwatcher.model.TimeStamp;
import de.obsania.sunwatcher.model.ValueRecord;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.model.refulog.RefuPlant;
import de.obsania.sunwatcher.model.refulog.RefuValue;
import de.obsania.sunwatcher.model.suntrol.plant.PlantDetailCall;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class PlantStore {
	private final Context context;
	private SqliteDataStore fileCache;
	private SunDataStore backend; // Datenhaltung mit SQLite (Alternative zum Cache, abhängig vom Anlagen-Flag)

	public PlantStore(Context ctx) {
		context = ctx;
		fileCache = new SqliteDataStore();
		backend = new SqliteSunDataStore();
	}

	public void reset() {
	}
	
	private SQLiteDatabase database() {
		return MyApp.facilityRepository.getDatabase();
	}

	/**
	 * Liefert das Objekt mit dem Daten-Backend der übergebenen Anlage.
	 * @param plant
	 * @return backend for plant
	 */
	private SunDataStore backendFor(AppSettings plant) {
		// A null plant gets the SQLite backend. Only plants whose blob storage flag is set use the
		// file cache, so every data method routed through here follows that flag.
		return ((plant != null) && plant.isBlobStorage()) ? fileCache : backend;
	}

	/**
	 * Adds a plant to the collection.
	 *
	 * @param logger_type Typ of logger
	 * @param name Description
	 * @param url http address of logger
	 * @return _id
	 */
	public long addPlant(int logger_type, String name, String url) {
		// Returns the new _id, or -1 if the insert fails, as SQLiteDatabase.insert does.
		ContentValues values = new ContentValues();
		values.put("logger_type", logger_type);
		values.put("name", name);
		values.put("url", url);
		values.put("chart_color", MyApp.settings.defaultChartColor);
		values.put("wr_color_1", -65536);
		values.put("wr_color_2", -16711936);
		values.put("wr_color_3", -16776961);
		values.put("wr_color_4", -256);
		values.put("wr_color_5", -65281);
		values.put("wr_color_6", -16711681);
		String selectedCurrency = "\u20AC"; //Euro-Symbol
		// Currency.getInstance throws for a default locale it cannot map to a currency, for
		// example one without a country. The error is swallowed and the euro symbol stays as the
		// fallback.
		try {
			Currency currentCurrency = Currency.getInstance(Locale.getDefault());
			if (currentCurrency != null && currentCurrency.getSymbol() != null) {
				selectedCurrency = currentCurrency.getSymbol();
			}
		} catch (Exception ex) {
		}
		values.put("currency", selectedCurrency);
		AppSettings plant = new AppSettings();
		// New plants start with the blob storage flag set, so their energy data goes to the file
		// cache rather than the SQLite backend.
		plant.setBlobStorage(true);
		values.put("properties", plant.toCompressedXml());
		return database().insert("anlagen", null, values);
	}

	/**
	 * Deletes a plant specified by _id and all corresponding data.
	 *
	 * @param id _id
	 * @return number of deleted plants
	 */
	public int deletePlant(long id) {
		// Löschen der Anlagendaten
		backend.deleteAllData(id);
		// Data is deleted from both stores whatever the plant's flag says, because the flag may
		// have changed after data was written.
		fileCache.deleteAllData(id);
		// Anlagen-Datensatz löschen
		SQLiteDatabase db = database();
        // Inverter rows go before the plant row. The plant cache is invalidated only after both
        // deletes, and the return value counts plant rows only (0 or 1).
        db.delete("wechselrichter", "anlagen_id=" + id, null);
		int ret = db.delete("anlagen", "_id=" + id, null);
		MyApp.facilityRepository.invalidatePlant(id);
		return ret;
	}

	/**
	 * Deletes all PV-data and corresponding data for a plant.
	 *
	 * @param id _id
	 * @return number of deleted data items
	 */
	public int clearPlantData(long id) {
		// Daten der Anlage löschen
		int ret = backend.deleteAllData(id);
		// The total is the sum of rows removed from both stores. Afterwards the blob storage flag
		// is set again, so new data for the plant goes to the file cache.
		ret = ret + fileCache.deleteAllData(id);
		// Anlagen-Datensatz: Blob-Speicher-Flag setzen
		setBlobStorage(id, true);
		return ret;
	}

	/**
	 * Returns data of a plant specified by _id.
	 *
	 * @param id _id
	 * @return settings of plant
	 */
	public AppSettings getPlant(long id) {
		// A cached AppSettings is returned as is. Only a database miss builds a new one, and that
		// one is cached only if the row exists. A missing row yields null.
		AppSettings ret = MyApp.facilityRepository.getCachedPlant(id);
		if (ret == null) {
			// The cursor indexes read below follow the order of this projection exactly. A column
			// inserted or moved here must shift every index after it.
			Cursor cursor = database().query("anlagen", new String[]{"_id", "name", "url", "anz_wr", "leistung",
                    "chart_color", "wr_color_1", "wr_color_2", "wr_color_3", "wr_color_4", "wr_color_5", "wr_color_6",
                    "erwarteter_ertrag", "einspeiseverguetung", "korrektur_faktor", "v_jan", "v_feb", "v_mar", "v_apr",
                    "v_mai", "v_jun", "v_jul", "v_aug", "v_sep", "v_okt", "v_nov", "v_dez", "inst_year", "inst_month",
                    "logger_type", "logger_name", "logger_intervall", "sn", "pwd", "inst_day", "currency", "ftp_host",
                    "ftp_username", "ftp_password", "ftp_remotedir", "conn_type", "local_dir", "properties"},
                    "_id = " + id, null, null, null, null);
			if (cursor.moveToFirst()) {
				ret = new AppSettings();
				ret.id = cursor.getLong(0);
				ret.name = cursor.getString(1);
				ret.url = cursor.getString(2);
				ret.inverterCount = cursor.getInt(3);
				ret.peakPower = cursor.getInt(4);
				ret.chartColor = cursor.getInt(5);
				ret.color0 = cursor.getInt(6);
				ret.color1 = cursor.getInt(7);
				ret.color2 = cursor.getInt(8);
				ret.color3 = cursor.getInt(9);
				ret.color4 = cursor.getInt(10);
				ret.color5 = cursor.getInt(11);
				ret.expectedYield = cursor.getInt(12);
				ret.feedInTariff = cursor.getDouble(13);
				ret.scaleFactor = cursor.getDouble(14);
				// A correction factor outside the open range (0, 2) is treated as unset. For
				// example 0.0 or 2.5 becomes 1.0, so scaleValues never zeroes or multiplies data
				// by a stored default.
				if ((ret.scaleFactor <= 0.0) || (ret.scaleFactor >= 2.0)) {
					ret.scaleFactor = 1.0;
				}
				for (int i = 0; i < 12; i++) {
					ret.monthValues[i] = cursor.getDouble(15 + i);
				}
				ret.installYear = cursor.getInt(27);
				ret.installMonth = cursor.getInt(28);
				ret.loggerType = cursor.getInt(29);
				ret.loggerName = cursor.getString(30);
				ret.refreshRate = cursor.getInt(31);
				ret.serialNumber = cursor.getString(32);
				ret.loggerPassword = cursor.getString(33);
				ret.installDay = cursor.getInt(34);
				ret.currency = cursor.getString(35);
				ret.ftpHost = cursor.getString(36);
				ret.userName = cursor.getString(37);
				// Stored encrypted since database version 10:
				ret.password = MyApp.settings.decrypt(cursor.getString(38));
				ret.ftpRemoteDir = cursor.getString(39);
				ret.connType = cursor.getInt(40);
				ret.localDir = cursor.getString(41);
				// Extra-Werte aus der XML-Darstellung lesen
				byte[] propertiesAsXml = cursor.getBlob(42);
				// The compressed properties XML is read last, after all plain columns. Its values
				// are applied on top of the fields set above.
				ret.fromCompressedXml(propertiesAsXml);
				MyApp.facilityRepository.cachePlant(ret);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
        return ret;
    }

	/**
	 * Updates info about a plant specified by _id.
	 *
	 * @param id
	 * @param name
	 * @param url
	 * @param logger_sn
	 * @param logger_pw
	 * @param expectedYield
	 * @param fee
	 * @param factor
	 * @param currency
	 * @param year
	 * @param month
	 * @param day
	 * @param conn_type
	 * @param ftp_host
	 * @param ftp_username
	 * @param ftp_password
	 * @param ftp_remotedir
	 * @param local_dir
	 * @return true if the plant was updated
	 */
	public boolean updatePlantDetails(long id, String name, String url, String logger_sn, String logger_pw,
			String expectedYield, String fee, String factor, String currency, int year, int month,
			int day, int conn_type, String ftp_host, String ftp_username, String ftp_password, String ftp_remotedir,
			String local_dir) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		values.put("sn", logger_sn);
		values.put("pwd", logger_pw);
		values.put("erwarteter_ertrag", expectedYield);
		values.put("einspeiseverguetung", fee);
		values.put("korrektur_faktor", factor);
		values.put("currency", currency);
		// Installationsdatum optional speichern
		if ((year > 0) && (day > 0)) {
			// The installation date is written only when year and day are positive, so an empty
			// form keeps the stored date. The month is not checked because 0 is valid here: the
			// import stores Calendar.MONTH, which counts from 0.
			values.put("inst_year", year);
			values.put("inst_month", month);
			values.put("inst_day", day);
		}
		values.put("conn_type", conn_type);
		values.put("ftp_host", ftp_host);
		values.put("ftp_username", ftp_username);
		values.put("ftp_password", MyApp.settings.encrypt(ftp_password));
		values.put("ftp_remotedir", ftp_remotedir);
		values.put("local_dir", local_dir);
		// The plant is invalidated after the update, so the next getPlant rereads the row.
		int ret = database().update("anlagen", values, "_id=" + id, null);
		MyApp.facilityRepository.invalidatePlant(id);
		return ret > 0;
	}

	/**
	 * Updates info about a plant specified by _id.
	 *
	 * @param id
	 * @param name
	 * @param url
	 * @param capacity
	 * @param expectedYield
	 * @param fee
	 * @param factor
	 * @param currency
	 * @param year
	 * @param month
	 * @param day
	 * @param conn_type
	 * @param ftp_host
	 * @param ftp_username
	 * @param ftp_password
	 * @param ftp_remotedir
	 * @param local_dir
	 * @return true if the plant was updated
	 */
	public boolean updatePlantInfo(long id, String name, String url, String capacity,
			String expectedYield, String fee, String factor, String currency, int year, int month,
			int day, int conn_type, String ftp_host, String ftp_username, String ftp_password, String ftp_remotedir,
			String local_dir) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		values.put("leistung", capacity);
		values.put("erwarteter_ertrag", expectedYield);
		values.put("einspeiseverguetung", fee);
		values.put("korrektur_faktor", factor);
		values.put("currency", currency);
		// Installationsdatum optional speichern
		if ((year > 0) && (day > 0)) {
			// Same rule as in updatePlantDetails: a date is stored only with a positive year and
			// day.
			values.put("inst_year", year);
			values.put("inst_month", month);
			values.put("inst_day", day);
		}
		values.put("conn_type", conn_type);
		values.put("ftp_host", ftp_host);
		values.put("ftp_username", ftp_username);
		values.put("ftp_password", MyApp.settings.encrypt(ftp_password));
		values.put("ftp_remotedir", ftp_remotedir);
		values.put("local_dir", local_dir);
		int ret = database().update("anlagen", values, "_id=" + id, null);
		MyApp.facilityRepository.invalidatePlant(id);
		return ret > 0;
	}

	/**
	 * Saves monthly yield distribution for a plant specified by _id.
	 *
	 * @param id
	 * @param monthValues
	 * @return true if the plant was updated
	 */
	public boolean updateMonthlyValues(long id, double monthValues[]) {
		boolean ret = true;
		ContentValues values = new ContentValues();
		// monthValues must hold at least 12 entries, January at index 0. A shorter array throws
		// before anything is written.
		values.put("v_jan", monthValues[0]);
		values.put("v_feb", monthValues[1]);
		values.put("v_mar", monthValues[2]);
		values.put("v_apr", monthValues[3]);
		values.put("v_mai", monthValues[4]);
		values.put("v_jun", monthValues[5]);
		values.put("v_jul", monthValues[6]);
		values.put("v_aug", monthValues[7]);
		values.put("v_sep", monthValues[8]);
		values.put("v_okt", monthValues[9]);
		values.put("v_nov", monthValues[10]);
		values.put("v_dez", monthValues[11]);
		SQLiteDatabase db = database();
		MyApp.facilityRepository.invalidatePlant(id);
		ret = db.update("anlagen", values, "_id=" + id, null) > 0;
		return ret;
	}

	/**
	 * Updates a plant from received data.
	 *
	 * @param id
	 * @param state
	 * @return true if the plant was updated
	 */
	public boolean updateFromImport(long id, PlantState state) {
		boolean ret = false;
		// Nothing is written, and false is returned, when the state carries none of the four
		// sources. Only one source is used, in this order: latest, detailCall, plant, then detail.
		// The final branch can therefore rely on detail being non-null.
		if ((state == null) || ((state.detail == null) && (state.latest == null) && (state.detailCall == null) && (state.plant == null))) {
			return ret;
		}
		ContentValues values = new ContentValues();
		int i;
		long lt;
		if (state.latest != null) {
			ServerInfo info = state.latest;
			values.put("logger_name", info.serverUser);
			// For this source the logger interval is always stored as 300 seconds with one
			// inverter.
			values.put("logger_intervall", 300);
			values.put("anz_wr", 1);
			values.put("leistung", info.serverPort);
			values.put("ftp_remotedir", info.serverName);
			values.put("ftp_host", info.serverUrl);
			// The time zone goes into the properties XML, and only when it is non-blank. The other
			// properties are kept because the whole AppSettings is serialized again.
			if ((info.serverPassword != null) && (info.serverPassword.trim().length() > 0)) {
				AppSettings plant = getPlant(id);
				if (plant != null) {
					plant.setPowerdogTz(info.serverPassword.trim());
					values.put("properties", plant.toCompressedXml());
				}
			}
			i = database().update("anlagen", values, "_id=" + id, null);
			ret = i > 0;
			MyApp.facilityRepository.invalidatePlant(id);
		} else if (state.detailCall != null) {
			PlantDetailCall call = state.detailCall;
			values.put("logger_name", call.getName());
			values.put("anz_wr", 1);
			values.put("leistung", call.mLeistung);
			values.put("ftp_host", state.status.ftpUrl);
			values.put("ftp_remotedir", call.getPid().toString());
			i = database().update("anlagen", values, "_id=" + id, null);
			ret = i > 0;
			MyApp.facilityRepository.invalidatePlant(id);
		} else if (state.plant != null) {
			RefuPlant call = state.plant;
			double leistung = 0.0;
			if (call.getGeneratorOutput() != null) {
				leistung = call.getGeneratorOutput().doubleValue();
			}
			values.put("logger_name", call.getName());
			if (call.getInverters() != null) {
				values.put("anz_wr", call.getInverters().length);
			} else {
				values.put("anz_wr", 1);
			}
			// Example: a generator output of 9.8 is stored as 9800.0. A missing output stores 0.0.
			values.put("leistung", 1000.0 * leistung);
			values.put("currency", call.getCurrencySymbol());
			// Example: a tariff of 0.08 is stored as 8.0.
			values.put("einspeiseverguetung", call.getFeedInTariff().doubleValue() * 100.0);
			values.put("ftp_remotedir", call.getID().toString());
			values.put("ftp_host", call.getTimeZone());
			if (call.getForecast() != null && call.getForecast().length >= 12) {
				RefuValue fcItems[] = call.getForecast();
				double sum = 0.0;
				for (i = 0; i < 12; i++) {
					sum = sum + fcItems[i].getValue().doubleValue();
				}
				// Each month is stored as its share of the 12-month sum in percent, rounded to
				// three decimals. Example: 500 out of 10000 gives round(5000) / 1000 = 5.0. Only
				// the first 12 forecast items count.
				values.put("v_jan", (double) Math.round(fcItems[0].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_feb", (double) Math.round(fcItems[1].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_mar", (double) Math.round(fcItems[2].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_apr", (double) Math.round(fcItems[3].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_mai", (double) Math.round(fcItems[4].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_jun", (double) Math.round(fcItems[5].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_jul", (double) Math.round(fcItems[6].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_aug", (double) Math.round(fcItems[7].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_sep", (double) Math.round(fcItems[8].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_okt", (double) Math.round(fcItems[9].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_nov", (double) Math.round(fcItems[10].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				values.put("v_dez", (double) Math.round(fcItems[11].getValue().doubleValue() * 100000.0 / sum) / 1000.0);
				// Sollertrag schätzen, wenn leistung bekannt
				if (leistung > 0.0) {
					// The expected yield per unit of output is rounded to a multiple of 10.
					// Example: sum 9870 and output 10 give round(98.7) * 10 = 990. It is skipped
					// when the output is unknown or 0.
					lt = Math.round((sum / 10.0) / leistung) * 10L;
					values.put("erwarteter_ertrag", lt);
				}
			}
			i = database().update("anlagen", values, "_id=" + id, null);
			ret = i > 0;
			MyApp.facilityRepository.invalidatePlant(id);
		} else {
			// The status text is only a fallback logger name. A non-blank detail type below
			// overwrites it because both go into the same key.
			values.put("logger_name", state.getStatusText());
			values.put("logger_intervall", state.getRefreshSeconds());
			// URL beim Import übernehmen
			if (state.autoCorrected && (state.status != null) && (state.status.httpUrl != null)) {
				// The HTTP URL is taken over only when the entries were auto-corrected. Otherwise the stored
				// URL stays untouched.
				values.put("url", state.status.httpUrl);
			}
			BaseVars item = state.detail;
			values.put("anz_wr", item.inverterCount);
			// -1 marks an unknown power and leaves the stored value as it is.
			if (item.power > -1) {
				values.put("leistung", item.power);
			}
			if ((item.type != null) && (item.type.trim().length() > 0)) {
				values.put("logger_name", item.type.trim());
			}
			if (item.sollYear > 0) {
				values.put("erwarteter_ertrag", item.sollYear);
			}
			if (item.remuneration > 0) {
				// Example: a remuneration of 812.4 is rounded to 812 and stored as 8.12.
				values.put("einspeiseverguetung", (double) Math.round(item.remuneration) / 100.0);
			}
			if (item.factor > 0.0) {
				values.put("korrektur_faktor", item.factor);
			}
			// Monatswerte speichern, wenn durch den Import ermittelt
			if ((item.values != null) && (item.values.length >= 12)) {
				// Same percent-share rule as for the forecast above, three decimals per month.
				double sumValues = 0.0;
				for (i = 0; i < 12; i++) {
					sumValues = sumValues + item.values[i];
				}
				values.put("v_jan", (double) Math.round(item.values[0] * 100000 / sumValues) / 1000.0);
				values.put("v_feb", (double) Math.round(item.values[1] * 100000 / sumValues) / 1000.0);
				values.put("v_mar", (double) Math.round(item.values[2] * 100000 / sumValues) / 1000.0);
				values.put("v_apr", (double) Math.round(item.values[3] * 100000 / sumValues) / 1000.0);
				values.put("v_mai", (double) Math.round(item.values[4] * 100000 / sumValues) / 1000.0);
				values.put("v_jun", (double) Math.round(item.values[5] * 100000 / sumValues) / 1000.0);
				values.put("v_jul", (double) Math.round(item.values[6] * 100000 / sumValues) / 1000.0);
				values.put("v_aug", (double) Math.round(item.values[7] * 100000 / sumValues) / 1000.0);
				values.put("v_sep", (double) Math.round(item.values[8] * 100000 / sumValues) / 1000.0);
				values.put("v_okt", (double) Math.round(item.values[9] * 100000 / sumValues) / 1000.0);
				values.put("v_nov", (double) Math.round(item.values[10] * 100000 / sumValues) / 1000.0);
				values.put("v_dez", (double) Math.round(item.values[11] * 100000 / sumValues) / 1000.0);
			}
			// Installationsdatum optional speichern
			if (item.date != null) {
				// Calendar.MONTH is zero-based, so inst_month holds 0 to 11. A failure here drops
				// only the date; the rest of the update still runs.
				try {
					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(item.date);
					values.put("inst_day", cal.get(Calendar.DAY_OF_MONTH));
					values.put("inst_month", cal.get(Calendar.MONTH));
					values.put("inst_year", cal.get(Calendar.YEAR));
				} catch (Exception ex) {
				}
			}
			i = database().update("anlagen", values, "_id=" + id, null);
			ret = i > 0;
			// Wechselrichterdaten zurückschreiben
			if ((i > 0) && (state.isSunnyExplorer()) && (state.status != null) && (state.status.entries != null)) {
				// Inverter rows are written only if the plant row was updated. If both the Sunny
				// Explorer and PVOutput checks hold, the same entries are written twice, and INSERT OR
				// REPLACE lets the second write replace rows that collide on a unique key.
				saveInverters(state.status.entries);
			}
			if ((i > 0) && (state.isPvOutput()) && (state.status != null) && (state.status.entries != null)) {
				saveInverters(state.status.entries);
			}
			// Daten der Wechselrichter aktualisieren
			if ((i > 0) && (state.isSolarlog() || state.isCommercial() || state.isSlCompatible()) && (item.extraMap != null) && (!item.extraMap.isEmpty())) {
				// Vorhandene Wechselrichterdaten löschen
				deleteInverters(id);
				// All existing inverter rows are removed first, so inverters missing from extraMap
				// disappear instead of keeping stale values.
				String api_code = null;
				int api_groupCode = -1;
				int api_mpp = -1;
				String api_mppLabel=null;
				int error_level=0;
				int error_limit=1000;
				TreeSet<InverterEntry> buffer = new TreeSet<InverterEntry>();
				for (Map.Entry<Integer, ArrayList<String>> entry : item.extraMap.entrySet()) {
					// Every field is reset per entry so no value carries over from the previous
					// inverter.
					api_code = null;
					api_groupCode = -1;
					api_mpp = -1;
					api_mppLabel=null;
					error_level=0;
					error_limit=1000;
					ArrayList<String> wrValues = entry.getValue();
					// Werte des Wechselrichters aus der Liste übernehmen (fehlende Spalten: Standardwerte)
					if (wrValues.size() >= 1) {
						// Column positions used: 0 code, 2 group code, 4 label, 5 MPP number, 11
						// error level, 13 error limit. A short list or an unparsable number keeps
						// the default: -1, -1, 0 or 1000.
						api_code = wrValues.get(0);
					}
					if (wrValues.size() >= 3) {
						String text=wrValues.get(2);
						try {
							api_groupCode = Integer.parseInt(text);
						} catch (Exception ex) {
						}
					}
					if (wrValues.size() >= 6) {
						String text=wrValues.get(5);
						try {
							api_mpp = Integer.parseInt(text);
						} catch (Exception ex) {
						}
					}
					if (wrValues.size() >= 5) {
						api_mppLabel = wrValues.get(4);
					}
					if (wrValues.size() >= 12) {
						String text=wrValues.get(11);
						error_level=0;
						try {
							error_level = Integer.parseInt(text);
						} catch (Exception ex) {
						}
					}
					if (wrValues.size() >= 14) {
						String text=wrValues.get(13);
						error_limit=1000;
						try {
							error_limit = Integer.parseInt(text);
						} catch (Exception ex) {
						}
					}
					InverterEntry sk=new InverterEntry();
					// InverterEntry fields map to columns as in saveInverters: plantId is the plant
					// id, index the inverter number (the map key).
					sk.plantId=id;
					sk.index=entry.getKey();
					sk.code=api_code;
					sk.groupId=api_groupCode;
					sk.label=api_mppLabel;
					sk.rank=api_mpp;
					sk.statusLevel=error_level;
					sk.limit=error_limit;
					buffer.add(sk);
				}
				saveInverters(buffer);
			}
			// The cache is invalidated even when the update hit no row.
			MyApp.facilityRepository.invalidatePlant(id);
		}
		return ret;
	}

	/**
	 * Updates the chart and inverter colors for a plant specified by _id.
	 *
	 * @param id
	 * @param color1 chart_color
	 * @param color2 wr_color_1
	 * @param color3 wr_color_2
	 * @param color4 wr_color_3
	 * @param color5 wr_color_4
	 * @param color6 wr_color_5
	 * @param color7 wr_color_6
	 * @return true if the plant was updated
	 */
	public boolean updateColors(long id, int color1, int color2, int color3, int color4, int color5, int color6, int color7) {
		ContentValues values = new ContentValues();
		values.put("chart_color", color1);
		values.put("wr_color_1", color2);
		values.put("wr_color_2", color3);
		values.put("wr_color_3", color4);
		values.put("wr_color_4", color5);
		values.put("wr_color_5", color6);
		values.put("wr_color_6", color7);
		SQLiteDatabase db = database();
		// Invalidating before the update still leaves the next getPlant to reread the row.
		MyApp.facilityRepository.invalidatePlant(id);
		int i = db.update("anlagen", values, "_id=" + id, null);
		return i > 0;
	}

	/**
	 * Updates the blob storage flag for a plant specified by _id.
	 *
	 * @param id
	 * @param flag blob storage
	 * @return true if the plant was updated
	 */
	public boolean setBlobStorage(long id, boolean flag) {
		boolean ret = false;
		// This is a read-modify-write of the properties XML. Every other stored property survives
		// because the full AppSettings is serialized back.
		AppSettings plant = getPlant(id);
		if (plant != null) {
			plant.setBlobStorage(flag);
			ContentValues values = new ContentValues();
			values.put("properties", plant.toCompressedXml());
			SQLiteDatabase db = database();
			MyApp.facilityRepository.invalidatePlant(id);
			int i = db.update("anlagen", values, "_id=" + id, null);
			ret = (i > 0);
		}
		return ret;
	}

	/**
	 * Updates the HTTP authorization settings for a plant specified by _id.
	 *
	 * @param id
	 * @param flag authorization enabled
	 * @param user user (Authorization)
	 * @param password password (Authorization)
	 * @return true if the plant was updated
	 */
	public boolean setHttpAuth(long id, boolean flag, String user, String password) {
		boolean ret = false;
		// Unlike setBlobStorage, these property setters do not invalidate the plant cache.
		AppSettings plant = getPlant(id);
		if (plant != null) {
			plant.setHttpAuth(flag, user, password);
			ContentValues values = new ContentValues();
			values.put("properties", plant.toCompressedXml());
			SQLiteDatabase db = database();
			int i = db.update("anlagen", values, "_id=" + id, null);
			ret = (i > 0);
		}
		return ret;
	}

	/**
	 * Updates the Solarlog day history flag for a plant specified by _id.
	 *
	 * @param id
	 * @param flag day history
	 * @return true if the plant was updated
	 */
	public boolean setSolarlogDaysHist(long id, boolean flag) {
		boolean ret = false;
		AppSettings plant = getPlant(id);
		if (plant != null) {
			plant.setSolarlogDaysHist(flag);
			ContentValues values = new ContentValues();
			values.put("properties", plant.toCompressedXml());
			SQLiteDatabase db = database();
			int i = db.update("anlagen", values, "_id=" + id, null);
			ret = (i > 0);
		}
		return ret;
	}

	/**
	 * Updates the PVoutput intraday flag and its text for a plant specified by _id.
	 *
	 * @param id
	 * @param flag intraday
	 * @param txt text
	 * @return true if the plant was updated
	 */
	public boolean setPvoutputIntraday(long id, boolean flag, String txt) {
		boolean ret = false;
		AppSettings plant = getPlant(id);
		if (plant != null) {
			plant.setPvoutputIntraday(flag, txt);
			ContentValues values = new ContentValues();
			values.put("properties", plant.toCompressedXml());
			SQLiteDatabase db = database();
			int i = db.update("anlagen", values, "_id=" + id, null);
			ret = (i > 0);
		}
		return ret;
	}

	/**
	 * Updates the SMA month data flag for a plant specified by _id.
	 *
	 * @param id
	 * @param flag month data
	 * @return true if the plant was updated
	 */
	public boolean setSmaMonthdata(long id, boolean flag) {
		boolean ret = false;
		AppSettings plant = getPlant(id);
		if (plant != null) {
			plant.setSmaMonthdata(flag);
			ContentValues values = new ContentValues();
			values.put("properties", plant.toCompressedXml());
			SQLiteDatabase db = database();
			int i = db.update("anlagen", values, "_id=" + id, null);
			ret = (i > 0);
		}
		return ret;
	}

	/**
	 * Clears the logger name and the inverter count of a plant specified by _id.
	 *
	 * @param id
	 * @return true if the plant was updated
	 */
	public boolean clearLoggerInfo(long id) {
		ContentValues values = new ContentValues();
		values.put("logger_name", "");
		values.put("anz_wr", 0);
		SQLiteDatabase db = database();
		MyApp.facilityRepository.invalidatePlant(id);
		int i = db.update("anlagen", values, "_id=" + id, null);
		return i > 0;
	}

	/**
	 * Returns info about a inverter.
	 *
	 * @param plant_id _id of plant
	 * @param inverter_no inverter (index of inverter)
	 * @return info about a inverter
	 */
	public InverterEntry getInverter(long plant_id, int inverter_no) {
		// Ergebnis - 1. Element
		InverterEntry ret = null;
		Cursor cursor = database().query("wechselrichter", new String[]{"type", "leistung", "bezeichung", "anz_strings", "func", "korrekturfaktor"}, 
				"anlagen_id = " + plant_id + " AND wr = " + inverter_no, null, null, null, null);
		// Returns null if the plant has no row for this inverter number. Column order maps to
		// InverterEntry as in saveInverters.
		if (cursor.moveToFirst()) {
			ret = new InverterEntry();
			ret.plantId = plant_id;
			ret.index = inverter_no;
			ret.code = cursor.getString(0);
			ret.groupId = cursor.getInt(1);
			ret.label = cursor.getString(2);
			ret.rank = cursor.getInt(3);
			ret.statusLevel = cursor.getInt(4);
			ret.limit = cursor.getInt(5);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ret;
	}

	/**
	 * Returns list of info items for a plant specified by _id.
	 *
	 * @param id
	 * @return list of info items
	 */
	public SortedSet<InverterEntry> getInverters(long id) {
		TreeSet<InverterEntry> ret = new TreeSet<InverterEntry>();
		Cursor cursor = database().query("wechselrichter", new String[]{"wr", "type", "leistung", "bezeichung", "anz_strings", "func", "korrekturfaktor"}, 
				"anlagen_id = " + id, null, null, null, null);
		if (cursor.moveToFirst()) {
			InverterEntry item = null;
			do {
				item = new InverterEntry();
				item.plantId = id;
				item.index = cursor.getInt(0);
				item.code = cursor.getString(1);
				item.groupId = cursor.getInt(2);
				item.label = cursor.getString(3);
				item.rank = cursor.getInt(4);
				item.statusLevel = cursor.getInt(5);
				item.limit = cursor.getInt(6);
				// Ranks below 1, such as the -1 default from the import, are read back as 1.
				if (item.rank < 1) {
					item.rank=1;
				}
				ret.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ret;
	}

	/**
	 * Deletes info items of inverters for a plant specified by _id.
	 *
	 * @param id
	 * @return number of deleted info items
	 */
	public int deleteInverters(long id) {
		int ret = 0;
		ret = database().delete("wechselrichter", "anlagen_id=" + id, null);
		return ret;
	}

	/**
	 * Saves info about inverters for a plant specified by _id.
	 *
	 * @param inverters
	 * @return number of saved records
	 */
	public long saveInverters(TreeSet<InverterEntry> inverters) {
		long ret = 0L;
		if (inverters == null || inverters.isEmpty()) {
			return ret;
		}
        SQLiteDatabase db = database();
        // InverterEntry fields map to columns: plantId to anlagen_id, index to wr, code to type,
        // groupId to leistung, label to bezeichung, rank to anz_strings, statusLevel to func,
        // limit to korrekturfaktor.
        StringBuffer sql = new StringBuffer("INSERT OR REPLACE INTO ");
        sql.append("wechselrichter").append(" (").append("anlagen_id").append(",")
                .append("wr").append(",").append("type").append(",").append("leistung")
                .append(",").append("bezeichung").append(",").append("anz_strings").append(",")
                .append("func").append(",").append("korrekturfaktor").append(") VALUES ")
                .append("(?,?,?,?,?,?,?,?);");
        SQLiteStatement statement = db.compileStatement(sql.toString());
        // All rows are written in one transaction. If any execute throws, endTransaction rolls
        // back without setTransactionSuccessful, and nothing is saved.
        db.beginTransaction();
        try {
			for (InverterEntry item : inverters) {
				statement.bindLong(1, item.plantId);
				statement.bindLong(2, item.index);
				// Null code or label is bound as an empty string, because
				// SQLiteStatement.bindString rejects null.
				statement.bindString(3, item.code == null ? "" : item.code);
				statement.bindLong(4, item.groupId);
				statement.bindString(5, item.label == null ? "" : item.label);
				statement.bindDouble(6, item.rank);
				statement.bindDouble(7, item.statusLevel);
				statement.bindDouble(8, item.limit);
				statement.execute();
				ret++;
			}
			db.setTransactionSuccessful();
		} finally {
			statement.close();
			db.endTransaction();
		}
		return ret;
	}

	/**
	 * Returns a list of plants.
	 *
	 * @return list of plants
	 */
	public List<NamedItem> getPlantList() {
		List<NamedItem> ret = new ArrayList<NamedItem>();
		// No ORDER BY is given, so the list comes in whatever order SQLite returns.
		Cursor cursor = database().query("anlagen", new String[]{"_id", "name"},
                null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				NamedItem item = new NamedItem(cursor.getLong(0), cursor.getString(1));
				ret.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ret;
	}

	/**
	 * Saves a list of monthly yield entries to the backend for a plant.
	 *
	 * @param plant
	 * @param list
	 */
	public void saveValues(AppSettings plant, MeasurementList list) {
		// The replace flag is always true here.
		backendFor(plant).saveMonthlyYields(plant, list, true);
	}

	/**
	 * Saves a list of yield entries to the backend for a plant.
	 *
	 * @param plant
	 * @param values
	 */
	public void savePlantProduction(AppSettings plant, ValueSeries values[]) {
		if ((plant == null) || (values == null) || (values.length < 1)) {
			return;
		}
		// Konvertieren nach Timestamp
		List<TimeStamp> temp = new ArrayList<TimeStamp>();
		TimeStamp item = null;
		ValueSeries yearList = null;
		for (int i = 0; i < values.length; i++) {
			yearList = values[i];
			if ((yearList == null) || (yearList.records == null) || (yearList.records.length < 1)) {
				continue;
			}
			// Records with a non-positive value are skipped and never written as zero.
			for (ValueRecord rec : yearList.records) {
				if ((rec == null) || (rec.maxValue <= 0.0)) {
					continue;
				}
				// Wert übernehmen
				item = new TimeStamp();
				// The series index is the inverter, and the month is stored zero-based. Example: at
				// index 1, a record with year y, month 3 and day 15 becomes (1, y, 2, 15).
				item.inverter = i;
				item.year = rec.year;
				item.month = rec.month - 1;
				item.day = rec.day;
				item.value = rec.maxValue;
				temp.add(item);
			}
		}
		// Speichern
		backendFor(plant).saveDailyYields(plant, temp);
	}

	/**
	 * Saves a list of hourly values to the backend for a plant.
	 *
	 * @param plant
	 * @param year
	 * @param month
	 * @param day
	 * @param profiles daily values (1 item per day)
	 */
	public void saveProfiles(AppSettings plant, int year, int month, int day, Series[] profiles) {
		if ((profiles == null) || (profiles.length < 1)) {
			return;
		}
		// A null plant is allowed here and is routed to the SQLite backend.
		backendFor(plant).saveHourlyYields(plant, year, month, day, profiles);
	}

	/**
	 * Saves a list of daily values to the backend for a plant.
	 *
	 * @param plant
	 * @param samples
	 * @return the (year, month) pairs of the samples
	 */
	public HashSet<Pair<Integer, Integer>> saveSamples(AppSettings plant, List<Reading> samples) {
		if ((plant == null) || (samples == null) || (samples.isEmpty())) {
			// Returns null, not an empty set, for a null plant or an empty list.
			return null;
		}
		List<TimeStamp> temp = new ArrayList<TimeStamp>();
		List<TimeStamp> allTemp = new ArrayList<TimeStamp>();
		HashSet<Pair<Integer, Integer>> yearMonths = new HashSet<Pair<Integer, Integer>>();
		for (Reading item : samples) {
			if ((item == null) || (item.inverter < 0)) {
				continue;
			}
			// The set holds each (year, month) once. Readings with a negative inverter are skipped
			// and left out of the set.
			yearMonths.add(Pair.create(item.year, item.month));
			TimeStamp stamp = new TimeStamp();
			stamp.inverter = item.inverter;
			stamp.year = item.year;
			stamp.month = item.month;
			stamp.day = item.day;
			stamp.value = item.amount;
			allTemp.add(stamp);
			// Nullwerte und markierte Werte zusätzlich für das Löschen der Stundenwerte vormerken
			if ((item.amount == 0.0) || (item.flag)) {
				temp.add(stamp);
			}
		}
		// Speichern
		SunDataStore ds = backendFor(plant);
		ds.saveDailyYields(plant, allTemp);
		ds.deleteHourlyYields(plant, temp);
		return yearMonths;
	}

	/**
	 * Saves a list of hourly values to the backend for a day (calculates daily value).
	 *
	 * @param plant
	 * @param year
	 * @param month
	 * @param day
	 * @param profiles
	 */
	public void saveDailyProfiles(AppSettings plant, int year, int month, int day, Series[] profiles) {
		if ((plant == null) || (profiles == null) || (profiles.length < 1) || (profiles[0].points == null) || (profiles[0].points.length < 1)) {
			return;
		}
		// The interval below is 86400 divided by the point count of the first profile, with
		// integer division. Examples: 288 points give 300 seconds, 96 points give 900.
		double val=0.0;
		// Intervall der Profilwerte in Sekunden
		int seconds = 86400 / profiles[0].points.length;
		// Konvertieren nach Timestamp
		List<TimeStamp> temp = new ArrayList<TimeStamp>();
		TimeStamp item = null;
		Series series = null;
		for (int i = 0; i < profiles.length; i++) {
			series = profiles[i];
			if ((series == null) || (series.points == null)) {
				continue;
			}
			// Tagesertrag berechnen (abhängig vom Gerätetyp)
			if (plant.isSunwatch()) {
				// 05:00 bis 22:00 berücksichtigen (abhängig vom Intervall)
				int first=0;
				int last=series.points.length;
				if (seconds > 1) {
					// The window runs from 05:00 (18000 s) to 22:00 (79200 s). Example: at 300
					// seconds, first = 60 and last = 264. A start beyond the series falls back to
					// 0, and an end beyond it is cut to the length.
					first = 18000 / seconds; // 05:00
					if (first>=series.points.length) {
						first=0;
					}
					last = 79200 / seconds; // 22:00
					if (last>=series.points.length) {
						last=series.points.length;
					}
				}
				// Both the first and the last positive meter reading must be found; otherwise the
				// day counts as 0.
				double first_real=0.0;
				double last_real=0.0;
				// Ersten und letzten Zählerstand > 0 suchen
				for (int iIndex=first; iIndex<last; iIndex++) {
					TimeSeriesPoint element=series.points[iIndex];
					if ((element!=null) && (element.valueB>0.0)) {
						first_real=element.valueB;
						break;
					}
				}
				for (int iIndex=last-1; iIndex>=0; iIndex--) {
					TimeSeriesPoint element=series.points[iIndex];
					if ((element!=null) && (element.valueB>0.0)) {
						last_real=element.valueB;
						break;
					}
				}
				if ((first_real>0.0) && (last_real>0.0)) {
					val=last_real-first_real;
				} else {
					val=0.0;
				}
			} else if (plant.isSunnyExplorer() || plant.isSunnyWebboxBt() || plant.isWebbox()) {
				// Erstes und letztes Element brauchbarer Werte abgleichen
				double first_real=0.0;
				double last_real=0.0;
				// No time window here. Only the first and last positive meter readings over the
				// whole day are compared.
				for (int iIndex=0; iIndex<series.points.length; iIndex++) {
					TimeSeriesPoint element=series.points[iIndex];
					if ((element!=null) && (element.valueB>0.0)) {
						first_real=element.valueB;
						break;
					}
				}
				for (int iIndex=series.points.length-1; iIndex>=0; iIndex--) {
					TimeSeriesPoint element=series.points[iIndex];
					if ((element!=null) && (element.valueB>0.0)) {
						last_real=element.valueB;
						break;
					}
				}
				val=last_real-first_real;
			} else if ((plant.isSunnyBeam() || plant.isPowerdog() || plant.isPvLog()) && (seconds > 0)) {
				double sumVal = 0.0;
				for (int iIndex=0; iIndex<series.points.length; iIndex++) {
					TimeSeriesPoint element=series.points[iIndex];
					if (element!=null) {
						sumVal+=element.valueC;
					}
				}
				// Power samples are turned into energy by dividing by the number of samples per
				// hour. Example: at 300 seconds there are 12 per hour, so twelve samples of 1000
				// give 1000.
				val = sumVal / (3600.0 / seconds); // Leistungswerte in Energie umrechnen
			} else {
				// Letzten Eintrag mit einem Wert > 0 suchen
				val=0.0;
				// For all other types, the last positive meter reading is taken as the day's
				// yield.
				for (int iIndex=series.points.length-1; iIndex>=0; iIndex--) {
					TimeSeriesPoint element=series.points[iIndex];
					if ((element!=null) && (element.valueB>0.0)) {
						val=element.valueB;
						break;
					}
				}
			}
			// Days without a positive yield produce no entry at all.
			if (val <= 0.0) {
				continue;
			}
			// Wert übernehmen
			item = new TimeStamp();
			// As in savePlantProduction, the profile index is the inverter.
			item.inverter = i;
			item.year = year;
			item.month = month;
			item.day = day;
			item.value = val;
			temp.add(item);
		}
		// Speichern
		backendFor(plant).saveDailyYields(plant, temp);
	}

	/**
	 * Loads yield data for a plant and a year.
	 *
	 * @param plant
	 * @param year
	 * @return double[year][month]
	 */
	public double[][] loadDailyData(AppSettings plant, int year) {
		double[][] ret = null;
		if (plant == null) {
			return ret;
		}
		ret = backendFor(plant).loadMonthlyYields(plant, year);
		// Stored values stay unscaled. The correction factor is applied on each load, so caching
		// code that reads the backend directly keeps raw values.
		scaleValues(ret, plant.scaleFactor);
		return ret;
	}

	/**
	 * Loads yield data for a plant and a month.
	 *
	 * @param plant
	 * @param year
	 * @param month
	 * @return double[year][day-1]
	 */
	public double[][] loadMonthData(AppSettings plant, int year, int month) {
		double[][] ret = null;
		if (plant == null) {
			return ret;
		}
		ret = backendFor(plant).loadDailyYields(plant, year, month);
		scaleValues(ret, plant.scaleFactor);
		return ret;
	}

	/**
	 * Loads yield data for a plant and a day.
	 *
	 * @param plant
	 * @param year
	 * @param month
	 * @param day
	 * @return yield matrix of the day
	 */
	public double[][] loadDayData(AppSettings plant, int year, int month, int day) {
		double[][] ret = null;
		if (plant == null) {
			return ret;
		}
		ret = backendFor(plant).loadHourlyYields(plant, year, month, day);
		scaleValues(ret, plant.scaleFactor);
		return ret;
	}
	
	private void scaleValues(double[][] ret, double scaleFactor) {
		// The factor is applied in place. Every row is assumed to be as long as row 0.
		if ((ret == null) || (ret.length < 1) || (ret[0].length < 1) || (scaleFactor == 1.0)) {
			return;
		}
		int iXSize = ret.length;
		int iYSize = ret[0].length;
		for (int i = 0; i < iXSize; i++) {
			for (int j = 0; j < iYSize; j++) {
				ret[i][j] = ret[i][j] * scaleFactor;
			}
		}
	}

	/**
	 * Sums each row of a 2-dim array.
	 *
	 * @param ret
	 * @return array of sums
	 */
	private double[] sumRows(double[][] ret) {
		// Returns null for an empty matrix. Rows are assumed to be as long as row 0.
		if ((ret == null) || (ret.length < 1) || (ret[0].length < 1)) {
			return null;
		}
		int iXSize = ret.length;
		int iYSize = ret[0].length;
		double[] ret2 = new double[iXSize];
		for (int i = 0; i < iXSize; i++) {
			for (int j = 0; j < iYSize; j++) {
				ret2[i] += ret[i][j];
			}
		}
		return ret2;
	}

	/**
	 * Sums each inverter's day values of the month and saves them as its month total.
	 *
	 * @param plant
	 * @param year
	 * @param month
	 */
	public void saveMonthTotals(AppSettings plant, int year, int month) {
		if (plant == null) {
			return;
		}
		// Daten zusammenfassen
		SunDataStore dataBackend = backendFor(plant);
		// Per row, the values of the loaded matrix are summed. Rows with a non-positive sum are
		// not saved. The stored month is month + 1.
		double[][] ret = dataBackend.loadDailyYields(plant, year, month);
		double[] doubleArr = sumRows(ret);
		if ((doubleArr==null) || (doubleArr.length<1)) {
			return;
		}
		int inverterCount = doubleArr.length;
		MeasurementList measurements = new MeasurementList();
		measurements.measurements = new ArrayList<Measurement>();
		Measurement item = null;
		for (int i = 0; i < inverterCount; i++) {
			if (doubleArr[i] <= 0.0) {
				continue;
			}
			item = new Measurement();
			item.inverter = i;
			item.year = year;
			item.month = month + 1;
			item.energy = doubleArr[i];
			measurements.measurements.add(item);
		}
		// Summen der einzelnen Jahre speichern
		dataBackend.saveMonthlyYields(plant, measurements, true);
	}

	/**
	 * Sums each inverter's day values of the month and saves them as its month total, without
	 * replacing.
	 *
	 * @param plant
	 * @param year
	 * @param month
	 */
	public void saveMonthTotalsNoReplace(AppSettings plant, int year, int month) {
		if (plant == null) {
			return;
		}
		// Daten zusammenfassen
		SunDataStore dataBackend = backendFor(plant);
		double[][] ret = dataBackend.loadDailyYields(plant, year, month);
		double[] doubleArr = sumRows(ret);
		if ((doubleArr==null) || (doubleArr.length<1)) {
			return;
		}
		int inverterCount = doubleArr.length;
		MeasurementList measurements = new MeasurementList();
		measurements.measurements = new ArrayList<Measurement>();
		Measurement item = null;
		for (int i = 0; i < inverterCount; i++) {
			if (doubleArr[i] <= 0.0) {
				continue;
			}
			item = new Measurement();
			item.inverter = i;
			item.year = year;
			item.month = month + 1;
			item.energy = doubleArr[i];
			measurements.measurements.add(item);
		}
		// Summen der einzelnen Jahre speichern
		dataBackend.saveMonthlyYields(plant, measurements, false);
	}

	/**
	 * Returns sum of daily yields.
	 *
	 * @param plant
	 * @param year
	 * @param month
	 * @param day
	 * @return daily yield (sum)
	 */
	public double sumDayValues(AppSettings plant, int year, int month, int day) {
		double ret = 0.0;
		// Daten nach Tag gruppieren und konkretes Ergebnis selektieren
		double[] doubleArr = loadDayValues(plant, year, month, day);
		if (doubleArr != null) {
			for (double res : doubleArr) {
				ret += res;
			}
		}
		return ret;
	}

	/**
	 * Returns values of a day.
	 *
	 * @param plant
	 * @param year
	 * @param month
	 * @param day
	 * @return list of values
	 */
	public double[] loadDayValues(AppSettings plant, int year, int month, int day) {
		double[][] data = loadMonthData(plant, year, month);
		double[] ret = null;
		// day is 1-based. A day past the end of a row yields 0 for that row, and day < 1 yields
		// null.
		if ((data == null) || (day < 1))
			return ret;
		int yearCount = data.length;
		ret = new double[yearCount];
		for (int i = 0; i < yearCount; i++) {
			ret[i] = 0.0;
			if ((day - 1) < data[i].length) {
				ret[i] = data[i][day - 1];
			}
		}
		return ret;
	}

	/**
	 * Returns sum of monthly yields.
	 *
	 * @param plant
	 * @param year
	 * @return monthly yield (sum)
	 */
	public double[] sumMonthlyValues(AppSettings plant, int year) {
		// Daten nach Monat gruppieren und konkretes Ergebnis selektieren
		double[][] data = loadDailyData(plant, year);
		if (data == null) {
			return null;
		}
		int yearCount = data.length;
		int count = data[0].length;
		double[] ret = new double[yearCount];
		for (int i = 0; i < yearCount; i++) {
			ret[i] = 0.0;
			for (int j = 0; j < count; j++) {
				ret[i] += data[i][j];
			}
		}
		return ret;
	}

	/**
	 * Deletes container entries for a plant.
	 *
	 * @param plant
	 */
	public void deleteContainers(AppSettings plant) {
		if (plant == null) {
		    return;
        }
		// id holds the plant's _id, as getPlant reads it from column 0.
		database().delete("container", "anlagen_id=" + plant.id, null);
	}

	/**
	 * Saves full list of monthly yields to cache.
	 *
	 * @param plant
	 * @param year
	 */
	public void saveMonthlyCache(AppSettings plant, int year) {
		if (plant == null) {
			return;
		}
		// The source is always the SQLite backend and the target always the file cache, whatever
		// the plant's flag. The data is stored unscaled.
		double[][] data = backend.loadMonthlyYields(plant, year);
		if (data != null) {
			String key = SqliteDataStore.keyForPv(year);
			fileCache.saveMatrix(plant, key, data);
		}
	}

	/**
	 * Saves full list of yields of a month to cache.
	 *
	 * @param plant
	 * @param year
	 * @param month
	 */
	public void saveMonthCache(AppSettings plant, int year, int month) {
		if (plant == null) {
			return;
		}
		double[][] data = backend.loadDailyYields(plant, year, month);
		if (data != null) {
			String key = SqliteDataStore.keyForPvMonth(year, month);
			fileCache.saveMatrix(plant, key, data);
		}
	}

	/**
	 * Saves full list of day yields to day cache.
	 *
	 * @param plant
	 * @param year
	 * @param month
	 * @param day
	 */
	public void saveDayCache(AppSettings plant, int year, int month, int day) {
		if (plant == null) {
			return;
		}
		double[][] data = backend.loadHourlyYields(plant, year, month, day);
		if (data != null) {
			String key = SqliteDataStore.keyForPvDay(year, month, day);
			fileCache.saveMatrix(plant, key, data);
		}
	}

	/**
	 * Sets the blob storage flag of the plant.
	 *
	 * @param plant
	 */
	public void enableBlobStorage(AppSettings plant) {
		if (plant == null) {
            return;
        }
		// Only the blob storage flag is set; no stored data is removed.
		setBlobStorage(plant.id, true);
	}

	/**
	 * Deletes the hourly values of a plant for a day.
	 *
	 * @param plant
	 * @param year
	 * @param month
	 * @param day
	 */
	public void deleteHourlyData(AppSettings plant, int year, int month, int day) {
		if (plant == null) {
            return;
        }
		// This deletes straight from the stundendaten table, without going through backendFor.
		database().delete("stundendaten",
				"anlagen_id=" + plant.id + " AND year=" + year + " AND month=" + month + " AND day=" + day, null);
	}

	/**
	 * Deletes all energy values of the plant in the SQLite backend.
	 *
	 * @param plant
	 */
	public void clearBackendCache(AppSettings plant) {
		if (plant == null) {
			return;
		}
		// Only the SQLite backend is cleared. The file cache and the blob storage flag stay
		// unchanged.
		backend.deleteAllData(plant.id);
	}

}
