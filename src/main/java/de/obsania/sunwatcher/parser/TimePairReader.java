/*
 * Parses a text export with one timestamped row per line into per-day time series, one per column
 * pair after the timestamp. The charset is guessed from at most 512 leading bytes, and sep= lines
 * change the field separator for the lines after them. Each timestamped line maps to a slot of
 * settings.refreshRate seconds, with an optional AM or PM marker in its first field. Every value
 * pair lands in that slot of its pair's series as valueB and valueC. The date is matched but not
 * used, so all rows share one day's slots. The series come back in pair order, or null when none
 * was stored.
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

public class TimePairReader extends BaseProcessor<Series[]> {

    /**
     * The date is any digits and separators, followed by one or more spaces, then HH:MM in groups
     * 1 and 2; the optional ':\d' group and the trailing .* accept seconds and the rest of the
     * line.
     */
    static Pattern dateTimePattern = Pattern.compile("\\d+.\\d+.\\d+[ ]+(\\d{2}):(\\d{2})(:\\d)?.*");
    static Pattern separatorPattern = Pattern.compile(".*sep=.*");
    final AppSettings settings;
    final String sourceName;

    @Override
    Series[] parse(InputStream in) throws IOException {
        return this.parseTimePairs(in);
    }

    public TimePairReader(AppSettings settings, String srcName) {
        this.settings = settings;
        this.sourceName = srcName;
    }

    Series[] parseTimePairs(InputStream in) throws IOException {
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

        // refreshRate is the slot length in seconds and must be positive. With 300 there are 288
        // slots a day and 12 an hour, and integer division truncates when it does not divide
        // evenly.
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
            m = dateTimePattern.matcher(sLine);
            if (m.matches()) {
                StringTokenizer st = new StringTokenizer(sLine, token);
                if (st.hasMoreTokens()) {
                    // check for 12-hour time format with AM/PM marker
                    String tmp = st.nextToken();
                    // Only the first field, up to the separator, is searched for AM or PM,
                    // ignoring case, and AM is checked first.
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
                            // SettingsHelper.parseHourWithAmPm converts the hour using the marker;
                            // any exception it throws skips the line.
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
                    // A negative hour or minute skips the whole line.
                    if (h >= 0 && min >= 0) {
                        // Value fields begin one character after the first separator, so the
                        // timestamp field is skipped.
                        int p = sLine.indexOf(token);
                        if (p >= 0) {
                            p++;
                            String s = sLine.substring(p);
                            // Separators are returned as tokens so the inner loop can count them,
                            // and two separators close a pair: '1;2;3;4' gives the pairs (1000,
                            // 2000) and (3000, 4000).
                            st = new StringTokenizer(s, token, true);
                            int groupId = 0;
                            while(st.hasMoreTokens()) {
                                double val1 = -1.0;
                                double val2 = -1.0;
                                int state = 0;
                                while (state < 2 && st.hasMoreTokens()) {
                                    String curToken = st.nextToken();
                                    if (curToken.equals(token)) {
                                        // skip the separator token
                                        state++;
                                        continue;
                                    }
                                    // Decimal commas become dots and values are scaled by 1000; a
                                    // field that does not parse stays at -1.
                                    String val = curToken.replace(',', '.');
                                    try {
                                        if (state == 0) {
                                            val1 = Double.parseDouble(val) * 1000.0;
                                        } else {
                                            val2 = Double.parseDouble(val) * 1000.0;
                                        }
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                                // Both values must exceed -1 for the pair to be stored; groupId
                                // advances either way, so later pairs keep their positions.
                                if (val1 > -1.0 && val2 > -1.0) {
                                    Series s1 = (groups != null ? groups.get(groupId) : (groups = new TreeMap<>()).get(groupId));
                                    if (s1 == null) {
                                        s1 = new Series();
                                        // One slot per refreshRate interval of a day, allocated
                                        // when this pair position first stores a value.
                                        TimeSeriesPoint[] timeSeries = new TimeSeriesPoint[slotsPerDay];
                                        s1.points = timeSeries;
                                        groups.put(groupId, s1);
                                    }
                                    TimeSeriesPoint[] timeSeries = s1.points;
                                    // With refreshRate 300, 13:45 maps to 13 * 12 + 45 * 60 / 300
                                    // = 156 + 9 = 165.
                                    iTime = h * slotsPerHour + min * 60 / this.settings.refreshRate;
                                    // Slots at or past slotsPerDay, such as 24:00, are skipped.
                                    if (iTime < slotsPerDay) {
                                        TimeSeriesPoint s2 = new TimeSeriesPoint();
                                        s2.valueB = val1;
                                        s2.valueC = val2;
                                        // valueB takes the first value of the pair and valueC the
                                        // second; a later row for the same slot replaces this
                                        // point, whatever its date.
                                        timeSeries[iTime] = s2;
                                    }
                                }
                                groupId++;
                            }
                        }
                    }
                }
            }
        }
        if (groups != null && !groups.isEmpty()) {
            // Values come in ascending groupId order, so index i is the i-th pair.
            vSeriesA = groups.values().toArray(new Series[groups.size()]);
        }
        return vSeriesA;
    }
}
