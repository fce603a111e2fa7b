package de.dravozo.types;

import de.dravozo.types.impl.AbstractType;

/**
 * This class describes the Dravozo base type <i>time</i>. This type
 * is used to define Dravozo time values and consists of a name,
 * with which this Dravozo time value can be referenced,
 * an optional description and whether the time is local time or not.
 * In addition it can be defined whether this Dravozo time will be
 * mandatory or not.
 *
 */
public final class Time extends AbstractType {

    /**
     * Boolean value indicating that the time value is a local time.
     */
    private final boolean localtime;


    /**
     * The constructor of this class.
     * @param name The name of the Dravozo time.
     * @param description The description of the Dravozo time.
     * @param mandatory Whether the Dravozo time is mandatory or not.
     * @param localtime Boolean value indicating whether the date value is a local time.
     */
    public Time(String name, String description, boolean mandatory,
                boolean localtime) {
        super(name, description, mandatory, 9);
        this.localtime = localtime;
    }


    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The cast relies on super.equals having returned false for any object that is not a Time;
        // otherwise it would throw ClassCastException.
        Time other = (Time) obj;
        // Two times that differ only in the local-time flag are unequal.
        if (localtime != other.localtime)
            return false;
        return true;
    }


    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the flag
        // always changes the hash and stays consistent with equals.
        result = prime * result + (localtime ? 1231 : 1237);
        return result;
    }


    /**
     * Returns true if the Dravozo time value is a local time.
     * @return True if the Dravozo time value is a local time value.
     */
    public boolean isLocalTime() {
        return localtime;
    }


    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Time: ");
        sb.append("name=");
        sb.append(this.getName());
        sb.append(";isLocalTime=");
        sb.append(this.localtime ? "true" : "false");
        sb.append(";description=");
        sb.append((this.getDescription() == null) ? "<n.a.>" : this.getDescription());
        sb.append("]");
        return sb.toString();
    }
}
