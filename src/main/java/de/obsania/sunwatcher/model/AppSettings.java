/*
 * Holds the settings of one plant: connection and logger fields as public members, plus extra
 * options kept in a Properties table. toCompressedXml and fromCompressedXml turn that table into
 * gzip-compressed XML bytes and back, and each setter and getter pair reads and writes one string
 * key in the same table. Logger-type checks compare loggerType with fixed numbers, and
 * getResolvedName picks its hashing route from one of them.
 */
package de.obsania.sunwatcher.model;

import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Settings for one plant. Identity is id alone (see equals and hashCode), and extra options
 * live in properties.
 */
public final class AppSettings {

    public long id = 0;
    public String name = "";
    public String url = "";
    public String serialNumber = "";

    public String loggerPassword = "";

    public String userName;
    public String password;
    public String ftpRemoteDir;
    public int loggerType;

    public String localDir;
    public int connType;

    public int inverterCount = 0;
    public int peakPower = -1;
    public int chartColor = -1;
    // Farben je Index, siehe valueAt
    public int color0 = -1;
    public int color1 = -1;
    public int color2 = -1;
    public int color3 = -1;
    public int color4 = -1;
    public int color5 = -1;

    public String loggerName;

    public double feedInTariff;
    public int expectedYield;
    /**
     * Twelve entries, one per month, allocated with each instance.
     */
    public double[] monthValues = new double[12];
    public double scaleFactor;
    public double correctionFactor;
    private String resolvedName = null;

    public int installYear;
    public int installMonth;
    public int installDay;

    public int refreshRate;

    public String currency;
    public String ftpHost;

    // Zusatzoptionen, gespeichert als gzip-komprimiertes XML
    private Properties properties = new Properties();

    /**
     * Fields keep their declared defaults, so two fresh instances both have id 0 and compare
     * equal.
     */
    public AppSettings() {
    }

    // Farbe je Index modulo 6; ab Index 6 wird je Sechserblock einmal abgedunkelt
    public int valueAt(int index) {
        // Starting with color0 means a negative index, whose remainder is negative and matches no
        // branch below, falls back to it.
        int value = color0;
        if (index % 6 == 0) {
            value = color0;
        }
        if (index % 6 == 1) {
            value = color1;
        }
        if (index % 6 == 2) {
            value = color2;
        }
        if (index % 6 == 3) {
            value = color3;
        }
        if (index % 6 == 4) {
            value = color4;
        }
        if (index % 6 == 5) {
            value = color5;
        }
        if (index >= 6) {
            // Example: index 14 gives 14 % 6 = 2, so color2, and 14 / 6 = 2 darkening passes;
            // index 5 is used as is.
            index /= 6;
            // darken the color
            for (int i = 0; i < index; i++) {
                value = SettingsHelper.darkenColor(value);
            }
        }
        return value;
    }

    public byte[] toCompressedXml() {
        if (properties == null) {
            properties = new Properties();
        }

        byte[] data = null;
        GZIPOutputStream zipped = null;
        ByteArrayOutputStream byteStream;
        try {
            byteStream = new ByteArrayOutputStream(1024);
            zipped = new GZIPOutputStream(byteStream);
            // Closing the gzip stream before toByteArray writes the compressed trailer; reading
            // the bytes first would give an incomplete archive.
            properties.storeToXML(zipped, null);
            zipped.close();
            data = byteStream.toByteArray();
        } catch (Exception e) {
            if (MyApp.debuggable) Log.e("SunWatcher", "getBytesFromProps", e);
        } finally {
            SettingsHelper.closeQuietly(zipped);
        }
        return data;
    }

    public void fromCompressedXml(byte[] data) {
        // Null input is ignored. Loaded keys are added to or overwrite those already in the table,
        // and keys absent from the data stay.
        if (data != null) {
            GZIPInputStream zipped = null;
            try {
                zipped = new GZIPInputStream(new ByteArrayInputStream(data));
                properties.loadFromXML(zipped);
            } catch (Exception e) {
                if (MyApp.debuggable) Log.e("SunWatcher", "setPropsFromBytes", e);
            } finally {
                SettingsHelper.closeQuietly(zipped);
            }
        }
    }

    public void setBlobStorage(boolean use) {
        // Stored as the text true or false; an absent key reads as false in isBlobStorage because
        // parseBoolean treats null as false.
        properties.put("blob_storage", Boolean.toString(use));
    }

    public boolean isBlobStorage() {
        return Boolean.parseBoolean(properties.getProperty("blob_storage"));
    }

    public void setHttpAuth(boolean use, String user, String pwd) {
        // Properties rejects null values, so user and pwd must be non-null here.
        properties.put("http_auth", Boolean.toString(use));
        properties.put("http_user", user);
        properties.put("http_pwd", pwd);
    }

    public boolean isHttpAuth() {
        return Boolean.parseBoolean(properties.getProperty("http_auth"));
    }

    public String getHttpUser() {
        return properties.getProperty("http_user");
    }

    public String getHttpPwd() {
        return properties.getProperty("http_pwd");
    }

    public void setSolarlogDaysHist(boolean use) {
        properties.put("solarlog_days_hist", Boolean.toString(use));
    }

    public boolean isSolarlogDaysHist() {
        return Boolean.parseBoolean(properties.getProperty("solarlog_days_hist"));
    }

    public void setPowerdogTz(String timezone) {
        properties.put("powerdog_tz", timezone);
    }

    public String getPowerdogTz() {
        return properties.getProperty("powerdog_tz");
    }

    public void setPvoutputIntraday(boolean use, String requestDelay) {
        properties.put("pvoutput_intraday", Boolean.toString(use));

        // Verzögerung in Sekunden, nur 1..15 erlaubt, sonst 1
        String delay;
        try {
            // Trimming first lets " 5 " be stored as "5"; a null requestDelay throws inside the
            // try and also ends as "1", as do "20" and "abc".
            delay = requestDelay.trim();
            int parsed = Integer.parseInt(delay);
            if (parsed < 1 || parsed > 15) {
                delay = "1";
            }
        } catch (Exception e) {
            delay = "1";
        }

        properties.put("pvoutput_request_delay", delay);
    }

    public boolean isPvoutputIntradayOr(boolean f) {
        // The stored value wins; f is used only when the key has never been set.
        return Boolean.parseBoolean(properties.getProperty("pvoutput_intraday", Boolean.toString(f)));
    }

    public boolean isPvoutputIntraday() {
        return Boolean.parseBoolean(properties.getProperty("pvoutput_intraday"));
    }

    public String getPvoutputRequestDelay() {
        return properties.getProperty("pvoutput_request_delay", "1");
    }

    public long getPvoutputRequestDelayMillis() {
        long delayMillis = 1000;
        // Example: a stored delay of 5 gives 1000 * 5 = 5000 ms; with no key the default 1 gives
        // 1000 ms.
        delayMillis *= Long.parseLong(properties.getProperty("pvoutput_request_delay", "1"));
        return delayMillis;
    }

    public void setSmaMonthdata(boolean use) {
        properties.put("sma_monthdata", Boolean.toString(use));
    }

    public boolean isSmaMonthdata() {
        // Unlike the other flags, this one reads as true when the key is absent.
        return Boolean.parseBoolean(properties.getProperty("sma_monthdata", Boolean.toString(true)));
    }


    public String getDisplayName() {
        // Plants whose blob storage flag is not true get the suffix (legacy).
        return isBlobStorage() ? name : name + " (legacy)";
    }

    public boolean isKnownDevice() {
        // Any positive loggerType counts as known; 0 and negatives do not.
        return loggerType > 0;
    }

    public boolean isSunwatch() {
        return loggerType == 1;
    }

    public boolean isSolarlog() {
        return loggerType == 2;
    }

    public boolean isSolarview() {
        return loggerType == 3;
    }

    public boolean isSolarviewWin() {
        return loggerType == 8;
    }

    public boolean isSlCompatible() {
        return loggerType == 6;
    }

    public boolean isSunnyExplorer() {
        return loggerType == 4;
    }

    public boolean isSunnyBeam() {
        return loggerType == 5;
    }

    public boolean isSunnyWebboxBt() {
        return loggerType == 7;
    }

    public boolean isWebbox() {
        return loggerType == 9;
    }

    public boolean isPowerdog() {
        return loggerType == 10;
    }

    public boolean isCommercial() {
        return loggerType == 11;
    }

    public boolean isPvLog() {
        return loggerType == 12;
    }

    public boolean isRefulog() {
        return loggerType == 15;
    }

    public String getResolvedName() {
        // Computed on the first call only. Later changes to the name, password or loggerType do
        // not update the result.
        if (resolvedName == null) {
            // Only loggerType 15 hashes userName and password together; every other type derives
            // the value from loggerPassword. A null result leaves nothing cached, so the next call
            // computes again.
            if (isRefulog()) {
                resolvedName = SettingsHelper.computeRefuHash(this.userName, this.password);
            } else {
                resolvedName = SettingsHelper.md5Hex(this.loggerPassword);
            }
        }
        return resolvedName;
    }

    public String toString() {
        // Returns the raw name, without the legacy suffix of getDisplayName.
        return name;
    }

    /**
     * Hashes id alone, to stay consistent with equals.
     */
    public int hashCode() {
        return Long.valueOf(this.id).hashCode();
    }

    public boolean equals(Object obj) {
        try {
            // A null or non-AppSettings argument makes the cast or field access throw, which is
            // caught and returns false.
            return this.id == ((AppSettings) obj).id;
        } catch (Exception e) {
            return false;
        }
    }
}
