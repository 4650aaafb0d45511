package de.obsania.sunwatcher.model;

// one inverter of a plant (a row of the inverter table), ordered by plant id, then index
public final class InverterEntry implements Comparable {
    /**
     * Throws ClassCastException for a non-InverterEntry argument; a null argument reaches compareByKey.
     */
    @Override
    public int compareTo(Object o) {
        return compareByKey((InverterEntry) o);
    }

    /**
     * Only statusLevel 0 counts as ok; the default -1 does not.
     */
    public boolean isOk() {
        return (statusLevel == 0);
    }

    /**
     * Uses the same two fields as equals. Example: plantId 0 and index -1 give 31 * 31 - 1 =
     * 960.
     */
    @Override
    public int hashCode() {
        int result = 31 + (int) (plantId ^ (plantId >>> 32));
        return 31 * result + this.index;
    }

    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        try {
            InverterEntry key2 = (InverterEntry) o;
            eq = (this.plantId == key2.plantId) && (this.index == key2.index);
        } catch (Exception ex) {
            // null or not a InverterEntry: not equal
        }
        return eq;
    }

    /**
     * A null argument gives +1, so this key sorts after null. Returns 0 exactly when equals is
     * true.
     */
    public int compareByKey(final InverterEntry that) {
        int result = +1;
        if (that != null) {
            if (this.plantId > that.plantId) {
                return 1;
            } else if (this.plantId < that.plantId) {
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
    public long plantId = 0;
    public int index = -1;
    public int groupId = -1;
    public int rank = -1;
    public int statusLevel = -1;
    public int limit = 1000;

    public String label;
    public String code;
}
