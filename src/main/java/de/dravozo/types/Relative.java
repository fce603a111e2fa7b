package de.dravozo.types;

import de.dravozo.types.impl.AbstractType;

/**
 * This class describes the Dravozo base type <i>relative</i>. This type
 * is used to define values in relative structures. In addition
 * it can be defined whether an relative is mandatory for an Dravozo
 * entity.
 *
 */
public final class Relative extends AbstractType {

    /**
     * The label for the minimum value.
     */
    private String minLabel = null;

    /**
     * The label for the maximum value.
     */
    private String maxLabel = null;

    /**
     * The minimum value of the relative.
     */
    private final Double min;


    /**
     * The maximum value of the relative.
     */
    private final Double max;


    /**
     * The resolution of the relative.
     */
    private final Double resolution;


    /**
     * The constructor of this class.
     * @param name The name of the Dravozo type.
     * @param description The description of the Dravozo type.
     * @param mandatory Whether the Dravozo type is mandatory or not.
     * @param min The minimum value of the relative.
     * @param max The maximum value of the relative.
     * @param minLabel Any valid string.
     * @param maxLabel Any valid string.
     * @param resolution The resolution of the relative or <i>null</i>.
     */
    public Relative(String name, String description, boolean mandatory,
                    Double min, Double max, String minLabel, String maxLabel, Double resolution) {
        // Values are stored as given. No ordering between min and max is enforced here, and either
        // label may be null.
        super(name, description, mandatory, 7);
        this.min = min;
        this.max = max;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
        this.resolution = resolution;
    }


    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The cast relies on super.equals having returned false for any object that is not a
        // Relative. Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0
        // differ.
        Relative other = (Relative) obj;
        if (max == null) {
            if (other.max != null)
                return false;
        } else if (!max.equals(other.max))
            return false;
        if (maxLabel == null) {
            if (other.maxLabel != null)
                return false;
        } else if (!maxLabel.equals(other.maxLabel))
            return false;
        if (min == null) {
            if (other.min != null)
                return false;
        } else if (!min.equals(other.min))
            return false;
        if (minLabel == null) {
            if (other.minLabel != null)
                return false;
        } else if (!minLabel.equals(other.minLabel))
            return false;
        if (resolution == null) {
            if (other.resolution != null)
                return false;
        } else if (!resolution.equals(other.resolution))
            return false;
        return true;
    }


    /**
     * Returns the maximum value of the relative
     * @return The maximum value of the relative
     */
    public Double getMax() {
        return max;
    }


    /**
     * Returns the label for the maximum value
     * @return The label for the maximum value
     */
    public String getMaxLabel() {
        return maxLabel;
    }


    /**
     * Returns the minimum value of the relative
     * @return The minimum value of the relative
     */
    public Double getMin() {
        return min;
    }


    /**
     * Returns the label for the minimum value
     * @return The label for the minimum value
     */
    public String getMinLabel() {
        return minLabel;
    }


    /**
     * Returns the resolution of the relative
     * @return The resolution of the relative
     */
    public Double getResolution() {
        return resolution;
    }


    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        final int prime = 31;
        // Uses the same five fields as equals so that equal objects hash alike, and a null field
        // contributes 0. Keep both methods in step when adding a field.
        int result = super.hashCode();
        result = prime * result + ((max == null) ? 0 : max.hashCode());
        result = prime * result + ((maxLabel == null) ? 0 : maxLabel.hashCode());
        result = prime * result + ((min == null) ? 0 : min.hashCode());
        result = prime * result + ((minLabel == null) ? 0 : minLabel.hashCode());
        result = prime * result + ((resolution == null) ? 0 : resolution.hashCode());
        return result;
    }


    /**
     * {@inheritDoc}
     */
    public String toString() {        
        // Unlike the bounds, a null label is appended as the text null rather than <n.a.>. For
        // example, min 0.0 with label low prints min=0.0 (low).
        StringBuilder sb = new StringBuilder();
        sb.append("[Relative: ");
        sb.append("name=");
        sb.append(this.getName());
        sb.append(";min=");
        sb.append(this.min == null ? "<n.a.>" : this.min.toString());
        sb.append(" (");
        sb.append(this.minLabel);
        sb.append(");max=");
        sb.append(this.max == null ? "<n.a.>" : this.max.toString());
        sb.append(" (");
        sb.append(this.maxLabel);
        sb.append(");resolution=");
        sb.append(this.resolution == null ? "<n.a.>" : this.resolution.toString());
        sb.append(";description=");
        sb.append((this.getDescription() != null) ? this.getDescription() : "<n.a.>");
        sb.append("]");
        return sb.toString();
    }
}
