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
     * Display label for the logger connection; "NA" while no connection is known.
     */
    public String getStatusText() {
        final String none = "NA";
        if (bStatus == null) {
           return none;
        }

        String result;

        final int type = bStatus.connType;
        // The label comes from settings keyed by the connection type.
        result = MyApp.settings.valueAt(type);
        // Only for these two logger kinds is the model string from the details appended, trimmed,
        // after one space; skipped when details or the model are missing.
        if (isLoggerSolarlog(type) || isLoggerCommercial(type)) {
            if ((bDetails != null) && (bDetails.slType != null)) {
                result = result + " " + bDetails.slType.trim();
            }
        }

        return result;
    }

    // fixed interval in the special state, otherwise the plant's own interval
    public int getRefreshSeconds() {
        // -1 when there is neither a special state nor details, so no usable interval is given.
        int result = -1;

        final boolean hasSpecialState = hasSpecialState();
        if (hasSpecialState) {
            // 600 seconds, i.e. ten minutes.
            result = 600;
        } else if (bDetails != null) {
            result = bDetails.interval;
        }

        return result;
    }

    /**
     * This and each state check below is false while bStatus is null and looks only at the
     * connection type.
     */
    public boolean hasSpecialState() {
        return ((bStatus != null) && isLoggerSunwatch(bStatus.connType));
    }

    public boolean isAlarm() {
        return ((bStatus != null) && isLoggerSolarlog(bStatus.connType));
    }

    public boolean isSleeping() {
        return ((bStatus != null) && isLoggerCommercial(bStatus.connType));
    }

    public boolean isNoData() {
        return ((bStatus != null) && isLoggerSlCompatible(bStatus.connType));
    }

    public boolean isPending() {
        return ((bStatus != null) && isLoggerSunnyExplorer(bStatus.connType));
    }

    public boolean isUnknown() {
        return ((bStatus != null) && isLoggerPvOutput(bStatus.connType));
    }

    /**
     * Null or empty text is dropped; each kept message records this state as its owner.
     */
    public void addMessage(final String message, final boolean errOrWarn) {
        if ((message != null) && (message.length() >= 1)) {
            final StateMessage stateMessage = new StateMessage(this);
            stateMessage.text = message;
            stateMessage.critical = errOrWarn;
            messages.add(stateMessage);
        }
    }

    // fields
    public boolean bLoaded = false;
    public boolean bBusy = false;
    /**
     * Null until a connection is loaded; getStatusText then returns "NA".
     */
    public Connection bStatus = null;
    public BaseVars bDetails;

    public ValueSeries bData;
    public ArrayList<ValueSeries> bHistory;
    public ArrayList<PlantDetailCall> bDateInfo;
    public PlantDetailCall bCurrentDetail;

    public List<StateMessage> messages = new ArrayList<>();
    public String bTitle = "N/A";

    public boolean loadFailed;
    public Exception loadError;

    public RefuPlant[] plants;
    public RefuPlant singleplant;

}
