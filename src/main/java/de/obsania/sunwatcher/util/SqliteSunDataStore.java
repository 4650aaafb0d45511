/*
 * Stores and reads yields for one facility in three SQLite tables: monthly totals, daily totals
 * and per-slot values within a day, each row carrying a wr number. Every save and delete method
 * compiles its statements once, binds them again for each item inside one transaction, and marks
 * the transaction successful only after the loop ends. If the loop throws, the open transaction
 * rolls back. Monthly saves with compareValues read the stored year through loadMonthlyYieldsByWr,
 * which loadMonthlyYields also uses. The load methods group rows by wr in a TreeMap and pack them
 * into a 2D array in which any cell without a row is 0.0.
 */
package de.obsania.sunwatcher.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;
import de.obsania.sunwatcher.model.TimeStamp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Persists monthly, daily and per-slot yields in the tables monatsdaten, tagesdaten and
 * stundendaten, keyed by the anlagen_id taken from appSettings.id. The load methods return one
 * row per stored wr in ascending wr order, or null when nothing matches.
 */
public class SqliteSunDataStore implements SunDataStore{



    /**
     * Fetched from MyApp.facilityRepository on each call rather than held in a field, so the store
     * keeps no state of its own between calls.
     */
    private SQLiteDatabase getDatabase() {
        return MyApp.facilityRepository.getDatabase();
    }


    @Override
    public int deleteAllData(long facilityId) {
        // Rows are removed from the slot, daily and monthly tables in that order, and the three
        // row counts are summed. For example, 40, 3 and 1 deleted rows give 44.
        int count = 0;
        SQLiteDatabase db = getDatabase();
        int n = db.delete("stundendaten", "anlagen_id=" + facilityId, null);
        count += n;
        n = db.delete("tagesdaten", "anlagen_id=" + facilityId, null);
        count += n;
        n = db.delete("monatsdaten", "anlagen_id=" + facilityId, null);
        count += n;
        return count;
    }

    @Override
    public void saveMonthlyYields(AppSettings appSettings, MeasurementList yieldMonthly, boolean  compareValues) {
        if (appSettings == null || yieldMonthly == null || yieldMonthly.measurements == null || yieldMonthly.measurements.isEmpty()) return;
        // Caches the stored monthly totals per year, so a batch covering one year queries the
        // table once. It is filled only when compareValues is set.
        Map<Integer, Map<Integer, double[]>> monthlyYieldBuffer = new HashMap<>();
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT OR REPLACE INTO ").append("monatsdaten");
        sql.append(" (").append("anlagen_id");
        sql.append(",").append("year");
        sql.append(",").append("wr");
        sql.append(",").append("month");
        sql.append(",").append("etotal");
        sql.append(") VALUES (?,?,?,?,?);");
        SQLiteDatabase db = getDatabase();
        SQLiteStatement stmt = db.compileStatement(sql.toString());
        db.beginTransaction();
        try {
            for (Measurement measurement : yieldMonthly.measurements) {
                // The month is stored zero-based.
                int y = measurement.year;
                int m = measurement.month - 1;
                int wrIndex = measurement.inverter;
                Map<Integer, double[]> monthlyArr = null;
                Double existingValue = null;
                if (compareValues) {
                    if (!monthlyYieldBuffer.containsKey(y)) {
                        monthlyArr = loadMonthlyYieldsByWr(appSettings, y);
                        monthlyYieldBuffer.put(y, monthlyArr);
                    } else {
                        monthlyArr = monthlyYieldBuffer.get(y);
                    }
                    // Stored rows are keyed by their wr value, so wrIndex selects the row of that
                    // same wr. A wr without stored rows has no existing value. An unset month
                    // reads as 0.0.
                    if (monthlyArr != null && monthlyArr.containsKey(wrIndex) && m < monthlyArr.get(wrIndex).length) {
                        existingValue = monthlyArr.get(wrIndex)[m];
                    }
                }
                // A value is written only if it beats what is stored. With no stored value it must
                // be above zero, otherwise above the stored one. For example, stored 120.0 and new
                // 118.5 skips the row, while new 121.0 writes it. Without compareValues, every
                // positive energy is written.
                boolean storeValue = false;
                if ((existingValue == null && measurement.energy > 0.0) || (existingValue != null && measurement.energy > existingValue)) {
                    storeValue = true;
                }
                if (storeValue) {
                    stmt.bindLong(1, appSettings.id);
                    stmt.bindLong(2, y);
                    stmt.bindLong(3, wrIndex);
                    stmt.bindLong(4, m);
                    stmt.bindDouble(5, measurement.energy);
                    stmt.execute();
                }
            }
            // Reached only after every measurement is processed. The endTransaction call in
            // finally then commits, or rolls back if the loop threw.
            db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }

    @Override
    public void saveHourlyYields(AppSettings appSettings, int year, int month, int day, Series[] yieldHourly) {
        // A refreshRate below 1 returns early, before the slot arithmetic below divides by it.
        if (appSettings == null || appSettings.refreshRate < 1 || yieldHourly == null) return;

        SQLiteDatabase db = getDatabase();
        StringBuffer delsql = new StringBuffer();
        delsql.append("DELETE FROM ").append("stundendaten");
        delsql.append(" WHERE ").append("anlagen_id").append("=?");
        delsql.append(" AND ").append("year").append("=?");
        delsql.append(" AND ").append("month").append("=?");
        delsql.append(" AND ").append("day").append("=?");
        delsql.append(" AND ").append("wr").append("=?");
        delsql.append(";");
        SQLiteStatement delstmt = db.compileStatement(delsql.toString());

        StringBuffer insql = new StringBuffer();
        insql.append("INSERT OR REPLACE INTO ").append("stundendaten");
        insql.append(" (").append("anlagen_id");
        insql.append(",").append("year");
        insql.append(",").append("month");
        insql.append(",").append("day");
        insql.append(",").append("wr");
        insql.append(",").append("pos");
        insql.append(",").append("etotal");
        insql.append(") VALUES (?,?,?,?,?,?,?);");
        SQLiteStatement insstmt = db.compileStatement(insql.toString());

        // slot range from 05:00 to 22:00 at the given refresh rate (seconds per slot)
        int firstSlot = 5 * 60 * 60 / appSettings.refreshRate;
        // With refreshRate 300 this gives firstSlot 60, endSlot 264 and slotsPerHour 12.0.
        int endSlot = 22 * 60 * 60 / appSettings.refreshRate;
        double slotsPerHour = 60.0 * 60 / appSettings.refreshRate;

        db.beginTransaction();
        try {
            // The array index i is written as wr, so a series' position in yieldHourly decides
            // which wr rows it fills.
            for (int i = 0; i < yieldHourly.length; i++) {
                Series series = yieldHourly[i];
                // A null series, or one without points, is skipped before its delete runs, so its
                // stored rows for this day remain.
                if (series == null || series.points == null) continue;
                delstmt.bindLong(1, appSettings.id);
                delstmt.bindLong(2, year);
                delstmt.bindLong(3, month);
                delstmt.bindLong(4, day);
                // Clearing this day's rows for the wr first means that slots giving no positive
                // value in this pass vanish instead of keeping old values.
                delstmt.bindLong(5, i);
                delstmt.execute();
                int len = series.points.length;
                // Slots past the end of points are never read, so a short series fills only the
                // early part of the window.
                for (int p = firstSlot; p < endSlot && p < len; p++) {
                    TimeSeriesPoint current = series.points[p];
                    if (current == null) continue;
                    double d = 0.0;
                    // valueB is a running counter, so the yield is the slot-to-slot difference
                    // scaled to per hour. For example, 10.0 to 10.5 with slotsPerHour 12 gives 6.0. Both
                    // readings must be positive.
                    if (appSettings.isSunwatch()) {
                        // For p equal to firstSlot this reads the slot just before 05:00, so the
                        // first window slot also gets a difference.
                        TimeSeriesPoint pre = series.points[p - 1];
                        if (pre == null || (!(current.valueB > 0.0)) || (!(pre.valueB > 0.0))) continue;
                        d = (current.valueB - pre.valueB) * slotsPerHour;
                    } else {
                        // Other facility types take valueC directly as the slot value. Zero,
                        // negative and NaN readings fail the test and are skipped.
                        if (!(current.valueC > 0.0)) continue;
                        d = current.valueC;
                    }
                    // Only positive values become rows, so a falling counter or an equal reading
                    // leaves the slot without a row.
                    if (d > 0.0) {
                        insstmt.bindLong(1, appSettings.id);
                        insstmt.bindLong(2, year);
                        insstmt.bindLong(3, month);
                        insstmt.bindLong(4, day);
                        insstmt.bindLong(5, i);
                        insstmt.bindLong(6, p);
                        insstmt.bindDouble(7, d);
                        insstmt.execute();
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Close failures are swallowed so that endTransaction still runs and the transaction
            // is not left open.
            try {
                delstmt.close();
            } catch (Exception ignore) {
            }
            try {
                insstmt.close();
            } catch (Exception ignore) {
            }
            db.endTransaction();
        }
    }

    @Override
    public void saveDailyYields(AppSettings appSettings, List<TimeStamp> yieldDaily) {
        if (appSettings == null || yieldDaily == null || yieldDaily.isEmpty()) return;

        // Each TimeStamp addresses one row by year, month, inverter and day, and its value decides
        // whether that row is written or removed.
        SQLiteDatabase db = getDatabase();
        StringBuffer delsql = new StringBuffer();
        delsql.append("DELETE FROM ").append("tagesdaten");
        delsql.append(" WHERE ").append("anlagen_id").append("=?");
        delsql.append(" AND ").append("year").append("=?");
        delsql.append(" AND ").append("month").append("=?");
        delsql.append(" AND ").append("wr").append("=?");
        delsql.append(" AND ").append("day").append("=?");
        delsql.append(";");
        SQLiteStatement delstmt = db.compileStatement(delsql.toString());

        StringBuffer insql = new StringBuffer();
        insql.append("INSERT OR REPLACE INTO ").append("tagesdaten");
        insql.append(" (").append("anlagen_id");
        insql.append(",").append("year");
        insql.append(",").append("month");
        insql.append(",").append("wr");
        insql.append(",").append("day");
        insql.append(",").append("etotal");
        insql.append(") VALUES (?,?,?,?,?,?);");
        SQLiteStatement insstmt = db.compileStatement(insql.toString());

        db.beginTransaction();
        try {
            for (TimeStamp current : yieldDaily) {
                if (current == null) continue;
                if (current.value == 0.0) {  // delete entry
                    delstmt.bindLong(1, appSettings.id);
                    // Month and day are bound as given. loadDailyYields treats day as 1-based and
                    // queries month unchanged, unlike the zero-based month of the monthly table.
                    delstmt.bindLong(2, current.year);
                    delstmt.bindLong(3, current.month);
                    delstmt.bindLong(4, current.inverter);
                    delstmt.bindLong(5, current.day);
                    delstmt.execute();
                } else {
                    insstmt.bindLong(1, appSettings.id);
                    insstmt.bindLong(2, current.year);
                    insstmt.bindLong(3, current.month);
                    insstmt.bindLong(4, current.inverter);
                    insstmt.bindLong(5, current.day);
                    insstmt.bindDouble(6, current.value);
                    insstmt.execute();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            try {
                delstmt.close();
            } catch (Exception ignore) {
            }
            try {
                insstmt.close();
            } catch (Exception ignore) {
            }
            db.endTransaction();
        }
    }

    @Override
    public void deleteHourlyYields(AppSettings appSettings, List<TimeStamp> stamps) {
        if (appSettings == null || stamps == null || stamps.isEmpty()) return;

        SQLiteDatabase db = getDatabase();
        StringBuffer delsql = new StringBuffer();
        delsql.append("DELETE FROM ").append("stundendaten");
        delsql.append(" WHERE ").append("anlagen_id").append("=?");
        delsql.append(" AND ").append("year").append("=?");
        delsql.append(" AND ").append("month").append("=?");
        delsql.append(" AND ").append("day").append("=?");
        delsql.append(" AND ").append("wr").append("=?");
        delsql.append(";");
        SQLiteStatement delstmt = db.compileStatement(delsql.toString());
        // Each stamp removes every slot row of its day and inverter, whatever the stamp's value.
        db.beginTransaction();
        try {
            for (TimeStamp ts : stamps) {
                if (ts == null) continue;
                delstmt.bindLong(1, appSettings.id);
                delstmt.bindLong(2, ts.year);
                delstmt.bindLong(3, ts.month);
                delstmt.bindLong(4, ts.day);
                delstmt.bindLong(5, ts.inverter);
                delstmt.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            try {
                delstmt.close();
            } catch (Exception ignore) {
            }
            db.endTransaction();
        }
    }

    @Override
    public double[][] loadMonthlyYields(AppSettings appSettings, int year) {
        double[][] monthlyArr = null;
        if (appSettings == null) {
            return null;
        }
        // Rows are packed in ascending wr without gaps. For example, stored wr 0 and 2 become rows
        // 0 and 1, so a row index is not a wr number.
        TreeMap<Integer, double[]> buffer = loadMonthlyYieldsByWr(appSettings, year);
        if (buffer.size() > 0) {
            // The rows allocated here are replaced by the buffer's own 12-element arrays, in which
            // months without a stored row read 0.0.
            monthlyArr = new double[buffer.size()][12];
            int index = 0;
            for (Map.Entry<Integer, double[]> entry : buffer.entrySet()) {
                monthlyArr[index] = entry.getValue();
                ++index;
            }
        }
        // Null when the year has no stored rows for this facility.
        return monthlyArr;
    }

    /** The stored monthly totals of a year, keyed by their wr value. */
    private TreeMap<Integer, double[]> loadMonthlyYieldsByWr(AppSettings appSettings, int year) {
        TreeMap<Integer, double[]> buffer = new TreeMap<>();
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("anlagen_id").append("=").append(appSettings.id);
        whereClause.append(" AND ").append("year").append("=").append(year);
        SQLiteDatabase db = getDatabase();
        String[] columns = new String[]{
                "wr",
                "month",
                "etotal"};
        // id and year are numbers written straight into the where clause.
        Cursor cur = db.query("monatsdaten", columns, whereClause.toString(), null, null, null, null, null);
        try {
            if (cur.moveToFirst()) {
                do {
                    int wr = cur.getInt(0);
                    int m = cur.getInt(1);
                    double e = cur.getDouble(2);
                    // Month values outside 0..11 are dropped, so every array stays 12 long. A wr
                    // appears only if it has at least one valid month.
                    if (m >= 0 && m < 12) {
                        double[] wrArray = buffer.get(wr);
                        if (wrArray == null) {
                            wrArray = new double[12];
                            buffer.put(wr, wrArray);
                        }
                        wrArray[m] = e;
                    }
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        // An empty map rather than null when no row matches.
        return buffer;
    }

    @Override
    public double[][] loadDailyYields(AppSettings appSettings, int year, int month) {
        double[][] dailyArr = null;
        if (appSettings == null) {
            return null;
        }
        TreeMap<Integer, double[]> buffer = new TreeMap<>();
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("anlagen_id").append("=").append(appSettings.id);
        whereClause.append(" AND ").append("year").append("=").append(year);
        whereClause.append(" AND ").append("month").append("=").append(month);
        SQLiteDatabase db = getDatabase();
        String[] columns = new String[]{
                "wr",
                "day",
                "etotal"};
        // id, year and month are numbers written straight into the where clause.
        Cursor cur = db.query("tagesdaten", columns, whereClause.toString(), null, null, null, null, null);
        try {
            if (cur.moveToFirst()) {
                do {
                    int wr = cur.getInt(0);
                    // Days are stored 1-based and shifted to index 0..30, so day 31 lands at index
                    // 30. Days outside 1..31 are dropped.
                    int d = cur.getInt(1) - 1;
                    double e = cur.getDouble(2);
                    if (d >= 0 && d < 31) {
                        double[] wrArray = buffer.get(wr);
                        if (wrArray == null) {
                            wrArray = new double[31];
                            buffer.put(wr, wrArray);
                        }
                        wrArray[d] = e;
                    }
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        // Packed like the monthly result: one 31-element row per stored wr in ascending order, or
        // null if there are none.
        if (buffer.size() > 0) {
            dailyArr = new double[buffer.size()][31];
            int index = 0;
            for (Map.Entry<Integer, double[]> entry : buffer.entrySet()) {
                dailyArr[index] = entry.getValue();
                ++index;
            }
        }
        return dailyArr;
    }

    @Override
    public double[][] loadHourlyYields(AppSettings appSettings, int year, int month, int day) {
        double[][] hourlyArr = null;
        // A refreshRate below 1 returns null before the slot arithmetic divides by it.
        if (appSettings == null || appSettings.refreshRate < 1) {
            return null;
        }
        int firstSlot = 5 * 60 * 60 / appSettings.refreshRate;
        int endSlot = 22 * 60 * 60 / appSettings.refreshRate;
        // The window holds endSlot minus firstSlot columns. With refreshRate 300 that is 264 - 60
        // = 204.
        int count = endSlot - firstSlot;
        TreeMap<Integer, double[]> buffer = new TreeMap<>();
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("anlagen_id").append("=").append(appSettings.id);
        whereClause.append(" AND ").append("year").append("=").append(year);
        whereClause.append(" AND ").append("month").append("=").append(month);
        whereClause.append(" AND ").append("day").append("=").append(day);
        SQLiteDatabase db = getDatabase();
        String[] columns = new String[]{
                "wr",
                "pos",
                "etotal"};
        Cursor cur = db.query("stundendaten", columns, whereClause.toString(), null, null, null, null, null);
        try {
            if (cur.moveToFirst()) {
                do {
                    int wr = cur.getInt(0);
                    // pos is stored as an absolute slot number, so subtracting firstSlot makes column
                    // 0 the 05:00 slot. A different refreshRate than the one used at save time
                    // shifts or drops rows.
                    int p = cur.getInt(1) - firstSlot;
                    double e = cur.getDouble(2);
                    // Positions outside the 05:00 to 22:00 window are dropped rather than widening
                    // the array.
                    if (p >= 0 && p < count) {
                        double[] wrArray = buffer.get(wr);
                        if (wrArray == null) {
                            wrArray = new double[count];
                            buffer.put(wr, wrArray);
                        }
                        wrArray[p] = e;
                    }
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        // One row per stored wr in ascending wr order, or null when the day has no rows in the
        // window.
        if (buffer.size() > 0) {
            hourlyArr = new double[buffer.size()][count];
            int index = 0;
            for (Map.Entry<Integer, double[]> entry : buffer.entrySet()) {
                hourlyArr[index] = entry.getValue();
                ++index;
            }
        }
        return hourlyArr;
    }


}
