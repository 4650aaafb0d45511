/*
 * Stand-in for the web portals' APIs, for tests and runs on this machine: the yields of one plant
 * (or device, or system) as a portal stand-in holds them: power readings in W at a time of day and
 * the energy of each day in Wh, which a test puts in. The portals answer day, month and year
 * requests from the views below (a month's energy is the sum of its days).
 */
package portal;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class PlantData {
    /** "yyyy-MM-dd HH:mm" → W. */
    public final TreeMap<String, Double> power = new TreeMap<String, Double>();
    /** "yyyy-MM-dd" → Wh. */
    public final TreeMap<String, Double> energy = new TreeMap<String, Double>();

    public PlantData power(String dayAndTime, double watts) {
        power.put(dayAndTime, watts);
        return this;
    }

    public PlantData energy(String day, double wattHours) {
        energy.put(day, wattHours);
        return this;
    }

    /** The readings of day "yyyy-MM-dd", keyed "HH:mm". */
    public SortedMap<String, Double> powerOf(String day) {
        return below(power, day + " ");
    }

    /** The days of month "yyyy-MM", keyed "dd". */
    public SortedMap<String, Double> daysOf(String month) {
        return below(energy, month + "-");
    }

    /** The months of year "yyyy" (or of all years for ""), keyed "MM" (or "yyyy-MM"), each the sum of its days. */
    public SortedMap<String, Double> monthsOf(String year) {
        TreeMap<String, Double> months = new TreeMap<String, Double>();
        for (Map.Entry<String, Double> day : below(energy, year.length() > 0 ? year + "-" : "").entrySet()) {
            String month = day.getKey().substring(0, day.getKey().length() - 3);
            Double sum = months.get(month);
            months.put(month, (sum == null ? 0 : sum) + day.getValue());
        }
        return months;
    }

    private static SortedMap<String, Double> below(TreeMap<String, Double> values, String prefix) {
        TreeMap<String, Double> result = new TreeMap<String, Double>();
        for (Map.Entry<String, Double> e : values.subMap(prefix, prefix + '\uffff').entrySet())
            result.put(e.getKey().substring(prefix.length()), e.getValue());
        return result;
    }
}
