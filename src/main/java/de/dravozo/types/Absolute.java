package de.dravozo.types;

import de.dravozo.types.impl.AbstractType;

/**
 * This class describes the Dravozo base type <i>abolute</i>. This type
 * is used to define values in absolute structures. In addition
 * it can be defined whether an absolute is mandatory for an Dravozo
 * entity.
 *
 */
public final class Absolute extends AbstractType {

    /**
     * The (physical) unit of the absolute.
     */
    private final String unit;

    /**
     * The minimum value of the absolute
     */
    private final Double min;

    /**
     * The maximum value of the absolute.
     */
    private final Double max;

    /**
     * The resolution of the absolute.
     */
    private final Double resolution;


    /**
     * The constructor of this class.
     * @param name The name of the Dravozo type.
     * @param description The description of the Expap type.
     * @param mandatory Whether the Dravozo type is mandatory or not.
     * @param unit The (physcical) unit of the absolute.
     * @param min The minimum value of the absolute or null, if no value is defined
     * @param max The maximum value of the absolute or null, if no value is defined
     * @param resolution The resolution of the absolute or null, if no value is defined
     */
    public Absolute(String name, String description, boolean mandatory, String unit, Double min, Double max,
                    Double resolution) {
        // min, max and resolution are stored as given, with null meaning undefined. No ordering
        // between min and max is enforced here.
        super(name, description, mandatory, 0);
        this.unit = unit;
        this.min = min;
        this.max = max;
        this.resolution = resolution;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The cast relies on super.equals having returned false for any object that is not an
        // Absolute; otherwise it would throw ClassCastException.
        Absolute other = (Absolute) obj;
        // Double.equals compares bit patterns, so two NaN bounds count as equal while 0.0 and -0.0
        // do not. A null field equals only null.
        if (max == null) {
            if (other.max != null)
                return false;
        } else if (!max.equals(other.max))
            return false;
        if (min == null) {
            if (other.min != null)
                return false;
        } else if (!min.equals(other.min))
            return false;
        if (resolution == null) {
            if (other.resolution != null)
                return false;
        } else if (!resolution.equals(other.resolution))
            return false;
        if (unit == null) {
            if (other.unit != null)
                return false;
        } else if (!unit.equals(other.unit))
            return false;
        return true;
    }


    /**
     * Returns the maximum value of the absolute.
     * @return The maximum value of the absolute or null, if no value is defined.
     */
    public Double getMax() {
        return max;
    }


    /**
     * Returns the minimum value of the absolute.
     * @return The minimum value of the absolute or null, if no value is defined.
     */
    public Double getMin() {
        return min;
    }


    /**
     * Returns the resolution of the absolute.
     * @return Returns the resolution of the absolute.
     */
    public Double getResolution() {
        return resolution;
    }


    /**
     * Returns the (physical) unit of the absolute.
     * @return The (physical) unit of the absolute.
     */
    public String getUnit() {
        return unit;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Uses the same four fields as equals so that equal objects hash alike, and a null field
        // contributes 0. Keep both methods in step when adding a field.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((max == null) ? 0 : max.hashCode());
        result = prime * result + ((min == null) ? 0 : min.hashCode());
        result = prime * result + ((resolution == null) ? 0 : resolution.hashCode());
        result = prime * result + ((unit == null) ? 0 : unit.hashCode());
        return result;
    }


    /**
     * {@inheritDoc}
     */
    public String toString() {        
        // A null unit, bound or description prints as <n.a.>, but a null name prints as the text
        // null.
        StringBuilder sb = new StringBuilder();
        sb.append("[Absolute: ");
        sb.append("name=");
        sb.append(this.getName());
        sb.append(";unit=");
        sb.append(this.unit == null ? "<n.a.>" : this.unit);
        sb.append(";min=");
        sb.append(this.min == null ? "<n.a.>" : this.min.toString());
        sb.append(";max=");
        sb.append(this.max == null ? "<n.a.>" : this.max.toString());
        sb.append(";resolution=");
        sb.append(this.resolution == null ? "<n.a.>" : this.resolution.toString());
        sb.append(";description=");
        sb.append((this.getDescription() != null) ? this.getDescription() : "<n.a.>");
        sb.append("]");
        return sb.toString();
    }
}
