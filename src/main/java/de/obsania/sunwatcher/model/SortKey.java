package de.obsania.sunwatcher.model;

// sort key for plant entries, ordered by timestamp, then index
public final class SortKey implements Comparable {
    /**
     * Throws ClassCastException for a non-SortKey argument; a null argument reaches compareByKey.
     */
    @Override
    public int compareTo(Object o) {
        return compareByKey((SortKey) o);
    }

    /**
     * Only statusLevel 0 counts as ok; the default -1 does not.
     */
    public boolean isOk() {
        return (statusLevel == 0);
    }

    /**
     * Uses the same two fields as equals. Example: timestamp 0 and index -1 give 31 * 31 - 1 =
     * 960.
     */
    @Override
    public int hashCode() {
        int result = 31 + (int) (timestamp ^ (timestamp >>> 32));
        return 31 * result + this.index;
    }

    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        try {
            SortKey key2 = (SortKey) o;
            eq = (this.timestamp == key2.timestamp) && (this.index == key2.index);
        } catch (Exception ex) {
            // null or not a SortKey: not equal
        }
        return eq;
    }

    /**
     * A null argument gives +1, so this key sorts after null. Returns 0 exactly when equals is
     * true.
     */
    public int compareByKey(final SortKey that) {
        int result = +1;
        if (that != null) {
            if (this.timestamp > that.timestamp) {
                return 1;
            } else if (this.timestamp < that.timestamp) {
                return -1;
            }

            if (this.index > that.index) {

                return 1;
            } else if (this.index < that.index) {
                return -1;
            }
            result = 0;
        }
        return result;
    }

    // fields
    public long timestamp = 0;
    public int index = -1;
    public int groupId = -1;
    public int rank = -1;
    public int statusLevel = -1;
    public int limit = 1000;

    public String label;
    public String code;
}
