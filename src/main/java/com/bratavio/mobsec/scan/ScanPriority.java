/*
 * Describes one scan kind by type, id, names and enabled flag, and ranks it by a priority that the
 * constructor derives from the type. Sorting with compareTo puts type 2 and any unlisted type
 * first, then types 6, 5, 3 and 4.
 */
package com.bratavio.mobsec.scan;

public final class ScanPriority implements Comparable {

    /**
     * Orders by ascending priority; a null argument throws NullPointerException and a
     * non-ScanPriority one throws ClassCastException.
     */
    @Override
    public final int compareTo(final Object o) {
        final ScanPriority other = (ScanPriority) o;
        return Integer.valueOf(this.priority).compareTo(Integer.valueOf(other.priority));
    }

    private boolean enabled;

    private int id;
    private int priority;
    private int type;

    private String[] names;

    public ScanPriority(final int type, final int id, final String[] names, final boolean enabled) {
        this.enabled = true;
        this.type = type;
        this.id = id;
        this.names = names;
        this.enabled = enabled;
        // Sort order by scan type
        switch (this.type) {
            case 6:
                this.priority = 1;
                break;
            case 5:
                this.priority = 2;
                break;
            case 3:
                this.priority = 3;
                break;
            case 4:
                this.priority = 4;
                break;
            // Type 2 gets 0, and so does any type outside 2 to 6, such as 1, because the switch
            // has no default.
            case 2:
                this.priority = 0;
                break;
        }
    }

    public final int getType() {
        return this.type;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Returns the array that was passed in, not a copy, so a caller's changes to it show here.
     */
    public final String[] getNames() {
        return this.names;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
