/*
 * Pairs a value with an inverter and a calendar day; compareStamp orders instances, and equals and
 * hashCode agree with it, so stamps that differ only in value count as one key in sets and maps.
 */
package de.obsania.sunwatcher.model;

/**
 * Ordered by inverter, year, month and day. value is ignored by compareTo, equals and hashCode.
 */
public final class TimeStamp implements Comparable {
    public int month;
    public int year;
    public int inverter;
    public int day;
    public double value;

    public int compareTo(Object object) {
        return compareStamp((TimeStamp) object);
    }

    /**
     * Works in two phases: first decide whether this is greater, then whether it is less, falling
     * back to 0. A null argument counts as smaller and yields 1.
     */
    public int compareStamp(TimeStamp timeStamp2) {
        boolean result;
        int i = 1;
        if (timeStamp2 == null || this.inverter > timeStamp2.inverter) {
            result = true;
        } else {
            result = this.inverter == timeStamp2.inverter && (this.year > timeStamp2.year || (this.year == timeStamp2.year && (this.month > timeStamp2.month || (this.month == timeStamp2.month && this.day > timeStamp2.day))));
        }
        if (result) {
            return 1;
        }
        // Reached only when this is not greater, so once the inverters match, each earlier field
        // is known to be equal; example: 2013-2-15 against 2013-3-1 on the same inverter stops at
        // month and gives -1.
        if (this.inverter < timeStamp2.inverter) {
            i = -1;
        } else if (this.year < timeStamp2.year) {
            i = -1;
        } else if (this.month < timeStamp2.month) {
            i = -1;
        } else {
            i = this.day < timeStamp2.day ? -1 : 0;
        }
        return i;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals. Example: day 15, month 2, inverter 0 and year 2013
        // give 1374321.
        return (( (( (( (31 + this.day) * 31) + this.month) * 31) + this.inverter) * 31) + this.year);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result = false;
            } else if (getClass() != obj.getClass()) {
                result = false;
            } else {
                TimeStamp other = (TimeStamp) obj;
                if (this.day != other.day) {
                    result = false;
                } else if (this.month != other.month) {
                    result = false;
                } else if (this.inverter != other.inverter) {
                    result = false;
                } else if (this.year != other.year) {
                    result = false;
                }
            }
        }
        return result;
    }
}
