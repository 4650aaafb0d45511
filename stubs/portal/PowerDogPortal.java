/*
 * Stand-in for the PowerDog portal's API, for tests and runs on this machine:
 * http://api.power-dog.eu/client/ answers
 *   getapikey.php?email=E&pass_md5=M           → "APIKEY:<key>;" (E and md5 of the password known)
 *   index_plain?key=K&date=yyyy-MM-dd&type=powerdogs → "POWERDOG_ID;NAME;…" and one 8-field row per PowerDog
 *   index_plain?key=K&date=D&type=pv[&powerdog=ID]   → "PAC;<max W>", "DateTime;Value", the day's readings
 *   index_plain?…&type=pv-month (D = first of the month) → "DateTime;Value", "dd;Wh" per day
 *   index_plain?…&type=pv-year (D = 1 January)           → "DateTime;Value", "MM;Wh" per month
 * from the accounts and PowerDogs a test puts in; a wrong password, key, PowerDog, date or type
 * gets "ERROR:<reason>". Without powerdog= the account's first PowerDog answers.
 */
package portal;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PowerDogPortal extends Portal {
    public final List<Account> accounts = new CopyOnWriteArrayList<Account>();

    public PowerDogPortal() {
        super("api.power-dog.eu", 80, "/client/");
    }

    public static class Account {
        public final String email, password, key;
        public final List<Dog> dogs = new ArrayList<Dog>();

        Account(String email, String password, String key) {
            this.email = email;
            this.password = password;
            this.key = key;
        }

        /** Adds a PowerDog whose largest power (PAC maximum) is pacMax W. */
        public Dog dog(String id, String name, int pacMax) {
            Dog d = new Dog(id, name, pacMax);
            dogs.add(d);
            return d;
        }
    }

    public static class Dog extends PlantData {
        public final String id, name;
        public final int pacMax;
        public String serial = "PD-0001", timeZone = "Europe/Berlin";

        Dog(String id, String name, int pacMax) {
            this.id = id;
            this.name = name;
            this.pacMax = pacMax;
        }
    }

    /** Adds an account: e-mail, password and the API key the login hands out. */
    public Account account(String email, String password, String key) {
        Account a = new Account(email, password, key);
        accounts.add(a);
        return a;
    }

    @Override
    protected Answer answer(Request r) throws Exception {
        if (r.path.equals("getapikey.php")) {
            for (Account a : accounts)
                if (a.email.equalsIgnoreCase(r.query.get("email")) && md5(a.password).equalsIgnoreCase(r.query.get("pass_md5")))
                    return text(200, "APIKEY:" + a.key + ";\n");
            return text(200, "ERROR:Wrong e-mail or password\n");
        }
        if (!r.path.equals("index_plain"))
            return text(404, "Not found");
        Account account = null;
        for (Account a : accounts)
            if (a.key.equals(r.query.get("key")))
                account = a;
        String date = String.valueOf(r.query.get("date")), type = String.valueOf(r.query.get("type"));
        if (account == null)
            return text(200, "ERROR:Invalid API key\n");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}"))
            return text(200, "ERROR:Invalid date\n");
        StringBuilder b = new StringBuilder();
        if (type.equals("powerdogs")) {
            b.append("POWERDOG_ID;NAME;DESCRIPTION;LOCATION;TIMEZONE;ONLINE;SERIAL;FIRMWARE\n");
            for (Dog d : account.dogs)
                b.append(d.id).append(';').append(d.name).append(";;;").append(d.timeZone).append(";1;").append(d.serial).append(";2.1\n");
            return text(200, b.toString());
        }
        Dog dog = null;
        for (Dog d : account.dogs)
            if (dog == null && (!r.query.containsKey("powerdog") || d.id.equals(r.query.get("powerdog"))))
                dog = d;
        if (dog == null)
            return text(200, "ERROR:Unknown PowerDog\n");
        if (type.equals("pv")) {
            b.append("PAC;").append(dog.pacMax).append('\n').append("DateTime;Value\n");
            for (Map.Entry<String, Double> e : dog.powerOf(date).entrySet())
                b.append(date).append(' ').append(e.getKey()).append(":00;").append(e.getValue()).append('\n');
        } else if (type.equals("pv-month")) {
            b.append("DateTime;Value\n");
            for (Map.Entry<String, Double> e : dog.daysOf(date.substring(0, 7)).entrySet())
                b.append(e.getKey()).append(';').append(e.getValue()).append('\n');
        } else if (type.equals("pv-year")) {
            b.append("DateTime;Value\n");
            for (Map.Entry<String, Double> e : dog.monthsOf(date.substring(0, 4)).entrySet())
                b.append(e.getKey()).append(';').append(e.getValue()).append('\n');
        } else {
            return text(200, "ERROR:Unknown type\n");
        }
        return text(200, b.toString());
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
