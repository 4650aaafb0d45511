/*
 * Stand-in for the SunTrol portal's API, for tests and runs on this machine:
 * http://api.suntrol-portal.com/en/ answers
 *   accesstoken/SuntrolMobile/<user>/<password>          → {"accesstoken":"…"}
 *   plants/filter/profile/own,observed/accesstoken/<t>   → {"own":[{pid,name,city,postcode}],"observed":[…]}
 *   plant/<pid>/detail/accesstoken/<t>                   → {pid,name,power:"4.50 kWp",city,postcode,country,commissioning}
 *   plant/<pid>/output/<y>/<m>/<d>/data/accesstoken/<t>  → {"data":[{"label":"8:05 AM","value":kW}]}
 *   plant/<pid>/output/<y>/<m>/data/accesstoken/<t>      → {"data":[{"label":"1","value":kWh}]} per day
 *   plant/<pid>/output/<y>/data/accesstoken/<t>          → {"data":[{"label":"Jan","value":kWh}]} per month
 * from the users and plants a test puts in. A wrong user or password, or an unknown token, gets
 * 401 {"error":…}; a plant the token's user neither owns nor observes gets 404 {"error":…}.
 */
package portal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the portal's endpoints from the users and plants a test registers with user, own and
 * observed, instead of from real accounts; some fields that the real service reports per plant are
 * fixed or defaulted here, such as the Freiburg city, postcode and commissioning date that every
 * new plant starts with.
 */
public class SuntrolPortal extends Portal {
    public final List<User> users = new CopyOnWriteArrayList<User>();

    public SuntrolPortal() {
        super("api.suntrol-portal.com", 80, "/en/");
    }

    public static class User {
        public final String name, password, token;
        public final List<Plant> own = new ArrayList<Plant>(), observed = new ArrayList<Plant>();

        User(String name, String password) {
            this.name = name;
            this.password = password;
            token = String.format("%08x", (name + "/" + password).hashCode());
        }

        /** Adds a plant of the user's own of wattPeak W. */
        public Plant own(long pid, String name, int wattPeak) {
            Plant p = new Plant(pid, name, wattPeak);
            own.add(p);
            return p;
        }

        /** Adds a plant the user observes. */
        public Plant observed(long pid, String name, int wattPeak) {
            Plant p = new Plant(pid, name, wattPeak);
            observed.add(p);
            return p;
        }
    }

    public static class Plant extends PlantData {
        public final long pid;
        public final String name;
        public final int wattPeak;
        public String city = "Freiburg", postcode = "79100", commissioning = "17.05.2012";

        Plant(long pid, String name, int wattPeak) {
            this.pid = pid;
            this.name = name;
            this.wattPeak = wattPeak;
        }

        Map<String, Object> overview() {
            return object("pid", pid, "name", name, "city", city, "postcode", postcode);
        }
    }

    public User user(String name, String password) {
        User u = new User(name, password);
        users.add(u);
        return u;
    }

    @Override
    protected Answer answer(Request r) throws Exception {
        String[] s = r.segments;
        if (r.segment(0).equals("accesstoken") && s.length == 4) {
            for (User u : users)
                if (r.segment(1).equals("SuntrolMobile") && u.name.equals(s[2]) && u.password.equals(s[3]))
                    return json(200, object("accesstoken", u.token));
            return json(401, object("error", "Wrong user name or password"));
        }
        User user = null;
        if (s.length >= 2 && s[s.length - 2].equals("accesstoken"))
            for (User u : users)
                if (u.token.equals(s[s.length - 1]))
                    user = u;
        if (user == null)
            return json(401, object("error", "Invalid access token"));
        if (r.path.startsWith("plants/filter/profile/") && s.length == 6) {
            Map<String, Object> lists = object();
            for (String profile : s[3].split(",")) {
                List<Object> l = new ArrayList<Object>();
                for (Plant p : profile.equals("own") ? user.own : profile.equals("observed") ? user.observed : new ArrayList<Plant>())
                    l.add(p.overview());
                lists.put(profile, l);
            }
            return json(200, lists);
        }
        if (!r.segment(0).equals("plant"))
            return json(404, object("error", "Not found"));
        Plant plant = null;
        List<Plant> all = new ArrayList<Plant>(user.own);
        all.addAll(user.observed);
        for (Plant p : all)
            if (String.valueOf(p.pid).equals(r.segment(1)))
                plant = p;
        if (plant == null)
            return json(404, object("error", "Plant not found"));
        if (r.segment(2).equals("detail") && s.length == 5) {
            Map<String, Object> detail = plant.overview();
            detail.put("power", String.format(Locale.US, "%.2f kWp", plant.wattPeak / 1000.0));
            // Every plant is reported in Germany, a fixed value, whereas the real service gives
            // each plant's own country.
            detail.put("country", "Germany");
            detail.put("commissioning", plant.commissioning);
            return json(200, detail);
        }
        if (!r.segment(2).equals("output") || s.length < 7 || s.length > 9 || !s[s.length - 3].equals("data"))
            return json(404, object("error", "Not found"));
        List<Object> data = new ArrayList<Object>();
        String year = s[3];
        if (s.length == 9) {
            String day = String.format("%s-%02d-%02d", year, Integer.parseInt(s[4]), Integer.parseInt(s[5]));
            SimpleDateFormat in = new SimpleDateFormat("HH:mm", Locale.US), out = new SimpleDateFormat("h:mm a", Locale.US);
            for (Map.Entry<String, Double> e : plant.powerOf(day).entrySet())
                data.add(object("label", out.format(in.parse(e.getKey())), "value", e.getValue() / 1000));
        } else if (s.length == 8) {
            for (Map.Entry<String, Double> e : plant.daysOf(String.format("%s-%02d", year, Integer.parseInt(s[4]))).entrySet())
                data.add(object("label", String.valueOf(Integer.parseInt(e.getKey())), "value", e.getValue() / 1000));
        } else {
            String[] names = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
            for (Map.Entry<String, Double> e : plant.monthsOf(year).entrySet())
                data.add(object("label", names[Integer.parseInt(e.getKey()) - 1], "value", e.getValue() / 1000));
        }
        return json(200, object("data", data));
    }
}
