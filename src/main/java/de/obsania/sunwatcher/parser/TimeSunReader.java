/*
 * Parses a text export whose lines begin with a time of day into per-day time series, one per
 * value column after the time. The charset is guessed from at most 512 leading bytes, and sep=
 * lines change the separator for later lines. Each timed line maps to a slot of
 * settings.refreshRate seconds, taking account of an AM or PM marker in its first field. Every
 * column's value is written to that slot of the column's series as valueC. The series come back in
 * column order, or null when none was created.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;
import de.obsania.sunwatcher.util.SettingsHelper;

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

public class TimeSunReader extends BaseProcessor<Series[]> {

    /**
     * Lines must start with HH:MM, captured in groups 1 and 2, and anything may follow.
     */
    static Pattern timePattern = Pattern.compile("(\\d{2}):(\\d{2})(:\\d)?.*");
    static Pattern separatorPattern = Pattern.compile(".*sep=.*");
    final AppSettings settings;

    @Override
    Series[] parse(InputStream in) throws IOException {
        return this.parseTimeSun(in);
    }

    public TimeSunReader(AppSettings settings) {
        this.settings = settings;
    }

    Series[] parseTimeSun(InputStream in) throws IOException {
        Series[] vSeriesA = null;
        int maxBytes = in.available();
        Charset charSet = MyApp.charsetDetector.detect(in, (maxBytes < 512
            ? maxBytes : 512));
        BufferedReader in2;
        if (charSet != null && !a.a.a.a.e.a().equals(charSet)) {
            in2 = new BufferedReader(new InputStreamReader(in, charSet));
        } else {
            in2 = new BufferedReader(new InputStreamReader(in));
        }

        // refreshRate must be positive; with 60 there are 1440 slots a day and 60 an hour.
        final int slotsPerDay = 86400 / this.settings.refreshRate;
        final int slotsPerHour = 3600 / this.settings.refreshRate;
        String sLine;
        Matcher m;
        SortedMap<Integer, Series> groups = null;
        int iTime;
        // Semicolon is the separator until a sep= line sets another; a blank value after the '='
        // keeps the current one.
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
            m = timePattern.matcher(sLine);
            if (m.matches()) {
                StringTokenizer st = new StringTokenizer(sLine, token);
                if (st.hasMoreTokens()) {
                    // check for 12-hour time format with AM/PM marker
                    String tmp = st.nextToken();
                    // The first field, which holds the time, is searched for AM or PM ignoring
                    // case; it is also consumed here, so every later token is a value.
                    tmp = tmp.toUpperCase();
                    String sT = null;
                    if (tmp.contains("AM")) {
                        sT = "AM";
                    } else if (tmp.contains("PM")) {
                        sT = "PM";
                    }
                    String h0, m0;
                    int h, min;
                    if (sT != null) {
                        try {
                            h0 = m.group(1);
                            m0 = m.group(2);
                            // SettingsHelper.parseHourWithAmPm applies the marker; any exception
                            // from it skips the line.
                            h = SettingsHelper.parseHourWithAmPm(h0, sT);
                            min = Integer.parseInt(m0);
                        } catch (Exception e) {
                            continue;
                        }
                    } else {
                        try {
                            h0 = m.group(1);
                            m0 = m.group(2);
                            h = Integer.parseInt(h0);
                            min = Integer.parseInt(m0);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                    }
                    if (h >= 0 && min >= 0) {
                        // With refreshRate 60, 07:30 maps to 7 * 60 + 30 * 60 / 60 = 450.
                        iTime =  h * slotsPerHour + min * 60 / this.settings.refreshRate;
                        // A time whose slot is at or past slotsPerDay, such as 24:00, is dropped.
                        if (iTime < slotsPerDay) {
                            // The slot is checked before any series is created, so a dropped time
                            // adds no group.
                            int groupId = 0;
                            // Delimiters are not returned, so StringTokenizer merges adjacent
                            // separators; an empty field moves later columns to lower groupIds.
                            while(st.hasMoreElements()) {
                                String s = st.nextToken();
                                s = s.replace(',', '.');
                                // A field that does not parse is stored as 0.0; a parsed one is
                                // scaled by 1000, so '0,75' becomes 750.0.
                                double val = 0.0;
                                try {
                                    val = Double.parseDouble(s) * 1000.0;
                                } catch (Exception e) {
                                    // ignore
                                }
                                Series s1 = (groups != null ? groups.get(groupId) : (groups = new TreeMap<>()).get(groupId));
                                if (s1 == null) {
                                    // slotsPerDay slots are allocated the first time this column
                                    // has a value.
                                    TimeSeriesPoint [] timeSeries = new TimeSeriesPoint[slotsPerDay];
                                    s1 = new Series();
                                    s1.points = timeSeries;
                                    groups.put(groupId, s1);
                                }
                                TimeSeriesPoint[] timeSeries = s1.points;
                                TimeSeriesPoint s2 = new TimeSeriesPoint();
                                // Only valueC is set; a later line with the same slot replaces
                                // this point.
                                s2.valueC = val;
                                timeSeries[iTime] = s2;
                                groupId++;
                            }
                        }
                    }
                }
            }
        }
        if (groups != null && !groups.isEmpty()) {
            // Values come in ascending groupId order, so index i is the i-th value column.
            vSeriesA = groups.values().toArray(new Series[groups.size()]);
        }
        return vSeriesA;
    }
}
