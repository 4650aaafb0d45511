/*
 * Stand-in for the PV-Log portal's API, for tests and runs on this machine, over HTTPS with the
 * self-signed certificate in portal.p12: https://www.pv-log.com/api/v1/<api key>/ answers
 *   plant/show/<plant>                         → {"messages":[…],"result":{"plant":{name, watt_peak,
 *                                                 feed_in_tariff, installation_date, yield:{target_annual}}}}
 *   plant/yield/show/months/<plant>            → {"result":{"yields":[{"month":"yyyy-MM","watthours":…}]}}
 *   plant/yield/show/days/<y>[/<m>]/<plant>    → {"result":{"yields":[{"day":"yyyy-MM-dd","watthours":…}]}}
 *   plant/yield/show/minutes/<y>/<m>/<d>/<plant> → {"result":{"yields":[{"day":…,"time":"HH:mm","watts":…}]}}
 * from the plants a test puts in. The app sends the key RestTemplateDownloader holds
 * ("YOUR_API_KEY"), which is the key this stand-in accepts unless a test sets another. An unknown
 * key or plant gets {"messages":[{"success":false,"message":…}],"result":null}.
 */
package portal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PvLogPortal extends Portal {
    public volatile String apiKey = "YOUR_API_KEY";
    public final List<Plant> plants = new CopyOnWriteArrayList<Plant>();

    public PvLogPortal() {
        super("www.pv-log.com", 443, "/api/v1/");
    }

    public static class Plant extends PlantData {
        public final String id, name;
        public final int wattPeak;
        public double feedInTariff = 0.287;
        public String installationDate = "2012-05-17";
        public int targetAnnual = 950;

        Plant(String id, String name, int wattPeak) {
            this.id = id;
            this.name = name;
            this.wattPeak = wattPeak;
        }
    }

    /** Adds a plant, known to the portal as id, of wattPeak W. */
    public Plant plant(String id, String name, int wattPeak) {
        Plant p = new Plant(id, name, wattPeak);
        plants.add(p);
        return p;
    }

    @Override
    protected Answer answer(Request r) throws Exception {
        if (!apiKey.equals(r.segment(0)))
            return failed("Invalid API key");
        String[] s = r.segments;
        Plant p = null;
        for (Plant c : plants)
            if (c.id.equals(s[s.length - 1]))
                p = c;
        if (!r.segment(1).equals("plant") || s.length < 4)
            return text(404, "Not found");
        if (p == null)
            return failed("Plant '" + s[s.length - 1] + "' not found");
        List<Object> yields = new ArrayList<Object>();
        if (r.segment(2).equals("show") && s.length == 4) {
            return json(200, object("messages", ok(), "result", object("plant", object("name", p.name, "watt_peak", p.wattPeak,
                    "feed_in_tariff", p.feedInTariff, "installation_date", p.installationDate,
                    "yield", object("target_annual", p.targetAnnual)))));
        } else if (r.path.startsWith(apiKey + "/plant/yield/show/months/") && s.length == 6) {
            for (Map.Entry<String, Double> e : p.monthsOf("").entrySet())
                yields.add(object("month", e.getKey(), "watthours", e.getValue()));
        } else if (r.path.startsWith(apiKey + "/plant/yield/show/days/") && (s.length == 7 || s.length == 8)) {
            List<String> months = new ArrayList<String>();
            if (s.length == 8)
                months.add(String.format("%s-%02d", s[5], Integer.parseInt(s[6])));
            else
                for (String month : p.monthsOf(s[5]).keySet())
                    months.add(s[5] + "-" + month);
            for (String month : months)
                for (Map.Entry<String, Double> e : p.daysOf(month).entrySet())
                    yields.add(object("day", month + "-" + e.getKey(), "watthours", e.getValue()));
        } else if (r.path.startsWith(apiKey + "/plant/yield/show/minutes/") && s.length == 9) {
            String day = String.format("%s-%02d-%02d", s[5], Integer.parseInt(s[6]), Integer.parseInt(s[7]));
            for (Map.Entry<String, Double> e : p.powerOf(day).entrySet())
                yields.add(object("day", day, "time", e.getKey(), "watts", e.getValue()));
        } else {
            return text(404, "Not found");
        }
        return json(200, object("messages", ok(), "result", object("yields", yields)));
    }

    private static List<Object> ok() {
        List<Object> m = new ArrayList<Object>();
        m.add(object("success", true, "message", "OK"));
        return m;
    }

    private static Answer failed(String message) {
        List<Object> m = new ArrayList<Object>();
        m.add(object("success", false, "message", message));
        return json(200, object("messages", m, "result", null));
    }
}
