package de.dravozo.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * A Date that also carries a time zone offset from GMT in milliseconds, fixed when the object is
 * constructed.
 */
public class DateTZ extends Date {

    private static final long serialVersionUID = 4194607758267831147L;

    private final int offset;

    /**
     * Default constructor, fills the time zone based on the default time zone.
     */
    public DateTZ() {
        super();
        // Offset of the default zone at this instant, so daylight saving in effect at that moment
        // is included.
        this.offset = TimeZone.getDefault().getOffset(getTime());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Date#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the same instant and the same offset; one instant recorded in two zones gives
        // unequal values.
        if (!super.equals(obj) || !(obj instanceof DateTZ)) {
            return false;
        }
        DateTZ other = (DateTZ) obj;
        if (offset != other.offset) {
            return false;
        }

        return true;
    }

    public int getOffset() {
        return offset;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Date#hashCode()
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = super.hashCode();
        // The offset is mixed into the hash so that it stays consistent with equals.
        result = prime * result + offset;
        return result;
    }

    /**
     * Constructs the date based on a long and fills the time zone based on the default time zone.
     * 
     * @param date
     *            The date in milliseconds since January 1, 1970, 00:00:00 GMT.
     */
    public DateTZ(final long date) {
        super(date);
        // The offset is taken for the given instant, not for the current time.
        this.offset = TimeZone.getDefault().getOffset(date);
    }

    /**
     * Constructs the date based on a long and the time zone offset.
     * 
     * @param date
     *            The date in milliseconds since January 1, 1970, 00:00:00 GMT.
     * @param offset
     *            The offset from GMT.
     */
    public DateTZ(final long date, final int offset) {
        super(date);
        // The offset is stored as given, without any range check.
        this.offset = offset;
    }

}
