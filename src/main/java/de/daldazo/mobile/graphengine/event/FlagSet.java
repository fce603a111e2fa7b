/*
 * Accumulates change kinds as bits in one int: addFlags ORs bits in, clearFlags resets to EMPTY,
 * and isDirty stays true while any bit is set.
 */
package de.daldazo.mobile.graphengine.event;

public class FlagSet {
    public static int EMPTY = 0x0;
    public static int FLAG_VIEWPORT = 0x01;
    public static int FLAG_SERIES = 0x02;
    public static int FLAG_LAYOUT = 0x04;
    public static int FLAG_ALL = 0x0F;
    private int flags;

    public FlagSet(int flags) {
        this.flags = flags;
    }

    /**
     * True only when every bit of the argument is set, so hasFlag(EMPTY) is always true.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void clearFlags() {
        flags = EMPTY;
    }

    public boolean isDirty() {
        return flags != EMPTY;
    }

    public void addFlags(int flag) {
        flags |= flag;
    }
}
