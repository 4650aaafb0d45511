/*
 * Gathers what is known about one plant: its connection status, details, server info history,
 * detail calls, the plants read from a REFU log, and a list of messages. The logger checks, the
 * status text and the refresh interval are all worked out from status.loggerType through the
 * SettingsHelper checks and the type names in MyApp.settings. Callers must set status before the
 * text or the checks say more than "NA" or false. For a non-SunWatch logger, detail must also be
 * set before a refresh interval other than -1 appears.
 */
package de.obsania.sunwatcher.model;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.refulog.RefuPlant;
import de.obsania.sunwatcher.model.suntrol.plant.PlantDetailCall;

import java.util.ArrayList;
import java.util.List;

import static de.obsania.sunwatcher.util.SettingsHelper.isLoggerCommercial;
import static de.obsania.sunwatcher.util.SettingsHelper.isLoggerPvOutput;
import static de.obsania.sunwatcher.util.SettingsHelper.isLoggerSlCompatible;
import static de.obsania.sunwatcher.util.SettingsHelper.isLoggerSolarlog;
import static de.obsania.sunwatcher.util.SettingsHelper.isLoggerSunnyExplorer;
import static de.obsania.sunwatcher.util.SettingsHelper.isLoggerSunwatch;

public final class PlantState {

    /**
     * Starts from the settings' name for the logger type. For Solarlog or commercial types it then
     * adds the trimmed slType from detail, when there is one; for example, a type name N and an
     * slType of " 1200 " give "N 1200".
     */
    public String getStatusText() {
        final String none = "NA";
        if (status == null) {
           return none;
        }

        String result;

        final int type = status.loggerType;
        result = MyApp.settings.getLoggerTypeName(type);
        // All other logger types get the bare type name, even when detail carries an slType.
        if (isLoggerSolarlog(type) || isLoggerCommercial(type)) {
            if ((detail != null) && (detail.slType != null)) {
                result = result + " " + detail.slType.trim();
            }
        }

        return result;
    }

    // fixed interval for a SunWatch, otherwise the plant's own interval
    public int getRefreshSeconds() {
        // -1 when it is no SunWatch and has no details, so no usable interval is given.
        int result = -1;

        // The SunWatch check comes first, so 600 is returned even when detail holds its own
        // interval.
        if (isSunwatch()) {
            result = 600;
        } else if (detail != null) {
            result = detail.interval;
        }

        return result;
    }

    /**
     * This and each logger check below is false while status is null and looks only at the
     * logger type.
     */
    public boolean isSunwatch() {
        return ((status != null) && isLoggerSunwatch(status.loggerType));
    }

    public boolean isSolarlog() {
        return ((status != null) && isLoggerSolarlog(status.loggerType));
    }

    public boolean isCommercial() {
        return ((status != null) && isLoggerCommercial(status.loggerType));
    }

    public boolean isSlCompatible() {
        return ((status != null) && isLoggerSlCompatible(status.loggerType));
    }

    public boolean isSunnyExplorer() {
        return ((status != null) && isLoggerSunnyExplorer(status.loggerType));
    }

    public boolean isPvOutput() {
        return ((status != null) && isLoggerPvOutput(status.loggerType));
    }

    /**
     * A null or empty message is dropped without notice. Otherwise the message is appended in call
     * order, duplicates included, and the new StateMessage records this state as its owner.
     */
    public void addMessage(final String message, final boolean ok) {
        if ((message != null) && (message.length() >= 1)) {
            final StateMessage stateMessage = new StateMessage(this);
            stateMessage.text = message;
            stateMessage.ok = ok;
            messages.add(stateMessage);
        }
    }

    // fields
    public boolean loaded = false;
    public boolean autoCorrected = false;
    /**
     * Null until assigned, and every logger check, as well as getStatusText, depends on it.
     */
    public Connection status = null;
    public BaseVars detail;

    public ServerInfo latest;
    public ArrayList<ServerInfo> history;
    public ArrayList<PlantDetailCall> detailCalls;
    public PlantDetailCall detailCall;

    /**
     * Created non-null up front so addMessage can append to it without a check.
     */
    public List<StateMessage> messages = new ArrayList<>();
    public String label = "N/A";

    public boolean inTeam;
    public Exception error;

    public RefuPlant[] plants;
    public RefuPlant plant;

}
