/*
 * Stand-in for the PVOutput portal's API, for tests and runs on this machine:
 * http://pvoutput.org/service/r2/ answers, for the system named by the headers X-Pvoutput-Apikey
 * and X-Pvoutput-SystemId,
 *   getsystem.jsp[?tariffs=1&teams=1&donations=1] → "name,size,postcode,panels,panel W,panel brand,
 *       inverters,inverter W,inverter brand,orientation,tilt,shade,install date,lat,lon,status interval"
 *       [";tariffs"][";team ids"][";donation"]
 *   jointeam.jsp?tid=600        → "You have joined team 600" (the system is then in the team)
 *   getoutput.jsp?df=D1&dt=D2   → "yyyyMMdd,Wh,kWh/kW,0,0" per day from D2 back to D1, ';'-separated
 *   getstatus.jsp?d=D&h=1[&limit=N] → "yyyyMMdd,HH:mm,Wh so far,kWh/kW,W,W,kWh/kW" per reading, newest first
 * from the systems a test puts in. Errors as PVOutput gives them: 401 "Unauthorized 401: Invalid
 * API Key" / "…Invalid System ID", 400 "Bad request 400: Already a member of team" / "…Invalid
 * team" / "…No status found" / "…No output found".
 */
package portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class PvOutputPortal extends Portal {
    public final List<PvSystem> systems = new CopyOnWriteArrayList<PvSystem>();
    /** The teams one can join. */
    public final Set<String> teams = new TreeSet<String>(Collections.singleton("600"));

    public PvOutputPortal() {
        super("pvoutput.org", 80, "/service/r2/");
    }

    public static class PvSystem extends PlantData {
        public final String apiKey, id, name;
        public final int size;
        public int inverters = 1, interval = 5;
        public String exportTariff = "0.287", installDate = "20120517";
        public final Set<String> teams = Collections.synchronizedSet(new TreeSet<String>());

        PvSystem(String apiKey, String id, String name, int size) {
            this.apiKey = apiKey;
            this.id = id;
            this.name = name;
            this.size = size;
        }
    }

    /** Adds a system of size W, reached with that API key and system id. */
    public PvSystem system(String apiKey, String id, String name, int size) {
        PvSystem s = new PvSystem(apiKey, id, name, size);
        systems.add(s);
        return s;
    }

    @Override
    protected Answer answer(Request r) throws Exception {
        PvSystem s = null;
        for (PvSystem c : systems)
            if (c.id.equals(r.header("X-Pvoutput-SystemId")))
                s = c;
        if (s == null)
            return text(401, "Unauthorized 401: Invalid System ID");
        if (!s.apiKey.equals(r.header("X-Pvoutput-Apikey")))
            return text(401, "Unauthorized 401: Invalid API Key");
        StringBuilder b = new StringBuilder();
        if (r.path.equals("getsystem.jsp")) {
            b.append(s.name).append(',').append(s.size).append(",4000,").append(s.size / 250).append(",250,Solar,")
                    .append(s.inverters).append(',').append(s.size).append(",Inverter,N,30.0,No,").append(s.installDate)
                    .append(",50.0,8.0,").append(s.interval);
            if ("1".equals(r.query.get("tariffs")))
                b.append(';').append(s.exportTariff).append(",0.25,0.0,0.0,0.0,0.0");
            if ("1".equals(r.query.get("teams")))
                b.append(';').append(String.join(",", new ArrayList<String>(s.teams)));
            if ("1".equals(r.query.get("donations")))
                b.append(";0");
        } else if (r.path.equals("jointeam.jsp")) {
            String team = String.valueOf(r.query.get("tid"));
            if (!teams.contains(team))
                return text(400, "Bad request 400: Invalid team");
            if (!s.teams.add(team))
                return text(400, "Bad request 400: Already a member of team");
            b.append("You have joined team ").append(team);
        } else if (r.path.equals("getoutput.jsp")) {
            String from = String.valueOf(r.query.get("df")), to = String.valueOf(r.query.get("dt"));
            for (Map.Entry<String, Double> e : s.energy.descendingMap().entrySet()) {
                String day = e.getKey().replace("-", "");
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0)
                    b.append(b.length() > 0 ? ";" : "").append(day).append(',').append(Math.round(e.getValue()))
                            .append(',').append(String.format(java.util.Locale.US, "%.3f", e.getValue() / s.size)).append(",0,0");
            }
            if (b.length() == 0)
                return text(400, "Bad request 400: No output found");
        } else if (r.path.equals("getstatus.jsp")) {
            String d = String.valueOf(r.query.get("d"));
            if (!d.matches("\\d{8}"))
                return text(400, "Bad request 400: Invalid date");
            List<String> lines = new ArrayList<String>();
            double wh = 0;
            for (Map.Entry<String, Double> e : s.powerOf(d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6)).entrySet()) {
                wh += e.getValue() * s.interval / 60;
                String kwhPerKw = String.format(java.util.Locale.US, "%.3f", wh / s.size);
                lines.add(0, d + "," + e.getKey() + "," + Math.round(wh) + "," + kwhPerKw + "," + Math.round(e.getValue()) + ","
                        + Math.round(e.getValue()) + "," + kwhPerKw);
            }
            if (lines.isEmpty())
                return text(400, "Bad request 400: No status found");
            int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : 30;
            b.append(String.join(";", lines.subList(0, Math.min(limit, lines.size()))));
        } else {
            return text(404, "Not found");
        }
        return text(200, b.toString());
    }
}
