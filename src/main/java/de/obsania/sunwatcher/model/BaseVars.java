/*
 * Mutable holder of base values read from a logger, where -1 and null mark values not yet known.
 */
package de.obsania.sunwatcher.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.SortedMap;

public final class BaseVars {
    public int inverterCount;
    public int power;
    public String type;
    public Date date;
    public SortedMap<Integer, ArrayList<String>> extraMap;
    public String firmware;
    public String firmwareDate;
    public String slType;
    public int interval;
    public double factor;

    public int sollYear;
    public int remuneration;

    public int[] values;

    /**
     * Every int field starts at -1 and every object field, the values array included, at null,
     * while factor starts at 1.0 so multiplying by it leaves a value unchanged until it is set.
     */
    public BaseVars() {
        inverterCount = -1;
        power = -1;
        type = null;
        date = null;
        values = null;
        sollYear = -1;
        remuneration = -1;
        firmware = null;
        firmwareDate = null;
        slType = null;
        interval = -1;
        factor = 1.0d;
        extraMap = null;
    }

    public String toString() {
        // Only the eight scalar fields appear; type, date, factor, values and extraMap are left
        // out.
        return "BaseVars{" +
                "" + inverterCount + "(mAnzahlWR)" +
                ", " + power + "(mLeistung)" +
                ", " + interval + "(mIntervall)" +
                ", " + sollYear + "(mSollYearKWP)" +
                ", " + remuneration + "(mVerguetung)" +
                ", " + firmware + "(mFirmware)" +
                ", " + firmwareDate + "(mFirmwareDate)" +
                ", " + slType + "(mSLTyp)" +
                '}';
    }
}
