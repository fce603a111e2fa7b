package de.dravozo.types;

import de.dravozo.types.impl.AbstractType;

/**
 * This class describes the Dravozo base type <i>text</i>.
 * This type is used to define values in text structures.
 * Every text has a name and an optional regular expression
 * for the allowed values within a text instance. In addition
 * it can be defined whether a text is mandatory for an Dravozo
 * entity.
 *
 */
public final class Text extends AbstractType {

    /**
     * The regular expression of the text.
     */
    String regExp;


    /**
     * The constructor of this class.
     * @param name The name of the Dravozo type
     * @param description The description of the Dravozo type
     * @param mandatory Whether the Dravozo type is mandatory or not
     * @param regExp The regular expression of the text or <i>null</i>
     */
    public Text(String name, String description, boolean mandatory, String regExp) {
        // regExp is stored as given, with null meaning none is defined. Nothing here compiles or
        // checks the expression.
        super(name, description, mandatory, 8);
        this.regExp = regExp;
    }


    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The cast relies on super.equals having returned false for any object that is not a Text;
        // otherwise it would throw ClassCastException.
        Text other = (Text)obj;
        if (regExp == null) {
            if (other.regExp != null)
                return false;
        } else if (!regExp.equals(other.regExp))
            return false;
        return true;
    }


    /**
     * Returns the regular expression of the text.
     * @return The regular expression of the text
     */
    public String getRegExp() {
        // The field has package access and is not final, so classes in de.dravozo.types can change
        // it after construction.
        return regExp;
    }


    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((regExp == null) ? 0 : regExp.hashCode());
        return result;
    }


    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Text: ");
        sb.append("name=");
        sb.append(this.getName());
        // A null regExp omits the whole ;regExp= segment.
        sb.append((this.regExp == null) ? "" : ";regExp=" + this.regExp);
        sb.append(";description=");
        sb.append((this.getDescription() == null) ? "<n.a.>" : this.getDescription());
        sb.append("]");
        return sb.toString();
    }

}
