/*
 * Turns a CSV day log into one Series per selected energy column, each an array of time slots
 * sized from settings.refreshRate. parseDays reads lines after a charset guess, follows any "sep="
 * separator line and collects header lines. At the first timestamped row it picks the kWh columns
 * from header rows 1 to 4 and 6. Each timestamped row is then mapped to a slot, and its column
 * values are stored scaled by 1000. splitFields does the splitting and keeps empty fields.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CsvDayParser extends BaseProcessor<Series[]> {

	public CsvDayParser(AppSettings settings) {
		super();		
		this.settings = settings;
	}
	
	/**
	 * Supplies refreshRate, the slot length in seconds; it must be positive because both slot
	 * counts divide by it.
	 */
	final AppSettings settings;
	
	
	@Override
	Series[] parse(InputStream input) 
	throws IOException
	{
		return parseDays(input);
	}
	
	
	/**
	 * Groups 1 and 2 capture hour and minute after a three-number date; the unescaped dots match
	 * any character, so "1.2.2013 08:15" and "1/2/2013 08:15" both match.
	 */
	static Pattern timestampPattern = Pattern.compile("\\d+.\\d+.\\d+[ ]+(\\d{2}):(\\d{2})(:\\d)?.*");
	/**
	 * Matches any line that does not start with a digit; together with a row limit this spots
	 * early header lines.
	 */
	static Pattern headerPattern = Pattern.compile("\\D.*");
	static Pattern separatorPattern = Pattern.compile(".*sep=.*"); 
	
	
	Series[] parseDays(InputStream input) 
	throws IOException
	{
		// At most 512 bytes of what the stream reports as available are handed to the charset
		// detector.
		int bufferSize = input.available();		
		if (bufferSize>512) bufferSize = 512;
		Charset charset = MyApp.charsetDetector.detectCharset(input, bufferSize);
		BufferedReader reader;			
		// With no detected charset, or one equal to the compared value, the reader uses the
		// platform default charset.
		if ((charset==null) || a.a.a.a.e.a().equals(charset))
			reader = new BufferedReader(new InputStreamReader(input));
		else 
			reader = new BufferedReader(new InputStreamReader(input, charset));
		
		// Example: refreshRate 300 gives daySize 288 and hourSize 12; a rate that does not divide
		// 3600 truncates both.
		int daySize = (60*60*24) / settings.refreshRate;
		int hourSize = (60*60) / settings.refreshRate;
				
		// Keyed by the column's position in columns, so values() returns the series in header
		// order.
		SortedMap<Integer, Series> series = new TreeMap<Integer, Series>();		
		// parse the CSV file
		int rowNum = 0;		
		// Header lines in arrival order, keyed from 1 by headerRow rather than by file line
		// number.
		Map<Integer,String> text_headers = new HashMap<Integer,String>();
		List<CsvColumn> columns = null;
		ArrayList<String> rowData = new ArrayList<String>();				
		int headerRow = 1;
		String separator = ";";
		
		String row;
		while (true) {
			row = reader.readLine();
			if (row != null) {
				row = row.trim();
				rowNum ++;												
				String data;
				Matcher m;								
				// The separator set here applies to all later lines, including the header
				// splitting done at the first data row.
				if (separatorPattern.matcher(row).matches()) {
					// a "sep=" line sets the field separator; an empty value keeps the current one
					int pos = row.indexOf('=');
					if (pos<0) continue;
					data = row.substring(pos+1).trim();
					if ((data==null) || (data.length()<=0)) data = separator;
					separator = data;
				}				
				else if (row.startsWith(separator)) {
					text_headers.put(headerRow, row);
					headerRow ++;
				}						
				else if ((rowNum<10) && headerPattern.matcher(row).matches() && row.contains(separator)) {
					text_headers.put(headerRow, row);
					headerRow ++;
				}				
				else {
					m = timestampPattern.matcher(row);
					if (!m.matches()) continue;
					int hour = 0, minute=0;
					// Only the first field is checked for an AM or PM marker; hour and minute
					// still come from the regex groups over the whole row.
					StringTokenizer tokens = new StringTokenizer(row,separator);
					if (!tokens.hasMoreTokens()) continue;
					String token = tokens.nextToken().toUpperCase();					
					String ampm = null;
					if (token.contains("AM")) ampm = "AM";
					else if (token.contains("PM")) ampm = "PM";
					if (ampm!=null) {
						try {
							String time = m.group(1);							
							String mm = m.group(2);
							hour = SettingsHelper.parseHourWithAmPm(time,ampm);
							minute = Integer.parseInt(mm);
						} catch (Exception e) {
							continue;
						}
					} else {
						try {
							String time = m.group(1);							
							String mm = m.group(2);
							hour = Integer.parseInt(time);
							minute = Integer.parseInt(mm);
						} catch (NumberFormatException e) {
							continue;
						} 
					}
					// A negative hour from parseHourWithAmPm drops the row.
					if (hour<0) continue;
					if (minute<0) continue;
					// get the headers
					if (columns==null) {
						String text_kennungen = text_headers.get(1);
						String text_identifikation = text_headers.get(2);
						String text_beschreibung = text_headers.get(3);
						String text_einheit = text_headers.get(4);
						String text_datentyp  = text_headers.get(6);		
						if ((text_kennungen==null) || (text_kennungen.trim().length()<1)
						|| (text_identifikation==null) || (text_identifikation.trim().length()<1)
						|| (text_beschreibung==null) || (text_beschreibung.trim().length()<1)
						|| (text_einheit==null) || (text_einheit.trim().length()<1)
						|| (text_datentyp==null) || (text_datentyp.trim().length()<1)) 
							return null;
						ArrayList<String> kennungen = splitFields(text_kennungen, separator);						 
						ArrayList<String> identifikationen = splitFields(text_identifikation, separator);
						ArrayList<String> beschreibungen = splitFields(text_beschreibung, separator);
						ArrayList<String> einheiten = splitFields(text_einheit, separator);
						ArrayList<String> datentypen  = splitFields(text_datentyp, separator);					
						int size = kennungen.size();
						if (size!=identifikationen.size()) return null;
						if (size!=beschreibungen.size()) return null;
						if (size!=einheiten.size()) return null;
						if (size!=datentypen.size()) return null;
						// collect the kWh columns, except those of the WebBox
						columns = new ArrayList<CsvColumn>();
						// A column is kept when its row-6 type is kWh, its row-2 entry does not
						// contain "WEBBOX" in any case, and its row-3 entry is non-blank; that
						// entry becomes the label.
						for (int i=0; i<size; i++) {							
							if (!("kWh".equalsIgnoreCase(datentypen.get(i)))) continue;							
							String kennungen_i = identifikationen.get(i);						
							if ((kennungen_i==null) || kennungen_i.toUpperCase().contains("WEBBOX")) continue;
							String beschreibung_i = beschreibungen.get(i);
							if ((beschreibung_i==null) || (beschreibung_i.trim().length() < 1)) continue;
							CsvColumn c = new CsvColumn();
							c.label = beschreibung_i;
							c.column = i;		
							columns.add(c);
						}
					}					
					ArrayList<String> fields = splitFields(row, separator);
					int size = fields.size();
					
					// slot of the timestamp within the day
					int pos = (hour*hourSize) + (((minute*60)/settings.refreshRate));
					if (pos>=daySize) continue;
					
					// store the day values												
					int index = 0;
					// Series are created lazily, one per selected column, with all slots null
					// until a value is stored.
					for (CsvColumn col : columns) {
						Series singleseries = series.get(index);													
						if (singleseries==null) {
							// create a new array of points
							TimeSeriesPoint[] values = new TimeSeriesPoint[daySize];
							singleseries = new Series();
							singleseries.points = values;
							series.put(index, singleseries);
						}
						
						// -1 marks a missing, short or unparsable field; only values above it are
						// stored, so such slots stay null. A decimal comma is accepted, so "12,5"
						// becomes 12500.0. A later row for the same slot overwrites the earlier
						// point.
						double val = -1;
						TimeSeriesPoint[] values = singleseries.points; 
						if (size>col.column) {
							try {
								String value = fields.get(col.column);
								value = value.replace(',', '.');
								val = 1000.0 * Double.parseDouble(value);
							} catch (Exception e) {}
						}
						if (val > -1) {
							values[pos] = new TimeSeriesPoint();
							values[pos].valueB = val;
						}
						index++;
					}
				}
			} else break;
		}
		// No timestamped rows, or no qualifying columns, leave the map empty and give null.
		if ((series==null) || (series.isEmpty())) return null;
		else return series.values().toArray(new Series[series.size()]);
	}
	
	
	/**
	 * Splits on the separator and keeps empty fields: "a;;b;" yields ["a", "", "b", ""] and ";x"
	 * yields ["", "x"]. A null input or separator gives an empty list.
	 */
	private ArrayList<String> splitFields(String input, String separator) {
		ArrayList<String> fields = new ArrayList<String>();
		if ((input!=null) && (separator!=null)) {			
			StringTokenizer parser = new StringTokenizer(input,separator,true);
			boolean startWithSeparator = true; // first element
			while (parser.hasMoreTokens()) {
				String token = parser.nextToken();
				if (token.equals(separator)) { // empty element
					if (startWithSeparator) fields.add("");
					startWithSeparator = true;
				} else {				
					fields.add(token);
					startWithSeparator = false;
				}
			}
			// last element
			if ((input!=null) && input.endsWith(separator))
				fields.add("");
		}			
		return fields;
	}
}
