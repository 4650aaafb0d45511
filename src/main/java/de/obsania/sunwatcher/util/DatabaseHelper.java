/*
 * Creates and migrates the app's SQLite database through Android's SQLiteOpenHelper. On a fresh
 * install, onCreate builds the anlagen table and five tables keyed by anlagen_id (stundendaten,
 * tagesdaten, monatsdaten, wechselrichter, container) at the current schema, and seeds one demo
 * row. On an older file, onUpgrade runs a chain of per-version step methods in order. onCreate and
 * the step methods must stay in step, so that a new install ends with the same tables and columns
 * as an upgrade from version 1. MyApp.settings supplies the default logger name and password
 * encryption, and receives the demo row id as the default facility.
 */
package de.obsania.sunwatcher.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.NamedItem;
import de.obsania.sunwatcher.model.InverterEntry;

import java.util.ArrayList;
import java.util.List;

class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open.
	 * Each new number needs a matching step at the end of the chain in onUpgrade, and its columns
	 * added to onCreate.
	 */
	static final int DATABASE_VERSION = 11;
	/**
	 * The file name of the database; a different name opens a different file, which then goes
	 * through onCreate with no existing data.
	 */
	static final String DATABASE_NAME = "sunwatcher.db";

	/**
	 * Diese Klasse übernimmt das Erstellen/Aktualisieren der benötigten Datenbank.
	 * 
	 * @param context
	 */
	DatabaseHelper(Context context) {
		// The null cursor factory makes queries return the default Cursor implementation.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Erstellt alle benötigten Tabellen.
	 * 
	 * @param db
	 *            Datenbank
	 */
	public void onCreate(SQLiteDatabase db) {
		// --------------------------------------------
		db.execSQL("create table anlagen ("
				+ "_id integer primary key autoincrement,"
				+ " name text unique, url text not null,"
				+ " anz_wr integer, leistung integer,"
				+ "chart_color integer,"
				+ " wr_color_1 integer, wr_color_2 integer, wr_color_3 integer, wr_color_4 integer, wr_color_5 integer, wr_color_6 integer,"
				+ "einspeiseverguetung real,"
				+ " erwarteter_ertrag integer, korrektur_faktor real default 1.0,"
				+ " v_jan real default 2.4,   v_feb real default 4.35,  v_mar real default 7.33,"
				+ "v_apr real default 11.21, v_mai real default 14.88, v_jun real default 13.47,"
				+ "v_jul real default 14.57, v_aug real default 12.76, v_sep real default 8.84,"
				+ "v_okt real default 5.72,  v_nov real default 2.8,   v_dez real default 1.67,"
				+ "inst_year integer, inst_month integer," // Version 2
				// Version 3
				+ "logger_type integer, logger_name text, logger_intervall integer,"
				// Version 4
				+ "sn text, pwd text,"
				// Version 5
				+ "inst_day integer, currency text,"
				+ "ftp_host text, ftp_username text, ftp_password text,"
				+ " ftp_remotedir text,conn_type integer,"
				// Version 6
				+ " local_dir text,"
				// Version 7
				+ " import_days integer,"
				// Version 8
				+ " properties blob);");

		// ------------------------------------------------------------
		db.execSQL("create table stundendaten ("
				+ "anlagen_id integer not null,"
				+ " year integer not null, month integer not null, day integer not null,"
				+ " wr integer not null, pos integer not null,"
				+ "etotal real," + "primary key (anlagen_id, year, month, day, wr, pos)); ");

		// --------------------------------------------------------
		db.execSQL("create table tagesdaten (anlagen_id integer not null,"
				+ " year integer not null, month integer not null, wr integer not null, day integer not null,"
				+ "etotal real," + "primary key (anlagen_id, year, month, wr, day));");

		// --------------------------------------------------------
		db.execSQL("create table monatsdaten (anlagen_id integer not null, year integer not null, wr integer not null, month integer not null,"
				+ "etotal real,"
				+ "primary key (anlagen_id, year, wr, month));");

		// Version 3
		// --------------------------------------------------------
		db.execSQL("create table wechselrichter ("
				+ "anlagen_id integer not null,"
				+ " wr integer not null,"
				+ "type text, leistung integer, bezeichung text, anz_strings integer,func integer, korrekturfaktor integer,"
				+ "primary key (anlagen_id, wr));");

		// Version 8
		// --------------------------------------------------------
		db.execSQL("create table container ("
				+ "anlagen_id integer not null,"
				+ " filename text not null, data blob,"
				+ "primary key (anlagen_id, filename));");

		// Demo Daten
		ContentValues values = new ContentValues();
		// Seeds one plant named Demo with two inverters (anz_wr 2). name is unique, so a second
		// row named Demo cannot be inserted.
		values.put("name", "Demo");
		values.put("url", "pv.example");
		values.put("logger_type", 1);
		// MyApp.settings must already be set when the database is first created, and also when it
		// is upgraded from version 2.
		values.put("logger_name", MyApp.settings.loggerSunwatch);
		values.put("logger_intervall", 600);
		values.put("anz_wr", 2);
		values.put("leistung", 10120);
		values.put("erwarteter_ertrag", 950);
		// All twelve v_ months are given here, so none of the column defaults in the create
		// statement apply to this row.
		values.put("v_jan", 2.75);
		values.put("v_feb", 4.44);
		values.put("v_mar", 8.46);
		values.put("v_apr", 12.31);
		values.put("v_mai", 13.0);
		values.put("v_jun", 13.93);
		values.put("v_jul", 13.12);
		values.put("v_aug", 11.97);
		values.put("v_sep", 8.91);
		values.put("v_okt", 6.05);
		values.put("v_nov", 2.87);
		values.put("v_dez", 2.19);
		values.put("einspeiseverguetung", 43.01);
		// Color.rgb packs each colour into one int with full alpha, which fits the integer colour
		// columns.
		values.put("chart_color", Color.rgb(255, 200, 0));
		values.put("wr_color_1", Color.rgb(255, 0, 0));
		values.put("wr_color_2", Color.rgb(0, 255, 0));
		values.put("wr_color_3", Color.rgb(0, 0, 255));
		values.put("wr_color_4", Color.rgb(255, 255, 0));
		values.put("wr_color_5", Color.rgb(255, 0, 255));
		values.put("wr_color_6", Color.rgb(0, 255, 255));
		values.put("inst_year", 2009);
		values.put("inst_month", 9);
		values.put("inst_day", 2);
		values.put("currency", "€");
		// The properties blob holds the compressed XML of a fresh AppSettings with blob storage
		// switched on.
		AppSettings props = new AppSettings();
		props.setBlobStorage(true);
		values.put("properties", props.toCompressedXml());

		// insert returns the new _id, or -1 on failure. Only a real id becomes the default
		// facility. onCreate also runs after a failed upgrade, so the default then points at the
		// recreated demo row.
		long afid = db.insert("anlagen", null, values);
		if (afid > -1L) {
			MyApp.settings.setDefaultFacilityId(afid);
		}
	}

	/**
	 * Downgrades werden ignoriert, damit die vorhandenen Daten erhalten bleiben.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Upgrades in place, one version step at a time, so existing rows keep their data unless a
	 * step fails.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (MyApp.debuggable)
			Log.i("SunWatcher", "Upgrading DB: oldVersion=" + oldVersion + ", newVersion=" + newVersion);

		try {
			// Each step runs only when oldVersion equals the version before it, then bumps
			// oldVersion so the next step matches. For example, from 7 the steps for 8, 9, 10 and
			// 11 all run, and from 11 none run.
			if (oldVersion == 1) { // Version 2
				addInstallationColumns(db);
				++oldVersion;
			}
			if (oldVersion == 2) { // Version 3
				addLoggerColumns(db);
				++oldVersion;
			}
			if (oldVersion == 3) { // Version 4
				addCredentialColumns(db);
				++oldVersion;
			}
			if (oldVersion == 4) { // Version 5
				addFtpColumns(db);
				++oldVersion;
			}
			if (oldVersion == 5) { // Version 6
				addLocalDirColumn(db);
				++oldVersion;
			}
			if (oldVersion == 6) { // Version 7
				addImportDaysColumn(db);
				++oldVersion;
			}
			if (oldVersion == 7) { // Version 8
				addContainerTableAndProperties(db);
				++oldVersion;
			}
			if (oldVersion == 8) { // Version 9
				migrateLoggerType(db);
				++oldVersion;
			}
			if (oldVersion == 9) { // Version 10
				encryptFtpPasswords(db);
				++oldVersion;
			}
			if (oldVersion == 10) { // Version 11
				migrateInverters(db);
				++oldVersion;
			}
		} catch (Exception ex) {
			// A failure in any step drops every table, including steps already applied and all
			// stored data, and rebuilds the fresh-install schema with the demo row.
			Log.e("SunWatcher", "onUpgrade: Exception -> now delete all + recreate" + ex);
			dropAllTables(db);
			onCreate(db);
		}

	}

	/**
	 * New columns are NULL on existing rows; later code must cope with a missing installation
	 * date.
	 */
	private void addInstallationColumns(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE anlagen ADD COLUMN inst_year integer;");
		db.execSQL("ALTER TABLE anlagen ADD COLUMN inst_month integer;");
	}

	private void addLoggerColumns(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE anlagen ADD COLUMN logger_type integer;");
		db.execSQL("ALTER TABLE anlagen ADD COLUMN logger_name text;");
		db.execSQL("ALTER TABLE anlagen ADD COLUMN logger_intervall integer;");

		// This definition must stay identical to the one in onCreate, or upgraded and new
		// databases would differ.
		db.execSQL("create table wechselrichter ("
				+ "anlagen_id integer not null,"
				+ " wr integer not null,"
				+ "type text, leistung integer, bezeichung text, anz_strings integer,func integer, korrekturfaktor integer,"
				+ "primary key (anlagen_id, wr));");

		// Vorhandene Anlagen mit dem Standard-Logger eintragen
		ContentValues cv = new ContentValues();
		// update with a null where clause sets these logger values on every existing plant row.
		cv.put("logger_type", 1);
		cv.put("logger_name", MyApp.settings.loggerSunwatch);
		cv.put("logger_intervall", 600);
		db.update("anlagen", cv, null, null);
	}

	private void addCredentialColumns(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE anlagen ADD COLUMN sn text;");
		db.execSQL("ALTER TABLE anlagen ADD COLUMN pwd text;");
	}

	/**
	 * Besides the FTP fields, this step also adds inst_day, currency and conn_type, matching the
	 * version 5 block in onCreate.
	 */
	private void addFtpColumns(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE anlagen ADD COLUMN inst_day integer;");
		db.execSQL("ALTER TABLE anlagen ADD COLUMN currency text;");
		db.execSQL("ALTER TABLE anlagen ADD COLUMN ftp_host text;");
		db.execSQL("ALTER TABLE anlagen ADD COLUMN ftp_username text;");
		db.execSQL("ALTER TABLE anlagen ADD COLUMN ftp_password text;");
		db.execSQL("ALTER TABLE anlagen ADD COLUMN ftp_remotedir text;");
		db.execSQL("ALTER TABLE anlagen ADD COLUMN conn_type integer;");

		// Währung setzen und Anlagen mit logger_type=0 löschen
		ContentValues cv = new ContentValues();
		cv.put("currency", "€");
		db.update("anlagen", cv, null, null);
		// Only rows with logger_type exactly 0 go; a NULL logger_type does not match the
		// comparison and stays.
		db.delete("anlagen", "logger_type=0", null);
	}

	private void addLocalDirColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE anlagen ADD COLUMN local_dir text;");
	}

	private void addImportDaysColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE anlagen ADD COLUMN import_days integer;");
	}

	private void addContainerTableAndProperties(SQLiteDatabase db) {
		db.execSQL("create table container ("
				+ "anlagen_id integer not null,"
				+ " filename text not null, data blob,"
				+ "primary key (anlagen_id, filename));");
		// Existing plants get a NULL properties blob, unlike the demo row that onCreate seeds with
		// one.
		db.execSQL("ALTER TABLE anlagen ADD COLUMN properties blob;");
	}

	/**
	 * Rows with NULL sn, pwd or conn_type are left alone, because SQL comparisons with NULL are
	 * never true.
	 */
	private void migrateLoggerType(SQLiteDatabase db) {
		// Logger-Typ 2 mit Seriennummer und Passwort auf Logger-Typ 11 umstellen
		db.execSQL("update anlagen set logger_type=11 where logger_type=2 and conn_type=0 and trim(sn)<>'' and trim(pwd)<>'';");
	}

	/**
	 * Reads all ids and passwords first and closes the cursor before any update, so no row is
	 * rewritten while the query over the same table is still open.
	 */
	private void encryptFtpPasswords(SQLiteDatabase db) {
		final List<NamedItem> ftps = new ArrayList<NamedItem>();

		// trim(ftp_password)<>'' skips both blank and NULL passwords, so only real values are
		// encrypted.
		final Cursor cur = db.query("anlagen", new String[] { "_id", "ftp_password" }, "trim(ftp_password)<>''", null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				ftps.add(new NamedItem(cur.getLong(0), cur.getString(1)));
			} while (cur.moveToNext());
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}

		for (NamedItem ftp : ftps) {
			ContentValues cv = new ContentValues();
			cv.put("ftp_password", MyApp.settings.encrypt(ftp.label));
			// The where clause is built from the numeric _id, so each update touches exactly the
			// one row it was read from.
			db.update("anlagen", cv, "_id=" + ftp.key, null);
		}
	}

	/**
	 * Each plant with logger_type 13 and a non-blank FTP host and user gets its wechselrichter
	 * rows replaced by a single row with wr 0. The InverterEntry only carries values here: plantId is
	 * the plant id, rank is anz_wr, groupId is leistung, code is the host and label is the user.
	 */
	private void migrateInverters(SQLiteDatabase db) {
		// Only plants with logger_type 13 are read; other plants keep their wechselrichter rows
		// unchanged.
		final Cursor cur = db.query("anlagen", new String[] { "_id", "anz_wr", "leistung", "ftp_host", "ftp_username" }, "logger_type=13", null, null, null, null);
		final ArrayList<InverterEntry> loggers = new ArrayList<InverterEntry>();
		if (cur.moveToFirst()) {
			do {
				Long anlageId = cur.getLong(0);
				Integer anz_wr = cur.getInt(1);
				Integer leistung = cur.getInt(2);
				String host = cur.getString(3);
				String user = cur.getString(4);
				// A plant with a blank or NULL host or user is skipped and keeps its old inverter
				// rows.
				if (host != null && host.trim().length() > 0 && user != null && user.trim().length() > 0) {
					InverterEntry sk = new InverterEntry();
					sk.plantId = anlageId;
					sk.index = 0;
					sk.rank = anz_wr;
					sk.groupId = leistung;
					sk.code = host.trim();
					sk.label = user.trim();
					sk.statusLevel = 55;

					loggers.add(sk);
				}
			} while (cur.moveToNext());
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}

		for (InverterEntry sk : loggers) {
			// Deleting first leaves the single new row as the plant's only inverter. It also
			// avoids a primary key clash on (anlagen_id, wr=0).
			db.delete("wechselrichter", "anlagen_id=" + sk.plantId, null);

			ContentValues cv = new ContentValues();
			cv.put("anlagen_id", sk.plantId);
			cv.put("wr", sk.index);
			cv.put("anz_strings", sk.rank);
			cv.put("leistung", sk.groupId);
			cv.put("type", sk.code);
			cv.put("bezeichung", sk.label);
			cv.put("func", sk.statusLevel);
			db.insert("wechselrichter", null, cv);
		}
	}

	/**
	 * IF EXISTS lets this run after a failure at any step, even before container or wechselrichter
	 * were created.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS anlagen");
		db.execSQL("DROP TABLE IF EXISTS stundendaten");
		db.execSQL("DROP TABLE IF EXISTS tagesdaten");
		db.execSQL("DROP TABLE IF EXISTS monatsdaten");
		db.execSQL("DROP TABLE IF EXISTS wechselrichter");
		db.execSQL("DROP TABLE IF EXISTS container");
	}
}
