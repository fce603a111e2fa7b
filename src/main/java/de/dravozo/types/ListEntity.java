package de.dravozo.types;

import de.dravozo.types.impl.AbstractType;

/**
 * This class describes the Dravozo base type <i>list entity</i>.
 * This type is used to define entries of lists in list structures.
 * Every list entity has an identifying name to be used as the
 * name of the list structure where this entity is referencing
 * to and a type reference to an Dravozo structure that serves as
 * the base structure for each entry in the list entity. In addition
 * it can be defined whether a list entity is mandatory for an Dravozo
 * entity.
 *
 */
public final class ListEntity extends AbstractType {

    /**
     * The type reference to a list structure.
     */
    private String typeRef = null;


    /**
     * The constructor of this class.
     * @param name The name of the Dravozo type.
     * @param description The description of the Dravozo type.
     * @param mandatory Whether the Dravozo type is mandatory or not.
     * @param typeRef The type reference to a list structure.
     */
    public ListEntity(String name, String description, boolean mandatory, String typeRef) {
        // typeRef is stored as given and may be null. The field is not final, but only this
        // constructor assigns it.
        super(name, description, mandatory, 5);
        this.typeRef = typeRef;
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
        // ListEntity; otherwise it would throw ClassCastException.
        ListEntity other = (ListEntity) obj;
        if (typeRef == null) {
            if (other.typeRef != null)
                return false;
        } else if (!typeRef.equals(other.typeRef))
            return false;
        return true;
    }


    /**
     * Returns the reference to the list structure.
     * @return The reference to the list structure.
     */
    public String getTypeRef() {
        return typeRef;
    }


    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Uses the same field as equals, and a null typeRef contributes 0.
        result = prime * result + ((typeRef == null) ? 0 : typeRef.hashCode());
        return result;
    }


    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[ListEntity: ");
        sb.append("name=");
        sb.append(this.getName());
        // A null typeRef omits the whole ;typeRef= segment instead of printing a placeholder.
        sb.append((this.typeRef == null) ? "" : ";typeRef=" + this.typeRef);
        sb.append(";description=");
        sb.append((this.getDescription() == null) ? "<n.a.>" : this.getDescription());
        sb.append("]");
        return sb.toString();
    }
}
