package de.dravozo;

/**
 * This interface is abstract base class for each of the dravozo interface classes ({@link Function}, {@link ObjectInfo},
 * {@link TypeInfo}).
 * <p>
 */
public abstract class AbstractInterface {
    /**
     * The description and url together decide equals and hashCode. The required flag and the
     * concrete subclass's own fields take no part in either.
     */
    protected String description;
    protected boolean required;
    protected String url;

    /** Possible value for {@link #getInterfaceType()} if the interface is an <code>Function</code> */
    public static final int INTERFACE_FUNCTION = 0;
    /** Possible value for {@link #getInterfaceType()} if the interface is an <code>ObjectInfo</code> */
    public static final int INTERFACE_OBJECT = 1;
    /** Possible value for {@link #getInterfaceType()} if the interface is an <code>TypeInfo</code> */
    public static final int INTERFACE_TYPE = 2;

    /**
     * {@inheritDoc}
     * <p>
     * The equality depends upon the <code>description</code> and the <code>url</code>.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison: objects of different concrete classes are never equal, even with
        // the same description and url.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        AbstractInterface other = (AbstractInterface) obj;
        // A null description equals only another null description. The url check below follows the
        // same rule.
        if (this.description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!this.description.equals(other.description)) {
            return false;
        }

        if (this.url == null) {
            if (other.url != null) {
                return false;
            }
        } else if (!this.url.equals(other.url)) {
            return false;
        }

        return true;
    }

    /**
     * Text description of the interface (text used as label in the GUI).
     */
    public String getDescription() {
        return (this.description);
    }

    /**
     * URL of the interface (has to be a string unique for every interface).
     */
    public String getUrl() {
        return (this.url);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike. Change both methods
        // together. With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
        result = prime * result + ((this.url == null) ? 0 : this.url.hashCode());
        return result;
    }

    /**
     * Indicates if the element is required or is optional.
     */
    public boolean isRequired() {
        return (this.required);
    }

    /**
     * Sets a text description of the interface (text used as label in the GUI).
     *
     * @param description
     *          The new description of the interface.
     */
    public void setDescription(String description) {
        // The description feeds equals and hashCode. Changing it on an object held in a hash-based
        // collection breaks later lookups of that object.
        this.description = description;
    }

    /** Returns one of the values <code>INTERFACE_FUNCTION</code>, <code>INTERFACE_OBJECT</code> or <code>INTERFACE_TYPE</code>. */
    public abstract int getInterfaceType();

    /** {@inheritDoc} */
    @Override
    public abstract String toString();
}
