/*
 * Stand-in for the REFUlog portal's API, for tests and runs on this machine:
 * http://ds.aesitelink.de/rest/v3/ answers, where H = md5(lower-case user + "REFU" + password) in hex
 * and S, E are Unix seconds (the range's first and last second, GMT),
 *   users/authenticate?username=U&password=H        → {"Username","FirstName","LastName","IsAdmin"}
 *   user/<U>/plants/search/paged?password=H&pagesize=N → [{ID, Name, GeneratorOutput (kWp), FeedInTariff,
 *                                                        CurrencySymbol, TimeZone, SumInverters}] (at most N)
 *   plant/<id>/data/Year/IdealEnergy?username=U&password=H&start=S&end=E → the 12 months of S's year
 *   plant/<id>/data/Year/DailyYield?…  → one value (kWh) per month in [S, E]
 *   plant/<id>/data/Month/DailyYield?… → one value (kWh) per day in [S, E] (also for Day)
 *   plant/<id>/data/Day/ACPower?…      → one value (W) per reading in [S, E]
 * each value as {"DateUnixFormat":"<Unix seconds of the month's, day's or reading's start>","Value":…},
 * from the users and plants a test puts in (the plant data's days and times are taken as GMT). A wrong
 * user or password gets 401 {"Message":…}; a plant the user doesn't have, or an unknown period or
 * value, 404 {"Message":…}; a missing or bad start/end 400 {"Message":…}.
 */
package portal;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class RefulogPortal extends Portal {
    public final List<User> users = new CopyOnWriteArrayList<User>();

    public RefulogPortal() {
        super("ds.aesitelink.de", 80, "/rest/v3/");
    }

    public static class User {
        public final String name, password;
        public String firstName = "Sunny", lastName = "Miller";
        public final List<Plant> plants = new ArrayList<Plant>();

        User(String name, String password) {
            this.name = name;
            this.password = password;
        }

        /** Adds a plant of the user's of generatorOutput kWp (0: a plant without output). */
        public Plant plant(long id, String name, double generatorOutput) {
            Plant p = new Plant(id, name, generatorOutput);
            plants.add(p);
            return p;
        }
    }

    public static class Plant extends PlantData {
        public final long id;
        public final String name;
        public final double generatorOutput;
        public double feedInTariff = 0.287;
        public String currencySymbol = "EUR", timeZone = "Europe/Berlin";
        public int inverters = 1;
        /** The ideal energy of each month, January first, in kWh. */
        public double[] idealEnergy = { 150, 250, 450, 600, 700, 720, 730, 650, 500, 330, 180, 120 };

        Plant(long id, String name, double generatorOutput) {
            this.id = id;
            this.name = name;
            this.generatorOutput = generatorOutput;
        }
    }

    /** Adds a user: name and password. */
    public User user(String name, String password) {
        User u = new User(name, password);
        users.add(u);
        return u;
    }

    @Override
    protected Answer answer(Request r) throws Exception {
        String[] s = r.segments;
        String userName = r.segment(0).equals("user") ? r.segment(1) : r.query.get("username");
        User user = null;
        for (User u : users)
            if (u.name.equalsIgnoreCase(userName) && hash(u).equals(r.query.get("password")))
                user = u;
        if (user == null)
            return message(401, "Authorization has been denied for this request.");
        if (r.path.equals("users/authenticate"))
            return json(200, object("Username", user.name, "FirstName", user.firstName, "LastName", user.lastName, "IsAdmin", false));
        if (r.segment(0).equals("user") && s.length == 5 && r.path.endsWith("/plants/search/paged")) {
            int size = r.query.containsKey("pagesize") ? Integer.parseInt(r.query.get("pagesize")) : 10;
            List<Object> plants = new ArrayList<Object>();
            for (Plant p : user.plants.subList(0, Math.min(size, user.plants.size())))
                plants.add(object("ID", p.id, "Name", p.name, "GeneratorOutput", p.generatorOutput, "FeedInTariff", p.feedInTariff,
                        "CurrencySymbol", p.currencySymbol, "TimeZone", p.timeZone, "SumInverters", p.inverters));
            return json(200, plants);
        }
        Plant plant = null;
        for (Plant p : user.plants)
            if (r.segment(0).equals("plant") && String.valueOf(p.id).equals(r.segment(1)))
                plant = p;
        if (plant == null || s.length != 5 || !r.segment(2).equals("data"))
            return message(404, "Plant not found");
        long start, end;
        try {
            start = Long.parseLong(r.query.get("start"));
            end = Long.parseLong(r.query.get("end"));
        } catch (NumberFormatException e) {
            return message(400, "The request is invalid: start and end must be Unix times");
        }
        String period = s[3], value = s[4];
        List<Object> values = new ArrayList<Object>();
        if (period.equals("Year") && value.equals("IdealEnergy")) {
            String year = format("yyyy", start);
            for (int m = 0; m < 12; m++)
                values.add(value(parse("yyyy-MM", String.format("%s-%02d", year, m + 1)), plant.idealEnergy[m]));
        } else if (value.equals("DailyYield") && period.matches("Year|Month|Day")) {
            Map<String, Double> sums = period.equals("Year") ? plant.monthsOf("") : plant.energy;
            for (Map.Entry<String, Double> e : sums.entrySet())
                add(values, start, end, parse(period.equals("Year") ? "yyyy-MM" : "yyyy-MM-dd", e.getKey()), e.getValue() / 1000);
        } else if (value.equals("ACPower") && period.equals("Day")) {
            for (Map.Entry<String, Double> e : plant.power.entrySet())
                add(values, start, end, parse("yyyy-MM-dd HH:mm", e.getKey()), e.getValue());
        } else {
            return message(404, "No data for " + period + "/" + value);
        }
        return json(200, values);
    }

    private static void add(List<Object> values, long start, long end, long time, double value) {
        if (time >= start && time <= end)
            values.add(value(time, value));
    }

    private static Map<String, Object> value(long time, double value) {
        return object("DateUnixFormat", String.valueOf(time), "Value", value);
    }

    private static SimpleDateFormat gmt(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    private static long parse(String pattern, String time) throws Exception {
        return gmt(pattern).parse(time).getTime() / 1000;
    }

    private static String format(String pattern, long time) {
        return gmt(pattern).format(new java.util.Date(time * 1000));
    }

    /** The password hash the app sends: md5 of the lower-case user name, "REFU" and the password. */
    private static String hash(User u) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((u.name.toLowerCase() + "REFU" + u.password).getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static Answer message(int status, String message) {
        return json(status, object("Message", message));
    }
}
