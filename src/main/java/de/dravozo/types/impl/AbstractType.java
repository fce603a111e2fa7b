package de.dravozo.types.impl;

import de.dravozo.types.DravozoType;

/**
 * Abstract default implementation of the {@link DravozoType} interface.
 */
public abstract class AbstractType implements DravozoType {

    /**
     * name and dravozoType can change later through the protected setters; description and required
     * are fixed once constructed.
     */
    private String name;
    private int dravozoType;
    private final String description;
    private final boolean required;

    /**
     * Default Constructor that sets the name, description, required flag and DRAVOZO type.
     * 
     * @param name
     *            The name of the item or <code>null</code>.
     * @param description
     *            The description of the item or <code>null</code>.
     * @param required
     *            Whether the item is required.
     * @param dravozoType
     *            The DRAVOZO type.
     */
    public AbstractType(String name, String description, boolean required, int dravozoType) {
        // The constructor stores its arguments unchecked, so the empty-name and 4..5 type checks
        // of the setters do not apply here.
        this.name = name;
        this.dravozoType = dravozoType;
        this.description = description;
        this.required = required;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        // Equality uses description, name and dravozoType only, so two items that differ only in the
        // required flag are equal.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass() rather than instanceof: instances of different subclasses are never equal,
        // even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractType other = (AbstractType) obj;
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (dravozoType != other.dravozoType) {
            return false;
        }

        return true;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getType() {
        return dravozoType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, with null counted as 0, so equal items
        // always get equal hash codes.
        int prime = 31;
        int result = 1;
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + dravozoType;
        return result;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    /**
     * Sets the name of the type item.
     * 
     * @param name
     *            The name to set.
     */
    protected final void setName(final String name) {
        // null is accepted and clears the name; only an empty string is rejected.
        if (name != null && name.length() <= 0) {
            throw new IllegalArgumentException("The name of a element can not be empty/null");
        }
        this.name = name;
    }

    /**
     * Sets the DRAVOZO type.
     * 
     * @param sType
     *            The type to set.
     */
    protected final void setType(final int sType) {
        // Only the values 4 and 5 are accepted; anything else throws and leaves the current type
        // unchanged.
        if (sType < 4 || sType > 5) {
            throw new IllegalArgumentException("The sType (DRAVOZO type) value is illegal");
        }
        this.dravozoType = sType;
    }

}
