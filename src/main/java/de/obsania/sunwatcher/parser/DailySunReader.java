/*
 * Parses a text export with one line per day into one value series per value column after the
 * date. The charset is detected from at most the first 512 bytes. A line containing sep= switches
 * the separator for later lines. Each line that starts with a day, month and year fills that day's
 * slot in the series of every column. Each value is stored as a record's maxValue. The series come
 * back in column order, or null when no dated line had a value column.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.ValueRecord;
import de.obsania.sunwatcher.model.ValueSeries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DailySunReader extends BaseProcessor<ValueSeries[]> {

    /**
     * Groups are day, month and year; the dots match any character, not only a literal dot.
     */
    static Pattern datePattern = Pattern.compile("(\\d{2}).(\\d{2}).(\\d{4}).*");
    static Pattern separatorPattern = Pattern.compile(".*sep=.*");
    final AppSettings settings;

    @Override
    ValueSeries[] parse(InputStream in) throws IOException {
        return this.parseDailySun(in);
    }

    public DailySunReader(AppSettings settings) {
        this.settings = settings;
    }

    ValueSeries[] parseDailySun(InputStream in) throws IOException {
        ValueSeries[] vSeriesA = null;
        int maxBytes = in.available();
        // The detector sees at most 512 bytes, or fewer when available() reports less.
        Charset charSet = MyApp.charsetDetector.detect(in, (maxBytes < 512
            ? maxBytes : 512));
        BufferedReader in2;
        // When no charset was detected, or it equals the value from a.a.a.a.e.a(), the reader uses
        // the platform default charset.
        if (charSet != null && !a.a.a.a.e.a().equals(charSet)) {
            in2 = new BufferedReader(new InputStreamReader(in, charSet));
        } else {
            in2 = new BufferedReader(new InputStreamReader(in));
        }
        String sLine;
        Matcher m;
        SortedMap<Integer, ValueSeries> groups = null;
        int iY, iM, iD;
        // Semicolon is the separator until a sep= line sets another; a sep= line with nothing
        // after the '=' keeps the current one.
        String token = ";";
        while((sLine = in2.readLine()) != null) {
            sLine = sLine.trim();
            m = separatorPattern.matcher(sLine);
            if (m.matches()) {
                int p = sLine.indexOf('=');
                if (p >= 0) {
                    String newToken = sLine.substring(p+1).trim();
                    if (newToken == null || newToken.length() <= 0) {
                        // keep the previous separator
                        newToken = token;
                    }
                    token = newToken;
                }
                continue;
            }
            m = datePattern.matcher(sLine);
            if (m.matches()) {
                String s = m.group(1);
                try {
                    iD = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    continue;
                }
                s = m.group(2);
                try {
                    iM = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    continue;
                }
                s = m.group(3);
                try {
                    iY = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    continue;
                }
                // Delimiters are not returned, so StringTokenizer merges adjacent separators; an
                // empty field is skipped and the columns after it move one group to the left.
                StringTokenizer st = new StringTokenizer(sLine, token);
                if (st.hasMoreTokens()) {
                    st.nextToken(); // skip date token
                    int groupId = 0;
                    while(st.hasMoreElements()) {
                        s = st.nextToken();
                        s = s.replace(',', '.');
                        // A field that does not parse is stored as 0.0 rather than dropped, and
                        // parsed values are scaled by 1000, so '1,2' becomes 1200.0.
                        double val = 0.0;
                        try {
                            val = Double.parseDouble(s) * 1000.0;
                        } catch (Exception e) {
                            // ignore
                        }
                        // groupId is the column position after the date field; the map is created
                        // when the first value arrives.
                        ValueSeries s1 = (groups != null ? groups.get(groupId) : (groups = new TreeMap<>()).get(groupId));
                        if (s1 == null) {
                            ValueRecord [] dayRecords = new ValueRecord[31];
                            s1 = new ValueSeries();
                            s1.records = dayRecords;
                            groups.put(groupId, s1);
                        }
                        ValueRecord[] dayRecords = s1.records;
                        ValueRecord s2 = new ValueRecord();
                        s2.year = iY;
                        s2.month = iM;
                        s2.day = iD;
                        // Only maxValue is set: '05.03.2024;1,2;0,8' gives day 5 of group 0 a
                        // maxValue of 1200 and day 5 of group 1 a maxValue of 800.
                        s2.maxValue = val;
                        // The day number, which must be 1 to 31, picks the slot; a repeated day
                        // replaces the older record.
                        dayRecords[iD-1] = s2;
                        groupId++;
                    }
                }
            }
        }
        if (groups != null && !groups.isEmpty()) {
            // Series are returned in ascending column order, and null is returned when none exist.
            vSeriesA = groups.values().toArray(new ValueSeries[groups.size()]);
        }
        return vSeriesA;
    }
}
