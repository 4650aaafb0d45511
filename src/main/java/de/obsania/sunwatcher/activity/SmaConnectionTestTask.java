/*
 * Runs a background connection test for one plant and, when the logger returns usable data, stores
 * the inverter count and logging interval it found. doInBackground hands the first Connection to
 * runTest, which checks the arguments and the stored plant, clears its logger info and picks one
 * of four probe methods by the plant's logger-type checks. Each probe steps back through dates,
 * fetching a file per date until one carries the expected marker attribute, and records each
 * fetched record's label as a message with its success flag. On success a probe sets loaded and
 * detail and calls MyApp.plantStore.updateFromImport; otherwise the returned PlantState carries
 * only messages, or error for bad input and thrown exceptions.
 */
package de.obsania.sunwatcher.activity;

import android.content.res.Resources;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.DeviceRecord;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.util.DownloadHelper;
import de.obsania.sunwatcher.util.SettingsHelper;
import de.obsania.tasks.WaitingTask;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 ****************************************************************************
 * <br/>*************
 * ConnectionTestTask
 * Verbindungstest - wird im Hintergrund ausgeführt
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
final class SmaConnectionTestTask extends WaitingTask {

    @Override
    protected Object doInBackground(Object... pArgs) {
        // The cast needs the runtime array to be a Connection[]; any other array type throws
        // ClassCastException.
        Connection[] args = (Connection[]) pArgs;
        return runTest(args);
    } // doInBackground(Object[])

    public SmaConnectionTestTask(Resources pResources, Connection[] pArgs, boolean pCancelable) {
        super(pResources, pArgs, pCancelable);
    } // SmaConnectionTestTask()

    /* ########################### */
    /* ########################### */

    protected PlantState runTest(Connection... pArgs) {
        PlantState lRes = null;

        if (pArgs == null || pArgs.length < 1) {
            lRes = new PlantState();
            lRes.error = new Exception("pArgs == null || pArgs.length < 1");
            return lRes;
        }

        Connection lModel = pArgs[0];
        if (lModel == null) {
            lRes = new PlantState();
            lRes.error = new Exception("lModel == null");
            return lRes;
        }

        // The plant must already be stored; its logger type, not the Connection, decides which
        // probe runs.
        AppSettings lAnlage = MyApp.plantStore.getPlant(lModel.id);
        if (lAnlage == null) {
            lRes = new PlantState();
            lRes.error = new Exception("lAnlage == null");
            return lRes;
        }

        try {
            // The logger info is cleared before the test, so this happens even when the
            // test fails.
            MyApp.plantStore.clearLoggerInfo(lModel.id);
            // The checks are tried in this order and the first true one wins, so a plant passing
            // several of them always gets the earliest probe.
            if (lAnlage.isSunnyExplorer()) {
                lRes = testSunnyBeamLogger(lModel);
            } else if (lAnlage.isSunnyBeam()) {
                lRes = testGenericLogger(lModel);
            } else if (lAnlage.isSunnyWebboxBt()) {
                lRes = testKwhLogger(lModel);
            } else if (lAnlage.isWebbox()) {
                lRes = testCsvExportLogger(lModel);
            } else {
                lRes = new PlantState();
                lRes.error = new Exception("Unknown LoggerType '" + lAnlage.loggerType + "'");
            } // if
        } catch (Exception pEx) {
            // An exception from any probe discards the messages gathered so far and returns a
            // fresh PlantState holding only the error.
            lRes = new PlantState();
            lRes.error = pEx;
        } // try-catch

        return lRes;
    } // runTest(Connection[])

    /* ########################### */
    /* ########################### */

    private PlantState testSunnyBeamLogger(Connection pModel) throws Exception {
        publishProgress(resources.getString(R.string.settings_test_connection, pModel.name));
        PlantState lRes = new PlantState();
        lRes.status = pModel;
        lRes.label = pModel.getUrl();

        // With no entries, the method returns before any loading, with loaded left unset.
        if (pModel.entries == null || pModel.entries.size() < 1) return lRes;

        int lIdx = -1;
        int lAnzWr = 0;
        int lNum = pModel.entries.size();
        // One success flag per entry, indexed by lIdx in entry order, so the final check can
        // require data for every entry.
        boolean[] lHasData = new boolean[lNum];
        boolean[] lHasMonthData = new boolean[lNum];

        for (InverterEntry lEntry : pModel.entries) {
            DeviceRecord lData = null;
            lIdx++;

            String lLogger = lEntry.code;
            publishProgress(resources.getString(R.string.settings_test_connection, lLogger));
            if (isCancelled()) return lRes;

            // Zuerst Daten laden - ab heute - erst tageweise, dann in 10-Tage-Schritten rückwärts
            GregorianCalendar lToday = new GregorianCalendar();
            // Up to six day fetches: after a miss the date moves back 1 day for the first two
            // tries and 10 days after that, giving offsets 0, 1, 2, 12, 22 and 32 days from today.
            for (int j = 0; j < 6; j++) {
                lData = DownloadHelper.fetchCsvForDate(pModel, lLogger, lToday.get(GregorianCalendar.YEAR),
                        lToday.get(GregorianCalendar.MONTH), lToday.get(GregorianCalendar.DAY_OF_MONTH));

                SettingsHelper.autoCorrectEntries(lData, lRes, pModel);

                // A record counts as data only if its attributes contain "sep".
                if (lData != null && lData.attributes != null && lData.attributes.containsKey("sep")) {
                    // The count is stored on the entry as its rank and added to the total; because
                    // the loop breaks on the first hit, each entry adds at most once, and a header
                    // without "GenericDay" counts as 1.
                    lAnzWr += lEntry.rank = countGenericInverters(lData.attributes, 1);
                    lHasData[lIdx] = true;
                } // if

                // Meldung dokumentieren...
                if ((lData != null) && (lData.label != null)) {
                    String lMsg = lData.label;
                    lRes.addMessage(lMsg, lHasData[lIdx]);
                } // if

                if (!lHasData[lIdx]) {
                    if (j < 2) {
                        lToday.add(GregorianCalendar.DAY_OF_MONTH, -1);
                    } else {
                        lToday.add(GregorianCalendar.DAY_OF_MONTH, -10);
                    } // if
                } else {
                    break;
                } // if
            } // for j

            // Aktueller Monat, dann einen Monat zurück
            GregorianCalendar lMonth = new GregorianCalendar();
            // Tries this month and then the previous one; the result only adds messages and does
            // not affect loaded.
            for (int j = 0; j < 2; j++) {
                lData = DownloadHelper.fetchCsvForMonth(pModel, lLogger, lMonth.get(GregorianCalendar.YEAR), lMonth.get(GregorianCalendar.MONTH));
                if (lData != null && lData.attributes != null && lData.attributes.containsKey("sep")) {
                    lHasMonthData[lIdx] = true;
                } // if

                // Meldung dokumentieren...
                if ((lData != null) && (lData.label != null)) {
                    String lMsg = lData.label;
                    lRes.addMessage(lMsg, lHasMonthData[lIdx]);
                } // if

                if (lHasMonthData[lIdx]) {
                    break;
                } else {
                    lMonth.add(GregorianCalendar.MONTH, -1);
                } // if
            } // for j
        } // for lEntry

        // loaded needs day data for every entry; a single entry without data leaves the whole test
        // unloaded.
        boolean lHasAllData = true;
        for (int i = 0; i < lNum; i++) {
            if (!lHasData[i]) {
                lHasAllData = false;
                break;
            } // if
        } // for i

        if (lHasAllData) {
            lRes.loaded = true;
            lRes.detail = new BaseVars();
            lRes.detail.inverterCount = lAnzWr;
            // This probe does not read the interval from the data; it is fixed at 5 * 60 = 300
            // seconds.
            lRes.detail.interval = 5 * 60;
            MyApp.plantStore.updateFromImport(pModel.id, lRes);
        } // if

        return lRes;
    } // testSunnyBeamLogger(Connection)

    /* ########################### */
    /* ########################### */

    private PlantState testGenericLogger(Connection pModel) throws Exception {
        publishProgress(resources.getString(R.string.settings_test_connection, pModel.name));
        PlantState lRes = new PlantState();
        lRes.status = pModel;
        lRes.label = pModel.getUrl();

        DeviceRecord lData = null;
        String lMsg = null;
        Boolean oldLanguageCSV = null;
        boolean hasData = false;
        int lInvNum = -1;
        int lInterval = -1;

        // Zuerst Daten laden - ab gestern - erst tageweise, dann in 10-Tage-Schritten rückwärts
        GregorianCalendar lToday = new GregorianCalendar();
        // This probe starts one day back, giving tried offsets 1, 2, 3, 13, 23 and 33 days.
        lToday.add(GregorianCalendar.DAY_OF_MONTH, -1);
        for (int i = 0; i < 6; i++) {
            lData = DownloadHelper.fetchCsvDayByDate(pModel, lToday.get(GregorianCalendar.YEAR),
                    lToday.get(GregorianCalendar.MONTH), lToday.get(GregorianCalendar.DAY_OF_MONTH));
            SettingsHelper.autoCorrectEntries(lData, lRes, pModel);

            if ((lData != null) && (lData.attributes != null) && lData.attributes.containsKey("sep")) {
                // Min1/Min2 set the interval, with 600 seconds as the default; because the helper
                // only returns positive values, success turns on the inverter count.
                lInterval = getIntervalSeconds(lData.attributes, 10 * 60);
                // The count is -1 without a "SunnyBeamDay" header and 0 for a one-column header,
                // and either fails the check.
                lInvNum = countSunnyBeamInverters(lData.attributes);
                if (lInterval > 0 && lInvNum > 0) {
                    hasData = true;
                } else {
                    // A record with "sep" but no usable count is marked with oldLanguageCSV =
                    // false, which also stops the day loop below.
                    oldLanguageCSV = false;
                } // if
            } // if

            // Meldung dokumentieren...
            if ((lData != null) && (lData.label != null)) {
                lMsg = lData.label;
                // Once set, the flag stays false, so the note is appended to every later message,
                // including this probe's record.
                if (oldLanguageCSV != null && !oldLanguageCSV) {
                    lMsg += "->old CSV! Upd.Firmware";
                } // if
                lRes.addMessage(lMsg, hasData);
            } // if

            // The loop stops either on data or on a record that had "sep" but no usable count;
            // only a complete miss steps the date back.
            if (!hasData && (oldLanguageCSV == null)) {
                if (i < 2) {
                    lToday.add(GregorianCalendar.DAY_OF_MONTH, -1);
                } else {
                    lToday.add(GregorianCalendar.DAY_OF_MONTH, -10);
                } // if
            } else {
                break;
            } // if
        } // for i

        // Aktueller Monat, dann einen Monat zurück
        GregorianCalendar lMonth = new GregorianCalendar();
        boolean hasMonthData = false;
        for (int i = 0; i < 2; i++) {
            DeviceRecord lData2 = DownloadHelper.fetchCsvByYearMonth(pModel, lMonth.get(GregorianCalendar.YEAR), lMonth.get(GregorianCalendar.MONTH));
            if (lData2 != null && lData2.attributes != null && lData2.attributes.containsKey("sep")) {
                hasMonthData = true;
            } // if

            // Meldung dokumentieren...
            if ((lData2 != null) && (lData2.label != null)) {
                lMsg = lData2.label;
                lRes.addMessage(lMsg, hasMonthData);
            } // if

            if (!hasMonthData) {
                lMonth.add(GregorianCalendar.MONTH, -1);
            } else {
                break;
            } // if
        } // for i

        // Only the day probe decides loaded; missing month data alone does not fail the test.
        if (hasData) {
            lRes.loaded = true;
            lRes.detail = new BaseVars();
            lRes.detail.inverterCount = lInvNum;
            lRes.detail.interval = lInterval;
            MyApp.plantStore.updateFromImport(pModel.id, lRes);
        } // if

        return lRes;
    } // testGenericLogger(Connection)

    /* ########################### */
    /* ########################### */

    private PlantState testKwhLogger(Connection pModel) throws Exception {
        publishProgress(resources.getString(R.string.settings_test_connection, pModel.name));
        PlantState lRes = new PlantState();
        lRes.status = pModel;
        lRes.label = pModel.getUrl();

        GregorianCalendar lToday = new GregorianCalendar();
        boolean lHasData = false;
        int lAnzWr = -1;
        int lInterval = -1;
        // Eight fetches: after a miss the date moves back 1 day for the first three tries and 10
        // days after that, giving offsets 0, 1, 2, 3, 13, 23, 33 and 43.
        int probeDays = 8;
        for (int j = 0; j < probeDays; j++) {
            DeviceRecord lData = DownloadHelper.fetchWebBoxFtp(pModel, lToday.get(GregorianCalendar.YEAR),
                    lToday.get(GregorianCalendar.MONTH), lToday.get(GregorianCalendar.DAY_OF_MONTH));
            SettingsHelper.autoCorrectEntries(lData, lRes, pModel);

            if (lData != null && lData.attributes != null && lData.attributes.containsKey("sep")) {
                lInterval = getIntervalSeconds(lData.attributes, 5 * 60);
                // Each matched day overwrites the values, but the loop breaks on the first
                // success, so the values kept are from that day.
                lAnzWr = countKwhColumns(lData.attributes);
                if (lInterval > 0 && lAnzWr > 0) {
                    lHasData = true;
                } // if
            } // if

            // Meldung dokumentieren...
            if ((lData != null) && (lData.label != null)) {
                String lMsg = lData.label;
                lRes.addMessage(lMsg, lHasData);
            } // if

            if (!lHasData) {
                if (j < 3) {
                    lToday.add(GregorianCalendar.DAY_OF_MONTH, -1);
                } else {
                    lToday.add(GregorianCalendar.DAY_OF_MONTH, -10);
                } // if
            } else {
                break;
            } // if
        } // for j

        if (lHasData) {
            lRes.loaded = true;
            lRes.detail = new BaseVars();
            lRes.detail.inverterCount = lAnzWr;
            lRes.detail.interval = lInterval;
            MyApp.plantStore.updateFromImport(pModel.id, lRes);
        } // if

        return lRes;
    } // testKwhLogger(Connection)

    /* ########################### */
    /* ########################### */

    private PlantState testCsvExportLogger(Connection pModel) throws Exception {
        publishProgress(resources.getString(R.string.settings_test_connection, pModel.name));
        PlantState lRes = new PlantState();
        lRes.status = pModel;
        lRes.label = pModel.getUrl();

        GregorianCalendar lToday = new GregorianCalendar();
        boolean lHasData = false;
        int lAnzWr = -1;
        int lInterval = -1;
        int probeDays = 8;
        for (int j = 0; j < probeDays; j++) {
            DeviceRecord lData = DownloadHelper.fetchWebBoxFilename(pModel, lToday.get(GregorianCalendar.YEAR),
                    lToday.get(GregorianCalendar.MONTH), lToday.get(GregorianCalendar.DAY_OF_MONTH));
            SettingsHelper.autoCorrectEntries(lData, lRes, pModel);

            // This logger type is recognised by a "CSV-Export" attribute instead of "sep", and it
            // uses the same eight-date schedule as testKwhLogger.
            if (lData != null && lData.attributes != null && lData.attributes.containsKey("CSV-Export")) {
                lInterval = getIntervalSeconds(lData.attributes, 5 * 60);
                // Here the inverter count comes from matching Header2 and Header4 columns, not
                // from counting "kWh" in one header.
                lAnzWr = countKwhHeaders(lData.attributes);
                if (lInterval > 0 && lAnzWr > 0) {
                    lHasData = true;
                } // if
            } // if

            // Meldung dokumentieren...
            if ((lData != null) && (lData.label != null)) {
                String lMsg = lData.label;
                lRes.addMessage(lMsg, lHasData);
            } // if

            if (!lHasData) {
                if (j < 3) {
                    lToday.add(GregorianCalendar.DAY_OF_MONTH, -1);
                } else {
                    lToday.add(GregorianCalendar.DAY_OF_MONTH, -10);
                } // if
            } else {
                break;
            } // if
        } // for j

        if (lHasData) {
            lRes.loaded = true;
            lRes.detail = new BaseVars();
            lRes.detail.inverterCount = lAnzWr;
            lRes.detail.interval = lInterval;
            MyApp.plantStore.updateFromImport(pModel.id, lRes);
        } // if

        return lRes;
    } // testCsvExportLogger(Connection)

    /* ########################### */
    /* ########################### */

    private int getIntervalSeconds(Map<String, String> pAttributes, int pDefault) {
        // Interval is the minute gap between the first two rows in seconds: Min1 "5" and Min2 "10"
        // give (10-5)*60 = 300; a missing, equal, decreasing or non-numeric pair keeps pDefault.
        int lRes = pDefault;
        if ((pAttributes != null) && pAttributes.containsKey("Min1") && pAttributes.containsKey("Min2")) {
            try {
                String lCol1 = pAttributes.get("Min1");
                String lCol2 = pAttributes.get("Min2");
                int lVal1 = Integer.parseInt(lCol1);
                int lVal2 = Integer.parseInt(lCol2);
                if (lVal2 > lVal1) lRes = (lVal2 - lVal1) * 60;
            } catch (Exception pEx) {
                // Ignore
            } // try-catch
        } // if

        return lRes;
    } // getIntervalSeconds(Map<String, String>, int)

    /* ########################### */
    /* ########################### */

    private int countSunnyBeamInverters(Map<String, String> pAttributes) {
        // Counts the header columns minus one: "Time;WR1;WR2" with sep ";" gives 3 - 1 = 2; a
        // blank or missing sep falls back to ";", and a missing header gives -1.
        int lRes = -1;
        if ((pAttributes != null) && pAttributes.containsKey("SunnyBeamDay")) {
            String lHeader = pAttributes.get("SunnyBeamDay");
            String lSep = pAttributes.get("sep");
            if (lSep == null || lSep.trim().length() <= 0) {
                lSep = ";";
            } else {
                lSep = lSep.trim();
            } // if

            StringTokenizer lTok = new StringTokenizer(lHeader, lSep);
            lRes = lTok.countTokens() - 1;
        } // if

        return lRes;
    } // countSunnyBeamInverters(Map<String, String>)

    /* ########################### */
    /* ########################### */

    private int countGenericInverters(Map<String, String> pAttributes, int pDefault) {
        // Counts separator tokens and halves the count, so "a;b;c;d;e" has 4 separators and gives
        // 2, and an odd count rounds down; with returnDelims each delimiter comes back as one
        // character, so a sep longer than one character never matches and the result is 0.
        int lRes = pDefault;
        if ((pAttributes != null) && pAttributes.containsKey("GenericDay")) {
            String lHeader = pAttributes.get("GenericDay");
            String lSep = pAttributes.get("sep");
            if (lSep == null || lSep.trim().length() <= 0) {
                lSep = ";";
            } else {
                lSep = lSep.trim();
            } // if

            int lCount = 0;
            StringTokenizer lTok = new StringTokenizer(lHeader, lSep, true);
            while (lTok.hasMoreTokens()) {
                String lToken = lTok.nextToken();
                if (lToken.equals(lSep)) lCount++;
            } // while
            lRes = lCount / 2;
        } // if

        return lRes;
    } // countGenericInverters(Map<String, String>, int)

    /* ########################### */
    /* ########################### */

    private int countKwhColumns(Map<String, String> pAttributes) {
        // Counts the "kWh" matches in Header6, minus one: a header with three matches gives 2, one
        // with none gives -1, as does a missing header.
        int lRes = -1;
        if ((pAttributes != null) && pAttributes.containsKey("Header6")) {
            String lHeader = pAttributes.get("Header6");
            Pattern lPat = Pattern.compile("kWh");
            Matcher lM = lPat.matcher(lHeader);
            int lCount = 0;
            while (lM.find()) {
                lCount++;
            } // while
            lRes = lCount - 1;
        } // if

        return lRes;
    } // countKwhColumns(Map<String, String>)

    /* ########################### */
    /* ########################### */

    private int countKwhHeaders(Map<String, String> pAttributes) {
        // Pairs Header2 (column ids) with Header4 (column units) by position and counts the
        // distinct ids whose unit is "kWh" in any case.
        int lRes = -1;

        if ((pAttributes != null) && pAttributes.containsKey("Header2") && pAttributes.containsKey("Header4")) {
            String lColNum = pAttributes.get("Header2");
            String lColType = pAttributes.get("Header4");
            ArrayList<String> aHeaders1 = SettingsHelper.splitKeepingEmpty(lColNum, ";");
            ArrayList<String> aHeaders2 = SettingsHelper.splitKeepingEmpty(lColType, ";");
            // Both header lines must split into the same number of fields, empty fields included;
            // otherwise the result is -1.
            if (aHeaders1.size() != aHeaders2.size()) {
                return -1;
            } // if

            // Wenn kWh-Spalte, dann zählen
            Set<String> lSer = new TreeSet<>();
            int lAnz = aHeaders1.size();
            for (int i = 0; i < lAnz; i++) {
                String lTypStr = aHeaders2.get(i);
                if (lTypStr != null && lTypStr.equalsIgnoreCase("kWh")) lSer.add(aHeaders1.get(i));
            } // for i

            // Ids are collected in a set, so repeats count once: Header2 "1;1;2" with Header4
            // "kWh;W;KWH" gives {1, 2}, which is 2.
            lRes = lSer.size();
        } // if

        return lRes;
    } // countKwhHeaders(Map<String, String>)

    /* ########################### */
    /* ########################### */

} // class SmaConnectionTestTask
