package de.obsania.sunwatcher.model;

/**
 * Ordered by year, month, day and hour. value is ignored by compareTo, equals and hashCode.
 */
public final class TimeStamp implements Comparable {
    public int day;
    public int month;
    public int year;
    public int hour;
    public double value;

    public int compareTo(Object object) {
        return compareStamp((TimeStamp) object);
    }

    public int compareStamp(TimeStamp timeStamp2) {
        boolean result;
        int i = 1;
        // A null argument counts as earlier, so the result is 1.
        if (timeStamp2 == null || this.year > timeStamp2.year) {
            result = true;
        } else {
            result = this.year == timeStamp2.year && (this.month > timeStamp2.month || (this.month == timeStamp2.month && (this.day > timeStamp2.day || (this.day == timeStamp2.day && this.hour > timeStamp2.hour))));
        }
        if (result) {
            return 1;
        }
        // Reached only when this stamp is not later, so the first smaller field decides. If all
        // four fields match, the result is 0.
        if (this.year < timeStamp2.year) {
            i = -1;
        } else if (this.month < timeStamp2.month) {
            i = -1;
        } else if (this.day < timeStamp2.day) {
            i = -1;
        } else {
            i = this.hour < timeStamp2.hour ? -1 : 0;
        }
        return i;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals. Example: hour 0, day 1, year 2000 and month 1 give
        // 986483.
        return (( (( (( (31 + this.hour) * 31) + this.day) * 31) + this.year) * 31) + this.month);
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
                if (this.hour != other.hour) {
                    result = false;
                } else if (this.day != other.day) {
                    result = false;
                } else if (this.year != other.year) {
                    result = false;
                } else if (this.month != other.month) {
                    result = false;
                }
            }
        }
        return result;
    }
}
