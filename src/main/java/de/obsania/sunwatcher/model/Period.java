/*
 * Navigation periods whose toString returns the matching label from MyApp.settings, so the text
 * follows those settings at each call rather than the constant name.
 */
package de.obsania.sunwatcher.model;

import de.obsania.sunwatcher.MyApp;

public enum Period {

    DAY,
    MONTH,
    YEAR,
    TOTAL;

    public String toString() {
        switch (this) {
            case DAY:
                return MyApp.settings.navModeDay;
            case MONTH:
                return MyApp.settings.navModeMonth;
            case YEAR:
                return MyApp.settings.navModeYear;
            case TOTAL:
                return MyApp.settings.navModeTotal;
            default:
                return "!NavM!";
        }
    }
}
