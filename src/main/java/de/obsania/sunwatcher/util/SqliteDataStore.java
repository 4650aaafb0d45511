/*
 * Stores yield matrices as gzip-compressed blobs in a SQLite table named container, one row per
 * facility id and text key. Each save method first loads the stored matrix for its key through the
 * matching load method, merges or builds new values, then writes the result through saveMatrix,
 * which serialises it and hands it to storeBlob. The load methods build the same key and go
 * through readMatrix and readBlob. Keys come from the static keyForPv builders, so save, load and
 * delete of one period must build the key the same way.
 */
package de.obsania.sunwatcher.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;
import de.obsania.sunwatcher.model.TimeStamp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * SQLite Datenstore
 */
public class SqliteDataStore implements SunDataStore {
    
    /**
     * SQL für UPSERT eines Datencontainers
     */
    private final String insertSql = new StringBuffer(
            "INSERT OR REPLACE INTO ").append("container").append(" (")
            .append("anlagen_id").append(",")
            .append("filename").append(",")
            .append("data").append(") VALUES (?,?,?);")
            .toString();

    /**
     * Every read and write goes through the database returned by the repository held in MyApp,
     * fetched anew on each call.
     */
    private SQLiteDatabase getDatabase() {
        return MyApp.facilityRepository.getDatabase();
    }
    
    /**
     * Writes one row through INSERT OR REPLACE, keyed by appSettings.id and the filename. A
     * null data value is stored as SQL NULL.
     */
    private void storeBlob(AppSettings appSettings, String filename,
            byte[] data) {
        final SQLiteDatabase database = getDatabase();
        // The statement is compiled on each call and closed in the finally block before the
        // transaction ends.
        final SQLiteStatement statement = database.compileStatement(insertSql);

        // Because setTransactionSuccessful runs only after execute returns, an exception while
        // binding or executing leaves the transaction unmarked and endTransaction rolls it back.
        database.beginTransaction();
        try {
            // Daten an Statement binden
            statement.bindLong(1, appSettings.id);
            statement.bindString(2, filename);
            if (data == null) {
                statement.bindNull(3);
            } else {
                statement.bindBlob(3, data);
            }
            statement.execute();
            database.setTransactionSuccessful();
        } finally {
            // A failure while closing is swallowed so that endTransaction still runs and the
            // transaction is ended.
            try {
                statement.close();
            } catch (Exception e) {
                // Ignore
            }
            database.endTransaction();
        }
    }
    
    /**
     * Returns the data column of the first matching row. Returns null when no row exists for
     * appSettings.id and this filename.
     */
    private byte[] readBlob(AppSettings appSettings, String filename) {
        final SQLiteDatabase database = getDatabase();

        // Nur die Daten-Spalte lesen
        final String[] columns = { "data" };
        final String selection = "anlagen_id=" + appSettings.id
                + " AND filename='" + filename + "'";

        final Cursor cursor = database.query("container", columns, selection, null, null, null, null, null);
        byte[] result = null;
        // moveToFirst returns false on an empty result, so a missing row leaves result null; if
        // several rows match, only the first is read.
        if (cursor.moveToFirst()) {
            result = cursor.getBlob(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Lädt eine Datenmatrix
     * 
     * @param appSettings Anlage
     * @param filename Dateiname
     * @return Matrix oder null
     */
    private double[][] readMatrix(AppSettings appSettings, String filename) {
        double[][] matrix;
        byte[] data = readBlob(appSettings, filename);
        if (data != null) {
            DataInputStream dis = null;
            try {
                // The blob is a gzip stream holding a version int, the row count, the column count
                // and then every value as a double in column-major order, the layout saveMatrix
                // writes.
                dis = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(data)));
                // The version is read only to advance the stream; its value is not checked.
                dis.readInt(); // Version
                int zeilen = dis.readInt();
                int spalten = dis.readInt();
                matrix = new double[zeilen][spalten];
                // The outer loop runs over columns and the inner over rows, so a 2 by 3 matrix is
                // read in the order [0][0], [1][0], [0][1], [1][1], [0][2], [1][2].
                for (int z = 0; z < spalten; z++) {
                    for (int s = 0; s < zeilen; s++) {
                        matrix[s][z] = dis.readDouble();
                    }
                }
            } catch (Exception e) {
                // Truncated or unreadable data of any kind yields null, the same result as a
                // missing row, so callers cannot tell the two apart and the save methods start a
                // fresh matrix over it.
                matrix = null;
                if (MyApp.debuggable) {
                    Log.e("SunWatcher", "StorageFileImpl.ladeDaten: Exception", e);
                }
            } finally {
                SettingsHelper.closeQuietly(dis);
            }
        } else {
            // keine Daten
            matrix = null;
        }
        return matrix;
    }

    /**
     * Speichert eine Datenmatrix
     * 
     * @param appSettings Anlage
     * @param filename Dateiname
     * @param matrix Datenmatrix
     */
    public void saveMatrix(AppSettings appSettings, String filename, double[][] matrix) {
        // Nothing is written for null arguments or a matrix with no rows, so such a call never
        // replaces a stored matrix.
        if (appSettings == null || filename == null || matrix == null
                || matrix.length < 1) {
            return;
        }
        int zeilen = matrix.length;
        // The column count comes from row 0 only; every other row must be at least that long, or
        // the write loop throws and the catch turns the call into a logged no-op with nothing
        // stored.
        int spalten = matrix[0].length;
        DataOutputStream dos = null;
        try {
            // 0x1000 is only the initial buffer size of 4096 bytes; the stream grows as needed.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream(0x1000);

            dos = new DataOutputStream(new GZIPOutputStream(baos));
            // Version 1 is the only value written; readMatrix reads past it without checking.
            dos.writeInt(1); // Version
            dos.writeInt(zeilen);
            dos.writeInt(spalten);
            for (int z = 0; z < spalten; z++) {
                for (int s = 0; s < zeilen; s++) {
                    dos.writeDouble(matrix[s][z]);
                }
            }
            // Closing the gzip stream here writes its trailer into baos before toByteArray is
            // taken; setting dos to null then keeps the finally block from closing it a second
            // time.
            dos.close();
            dos = null;
            storeBlob(appSettings, filename, baos.toByteArray());
        } catch (Exception e) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "StorageFileImpl.speichereDaten: Exception", e);
            }
        } finally {
            SettingsHelper.closeQuietly(dos);
        }
    }

    /**
     * Liefert den Dateinamen für die Monatsübersicht
     * 
     * @param jahr Jahr
     * @return Dateiname
     */
    public static String keyForPv(int jahr) {
        // The key is the prefix pv, an underscore and the year as decimal digits; the capacity of
        // 8 is only an initial size and longer keys still fit.
        final StringBuffer sb = new StringBuffer(8).append("pv").append("_").append(jahr);
        return sb.toString();
    }
    
    /**
     * Liefert den Dateinamen für die Tagesübersicht eines Monats
     * 
     * @param jahr Jahr
     * @param monat Monat (0..11)
     * @return Dateiname
     */
    public static String keyForPvMonth(int jahr, int monat) {
        // Months are 0-based, so the first month of a year yields a key ending in _0; callers must
        // pass the same 0..11 value on save and load.
        final StringBuffer sb = new StringBuffer(11).append("pv").append("_").append(jahr).append("_")
                .append(monat);
        return sb.toString();
    }
    
    /**
     * Liefert den Dateinamen für die Tagesdetails
     * 
     * @param jahr Jahr
     * @param monat Monat (0..11)
     * @param tag Tag (1..31)
     * @return Dateiname
     */
    public static String keyForPvDay(int jahr, int monat, int tag) {
        // monat 2 and tag 5 give a key ending in _2_5; saveHourlyYields, loadHourlyYields and
        // deleteHourlyYields all build day keys this way.
        final StringBuffer sb = new StringBuffer(14).append("pv").append("_").append(jahr).append("_")
                .append(monat).append("_").append(tag);
        return sb.toString();
    }


     /**
     * Löscht sämtliche Daten an Container für diese Anlage
     *
     * @param pvNummer Nummer der Anlage
     * @return Anzahl gelöschte Container
     */
    @Override
    public int deleteAllData(long pvNummer) {
         // The id is matched on its own, so every key of this facility is removed, whatever period
         // it belongs to; the result is the row count reported by SQLiteDatabase.delete.
         SQLiteDatabase database = getDatabase();
         return database.delete("container",
                 "anlagen_id=" + pvNummer,
                 null);
    }

    /**
     * Merges measurements into per-year matrices of monthly values, one row per table entry with
     * 12 month columns, and writes back only the years whose matrix was touched. With nurSteigend
     * set, a stored value is replaced only by a strictly larger one.
     */
    @Override
    public void saveMonthlyYields(AppSettings appSettings,
            MeasurementList measurements, boolean nurSteigend) {

        if (appSettings != null && measurements != null
                && measurements.measurements != null
                && !measurements.measurements.isEmpty()) {
            final HashMap<String, PendingEntry<TreeMap<Integer, double[]>>> pending
                    = new HashMap<String, PendingEntry<TreeMap<Integer, double[]>>>();
            // Werte sammeln
            for (final Iterator<Measurement> it = measurements.measurements.iterator(); it.hasNext();) {
                final Measurement measurement = it.next();
                final int jahr = measurement.year;
                // Measurement months are 1..12 and are shifted to the 0..11 column index, so month
                // 12 lands in column 11.
                final int monat = measurement.month - 1;
                final int wr = measurement.inverter;

                if (monat < 0 || monat > 11) {
                    continue; // ungültiger Monat
                }
                if (wr < 0) {
                    continue; // ungültiger WR
                }
                final String filename = keyForPv(jahr);

                // Daten holen
                PendingEntry<TreeMap<Integer, double[]>> treeMapEntry = pending.get(filename);
                // Each year's matrix is loaded at most once per call and kept in pending, so later
                // measurements of the same year change the same cached rows.
                if (treeMapEntry == null) {
                    // Gespeicherte Daten laden, Zeilenindex als Schlüssel
                    final double[][] stored = loadMonthlyYields(appSettings, jahr);
                    if (stored != null) {
                        final TreeMap<Integer, double[]> storedMap = new TreeMap<Integer, double[]>();
                        // Stored rows are keyed by their row position, while measurements look
                        // rows up by inverter number, so inverter n meets stored row n.
                        for (int i = 0; i < stored.length; i++) {
                            storedMap.put(i, stored[i]);
                        }
                        // A loaded entry starts clean, so a year that receives no writes is not
                        // saved again.
                        treeMapEntry = new PendingEntry<TreeMap<Integer, double[]>>(this);
                        treeMapEntry.value = storedMap;
                        pending.put(filename, treeMapEntry);
                    }
                }

                if (treeMapEntry == null) {
                    // Noch keine Daten vorhanden
                    final TreeMap<Integer, double[]> treeMap
                            = new TreeMap<Integer, double[]>();
                    treeMapEntry = new PendingEntry<TreeMap<Integer, double[]>>(this);
                    treeMapEntry.value = treeMap;
                    // A new year matrix is marked dirty at once, so it is saved even if
                    // nurSteigend later skips every value.
                    treeMapEntry.dirty = true;
                    pending.put(filename, treeMapEntry);
                }

                final TreeMap<Integer, double[]> treeMap = treeMapEntry.value;

                double[] monthly = treeMap.get(wr);

                // Daten eintragen
                if (monthly == null) {
                    treeMapEntry.dirty = true;
                    monthly = new double[12];
                    treeMap.put(wr, monthly);
                }
                // The negated comparison also skips NaN energies; stored 120.0 with new 115.0
                // keeps 120.0, while new 130.0 replaces it, and in a fresh row non-positive values
                // are skipped against the initial 0.
                if (nurSteigend && !(measurement.energy > monthly[monat])) {
                    continue;
                }
                // Dirty is set whenever a value is written, even one equal to the stored value, so
                // such a year is saved again.
                treeMapEntry.dirty = true;
                monthly[monat] = measurement.energy;
            }

            for (final Iterator<Map.Entry<String, PendingEntry<TreeMap<Integer, double[]>>>> it
                    = pending.entrySet().iterator(); it.hasNext();) {
                final Map.Entry<String, PendingEntry<TreeMap<Integer, double[]>>> entry = it.next();
                final String filename = entry.getKey();
                final PendingEntry<TreeMap<Integer, double[]>> treeMapEntry = entry.getValue();
                if (treeMapEntry.dirty) {
                    // Rows are copied in ascending key order and the keys themselves are not
                    // stored; keys 0, 2 and 5 become rows 0, 1 and 2 and are read back under those
                    // positions.
                    final double[][] matrix = new double[treeMapEntry.value.size()][12];
                    int year = 0;
                    for (final Iterator<double[]> it2 = treeMapEntry.value.values().iterator(); it2.hasNext(); ++year) {
                        matrix[year] = it2.next();
                    }
                    saveMatrix(appSettings, filename, matrix);
                }
            }
        }
    }

    /**
     * Converts one day of series into a matrix with one row per series and one column per step
     * from 05:00 up to but not including 22:00, and stores it under the day key, replacing the
     * whole day.
     */
    @Override
    public void saveHourlyYields(AppSettings appSettings,
            int year, int monat, int tag, Series[] seriesList) {

        // Request validation
        if (appSettings == null || seriesList == null
                || seriesList.length < 1 || seriesList[0].points == null
                || monat < 0 || monat > 11
                || tag < 1 || tag > 31) {
            return;
        }

        // The step in seconds follows from the point count of the first series: 288 points give
        // 300 s, so start is 60, ende 264, the matrix has 204 columns and schritte is 12 steps per
        // hour; 3600 / schrittweite is integer division, so a step that does not divide an hour
        // truncates schritte.
        final int schrittweite = 24 * 3600 / seriesList[0].points.length;
        final int start = 5 * 3600 / schrittweite;
        final int ende = 22 * 3600 / schrittweite;
        final double schritte = 3600 / schrittweite;

        // The stored day is loaded only to keep rows of series that are null in this call.
        final double[][] altDaten = loadHourlyYields(appSettings, year, monat, tag);
        final double[][] matrix = new double[seriesList.length][ende - start];
        for (int s = 0; s < seriesList.length; s++) {
            final Series series = seriesList[s];
            if (series == null || series.points == null) {
                // Vorhandene Werte bleiben erhalten
                if (altDaten != null && altDaten.length > s
                        && altDaten[0].length == matrix[0].length) {
                    matrix[s] = altDaten[s];
                }
                continue;
            }
            final int length = series.points.length;
            // Indices are bounded by both ende and the series' own length, so a shorter series
            // leaves its trailing columns at zero, as do skipped points.
            for (int i = start; i < ende && i < length; i++) {
                final TimeSeriesPoint point = series.points[i];
                if (point == null) {
                    continue; // nächster Wert
                }
                double wert;
                // For these device types the value is the difference between this point's valueB
                // and the previous point's, scaled by steps per hour; with 300 s steps a
                // difference of 0.5 gives 6.0. Both readings must be positive, otherwise the
                // column stays zero.
                if (appSettings.isSunwatch()
                        || appSettings.isSunnyWebboxBt()
                        || appSettings.isWebbox()) {
                    final TimeSeriesPoint previous = series.points[i - 1];
                    if (previous == null
                            || !(point.valueB > 0d && previous.valueB > 0d)) {
                        continue; // nächster Wert
                    }
                    wert = (point.valueB - previous.valueB) * schritte;
                } else {
                    // Other device types take valueC as it stands, and only when it is positive.
                    if (point.valueC > 0d) {
                        wert = point.valueC;
                    } else {
                        continue; // nächster Wert
                    }
                }
                matrix[s][i - start] = wert;
            }
        }

        // Daten schreiben
        final String filename = keyForPvDay(year, monat, tag);
        // The matrix always has one row per entry of seriesList, so a day where no series and no
        // old row contributes is stored as all zeros.
        saveMatrix(appSettings, filename, matrix);
    }
    
    /**
     * Works like saveMonthlyYields but per year and month, with 31 day columns per row and no
     * increasing-only mode; a cell only counts as changed when the new value differs from the
     * stored one.
     */
    @Override
    public void saveDailyYields(AppSettings appSettings, List<TimeStamp> timestamps) {

        // Each timestamp sets one day cell in the row for its inverter, under the key for its year
        // and month.
        if (appSettings != null && timestamps != null && !timestamps.isEmpty()) {
            final HashMap<String, PendingEntry<TreeMap<Integer, double[]>>> pending = new HashMap<String, PendingEntry<TreeMap<Integer, double[]>>>();
            for (final Iterator<TimeStamp> it = timestamps.iterator(); it
                    .hasNext();) {
                final TimeStamp ts = it.next();
                if (ts == null) {
                    continue;
                }
                final int wr = ts.inverter;
                final int jahr = ts.year;
                final int monat = ts.month; // 0..11
                final int tag = ts.day; // 1..31
                final double energy = ts.value;

                // Nur Daten im sinnvollen Bereich speichern
                if (wr < 0
                        || monat < 0 || monat > 11
                        || tag < 1 || tag > 31) {
                    // Days are checked only against 1..31, not against the length of the month, so
                    // day 31 of a 30-day month is still stored in column 30.
                    continue;
                }
                final String filename = keyForPvMonth(jahr, monat);

                // Testen, ob die Daten im Speicher bereits vorhanden sind
                PendingEntry<TreeMap<Integer, double[]>> treeMapEntry = pending.get(filename);
                if (treeMapEntry == null) {
                    // Gespeicherte Daten laden, Zeilenindex als Schlüssel
                    final double[][] stored = loadDailyYields(appSettings, jahr, monat);
                    if (stored != null) {
                        final TreeMap<Integer, double[]> storedMap = new TreeMap<Integer, double[]>();
                        for (int i = 0; i < stored.length; i++) {
                            storedMap.put(i, stored[i]);
                        }
                        treeMapEntry = new PendingEntry<TreeMap<Integer, double[]>>(this);
                        treeMapEntry.value = storedMap;
                        pending.put(filename, treeMapEntry);
                    }
                }
                if (treeMapEntry == null) {
                    // Noch keine Daten vorhanden
                    final TreeMap<Integer, double[]> treeMap = new TreeMap<Integer, double[]>();
                    treeMapEntry = new PendingEntry<TreeMap<Integer, double[]>>(this);
                    treeMapEntry.value = treeMap;
                    treeMapEntry.dirty = true;
                    pending.put(filename, treeMapEntry);
                }

                final TreeMap<Integer, double[]> treeMap = treeMapEntry.value;
                double[] daily = treeMap.get(wr);

                // Daten eintragen
                if (daily == null) {
                    treeMapEntry.dirty = true;
                    daily = new double[31];
                    treeMap.put(wr, daily);
                }
                // Repeating a stored value leaves dirty unchanged, so a batch that only repeats
                // known values causes no write for a loaded month.
                if (energy != daily[tag - 1]) {
                    treeMapEntry.dirty = true;
                    daily[tag - 1] = energy;
                }
            }

            for (final Iterator<Map.Entry<String, PendingEntry<TreeMap<Integer, double[]>>>> it = pending.entrySet().iterator(); it.hasNext();) {
                final Map.Entry<String, PendingEntry<TreeMap<Integer, double[]>>> entry = it.next();
                final String filename = entry.getKey();
                final PendingEntry<TreeMap<Integer, double[]>> treeMapEntry = entry.getValue();
                if (treeMapEntry.dirty) {
                    // Rows are packed in ascending key order, as in saveMonthlyYields.
                    final double[][] matrix = new double[treeMapEntry.value.size()][31];
                    int i = 0;
                    for (final Iterator<double[]> it2 = treeMapEntry.value.values().iterator(); it2.hasNext(); ++i) {
                        matrix[i] = it2.next();
                    }
                    saveMatrix(appSettings, filename, matrix);
                }
            }
        }
    }

    /**
     * Removes the stored hourly matrix of each timestamp's day; only year, month and day are used,
     * so several timestamps of one day delete the same row once and the later ones match nothing.
     */
    @Override
    public void deleteHourlyYields(AppSettings appSettings, List<TimeStamp> timestamps) {
        // All deletes run in one transaction, so a failure in any of them rolls back the whole
        // batch. Rows are matched on appSettings.id plus each timestamp's day key.
        if (appSettings != null && timestamps != null && !timestamps.isEmpty()) {
            final SQLiteDatabase database = getDatabase();
            final String deleteSql = new StringBuffer("DELETE FROM ")
                .append("container")
                .append(" WHERE ")
                .append("anlagen_id").append("=?")
                .append(" AND ")
                .append("filename").append("=?")
                .append(";").toString();

            // One statement is compiled once and rebound for every timestamp, each bind
            // overwriting the previous values.
            final SQLiteStatement statement = database.compileStatement(deleteSql);
            database.beginTransaction();
            try {
                for (final Iterator<TimeStamp> it = timestamps.iterator(); it .hasNext();) {
                    final TimeStamp ts = it.next();
                    if (ts == null) {
                        continue;
                    }
                    final int jahr = ts.year;
                    final int monat = ts.month; // 0..11
                    final int tag = ts.day; // 1..31

                    String filename = keyForPvDay(jahr, monat, tag);

                    // Daten löschen
                    statement.bindLong(1, appSettings.id);
                    statement.bindString(2, filename);
                    statement.execute();
                }
                database.setTransactionSuccessful();
            } finally {
                try {
                    statement.close();
                } catch (Exception e) {
                    // Ignore
                }

                database.endTransaction();
            }
        }
    }

    /**
     * Returns null for null settings and also when the year has no row or its blob cannot be read.
     */
    @Override
    public double[][] loadMonthlyYields(AppSettings appSettings, int jahr) {
        return (appSettings == null ? null : readMatrix(appSettings,
                SqliteDataStore.keyForPv(jahr)));
    }
    
    /**
     * monat must be 0..11, the same value saveDailyYields uses in its key.
     */
    @Override
    public double[][] loadDailyYields(AppSettings appSettings, int jahr,
            int monat) {
        return (appSettings == null ? null : readMatrix(appSettings,
                SqliteDataStore.keyForPvMonth(jahr, monat)));
    }
    
    /**
     * Rows are series and columns are the steps between 05:00 and 22:00 as written by
     * saveHourlyYields; the step width is not stored and follows only from the column count.
     */
    @Override
    public double[][] loadHourlyYields(AppSettings appSettings,
            int jahr, int monat, int tag) {
        return (appSettings == null ? null
                : readMatrix(appSettings, SqliteDataStore.keyForPvDay(jahr, monat, tag)));
    }

}
