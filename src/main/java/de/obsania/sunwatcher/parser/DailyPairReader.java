/*
 * Parses a text export with one line per day into value series, one series per position of a
 * column pair after the date. The charset is detected from at most the first 512 bytes, and then
 * lines are read one at a time. A line containing sep= changes the separator for the lines after
 * it. A line starting with a two-digit day, two-digit month and four-digit year yields one
 * ValueRecord per complete pair, filed by pair position in a TreeMap. The series come back in
 * position order, or null when no record was built.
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

/**
 * Reads one line per day where the value columns come in pairs. Each pair becomes one ValueRecord
 * with minValue and maxValue, and there is one ValueSeries per pair position.
 */
public class DailyPairReader extends BaseProcessor<ValueSeries[]> {

    /**
     * Groups are day, month and year; the unescaped dots match any character, so 05/03/2024 and
     * 05-03-2024 match as well as 05.03.2024.
     */
    static Pattern datePattern = Pattern.compile("(\\d{2}).(\\d{2}).(\\d{4}).*");
    /**
     * Any line with sep= anywhere in it counts as a separator line, and it is checked before the
     * date pattern.
     */
    static Pattern separatorPattern = Pattern.compile(".*sep=.*");
    final AppSettings settings;
    final String sourceName;

    @Override
    ValueSeries[] parse(InputStream in) throws IOException {
        return this.parseDailyPairs(in);
    }

    public DailyPairReader(AppSettings settings, String srcName) {
        this.settings = settings;
        this.sourceName = srcName;
    }

    /**
     * Returns null rather than an empty array when no line produced a record; an IOException from
     * reading passes to the caller.
     */
    ValueSeries[] parseDailyPairs(InputStream in) throws IOException {
        ValueSeries[] vSeriesA = null;
        // available() only estimates the readable bytes, so the detector gets the smaller of that
        // estimate and 512, e.g. 120 for a 120-byte stream.
        int maxBytes = in.available();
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
        // Semicolon is the separator until a sep= line replaces it, and the change holds for all
        // later lines.
        String token = ";";
        while((sLine = in2.readLine()) != null) {
            sLine = sLine.trim();
            m = separatorPattern.matcher(sLine);
            if (m.matches()) {
                // Everything after the first '=' becomes the new separator, so 'sep=,' gives ',';
                // a blank remainder keeps the current one.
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
                // Value fields start one character after the first separator, so the date field
                // and anything else before that separator is skipped.
                int p = sLine.indexOf(token);
                if (p >= 0) {
                    p++;
                    s = sLine.substring(p);
                    // returnDelims is true so separators come back as tokens; the inner loop
                    // counts them and so sees an empty field, which a plain tokenizer would drop.
                    StringTokenizer st = new StringTokenizer(s, token, true);
                    int groupId = 0;
                    while(st.hasMoreTokens()) {
                        double val1 = -1.0;
                        double val2 = -1.0;
                        // state counts the separators seen in this pair: 0 fills val1, 1 fills
                        // val2, and the second separator ends the pair. For '1,5;2,5;3;4' the
                        // pairs are (1500, 2500) and (3000, 4000).
                        int state = 0;
                        while (state < 2 && st.hasMoreTokens()) {
                            String curToken = st.nextToken();
                            if (curToken.equals(token)) {
                                // skip the separator token
                                state++;
                                continue;
                            }
                            // Decimal commas become dots and values are scaled by 1000, so '2,5'
                            // becomes 2500.0; a field that fails to parse leaves its value at -1.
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
                        // -1 marks a missing value, so a pair is stored only if both sides are
                        // above -1 after scaling; groupId still advances, which keeps later pairs
                        // at their positions.
                        if (val1 > -1.0 && val2 > -1.0) {
                            // The TreeMap is created when the first pair is stored, so groups
                            // stays null if no pair is ever stored.
                            ValueSeries s1 = (groups != null ? groups.get(groupId) : (groups = new TreeMap<>()).get(groupId));
                            if (s1 == null) {
                                s1 = new ValueSeries();
                                // There are 31 slots, one per day number; the month is not part of
                                // the index.
                                ValueRecord [] dayRecords = new ValueRecord[31];
                                s1.records = dayRecords;
                                groups.put(groupId, s1);
                            }
                            ValueRecord [] dayRecords = s1.records;
                            ValueRecord s2 = new ValueRecord();
                            s2.year = iY;
                            s2.month = iM;
                            s2.day = iD;
                            s2.minValue = val1;
                            s2.maxValue = val2;
                            // The day must be 1 to 31 to stay inside the array; a later line with
                            // the same day number replaces the earlier record in this series.
                            dayRecords[iD - 1] = s2;
                        }
                        groupId++;
                    }
                }
            }
        }
        if (groups != null && !groups.isEmpty()) {
            // TreeMap values come in ascending groupId order, so index i of the result is the i-th
            // column pair.
            vSeriesA = groups.values().toArray(new ValueSeries[groups.size()]);
        }
        return vSeriesA;
    }
}
