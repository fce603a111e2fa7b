package de.dravozo.types;

import de.dravozo.types.impl.AbstractType;

import java.util.Vector;

/**
 * This class describes the Dravozo base type <i>enuemartaion</i>.
 * This type is used to define values in enumeration structures.
 * Every enumeration has a name and one or more members of
 * type string with their optional description. In addition
 * it can be defined whether an enumeration is mandatory for
 * an Dravozo entity.
 *
 */
public final class Enumeration extends AbstractType {

    /**
     * The members of the enumeration.
     */
    private final Vector members;


    /**
     * The descriptions for all the members.
     */
    private final Vector descriptions;


    /**
     * The constructor of this class.
     * @param name The name of the Dravozo type.
     * @param description The description of the Dravozo type.
     * @param mandatory Whether the Dravozo type is mandatory or not.
     */
    public Enumeration(String name, String description, boolean mandatory) {
        // members and descriptions are parallel vectors: the description at index i belongs to the
        // member at index i. Only addMember appends, and it always appends to both, which keeps
        // their sizes equal.
        super(name, description, mandatory, 4);
        members = new Vector();
        descriptions = new Vector();
    }


    /**
     * The constructor of this class. The members array must not be <i>null</i>.
     * @param name The name of the Dravozo type.
     * @param description The description of the Dravozo type.
     * @param mandatory Whether the Dravozo type is mandatory or not.
     * @param membersArray The members of the enumeration as in-line array.
     */
    public Enumeration(String name, String description, boolean mandatory, String[] membersArray) {
        // Null entries are skipped, and each remaining member gets an empty description.
        super(name, description, mandatory, 4);
        // if members parameter is null --> throw exception
        if (membersArray == null)
            throw new IllegalArgumentException("The parameter memebrs must not be null!");
        // initialize members vectors
        members = new Vector();
        descriptions = new Vector();
        // fill the vectors with its members and its descriptions from the passing in-line arrays
        for (int i = 0; i < membersArray.length; i++)
            if (membersArray[i] != null) {
                addMember(membersArray[i]);
            }
    }


    /**
     * The constructor of this class. The members array must not be <i>null</i>.
     * @param name The name of the Dravozo type.
     * @param description The description of the Dravozo type.
     * @param mandatory Whether the Dravozo type is mandatory or not.
     * @param membersWithDescription The members of the enumeration as in-line array as well as their
     * descriptions.
     */
    public Enumeration(String name, String description, boolean mandatory, String[][] membersWithDescription) {
        // Row 0 holds member names and row 1 their descriptions, and any rows after index 1 are
        // ignored. Fewer than two rows throws ArrayIndexOutOfBoundsException and a null row throws
        // NullPointerException before the length check runs.
        super(name, description, mandatory, 4);
        // if members parameter is null --> throw exception
        if(membersWithDescription == null)
            throw new IllegalArgumentException("The parameter membersWithDescription must not be null!");
        // initialize members vectors
        members = new Vector();
        descriptions = new Vector();
        if(membersWithDescription[0].length != membersWithDescription[1].length)
            throw new IllegalArgumentException("The dimensions of the array arguments do not match");
        // A pair is dropped when either entry is null, so here a null description removes its
        // member, unlike addMember, which stores an empty string. Example: {{"a","b"},{null,"y"}}
        // yields one member, b, described as y.
        for (int i = 0; i < membersWithDescription[0].length; i++)
            if ((membersWithDescription[0][i] != null) && (membersWithDescription[1][i] != null)) {
                addMember(membersWithDescription[0][i], membersWithDescription[1][i]);
            }
    }


    /**
     * Adds a new member to the enumeration
     * @param memberName The name of the member.
     */
    public void addMember(String memberName) {
        // The member gets an empty description, so getMemberDescription returns an empty string
        // for it, not null.
        addMember(memberName, "");
    }


    /**
     * Tests whether a member is part of the enumeration
     * @param memberName The name of the member to proof
     * @return True if the proof was successfull
     */
    public boolean containsMember(String memberName) {
        // Duplicate names are allowed, so this only reports whether at least one matches. A null
        // name never matches, since stored members are never null.
        for (int i = 0; i < members.size(); i++)
            if (((String)members.elementAt(i)).equals(memberName))
                return true;
        return false;
    }


    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        Enumeration other = (Enumeration) obj;
        // Vector.equals compares element by element, so the same members in another order make two
        // enumerations unequal.
        if (!descriptions.equals(other.descriptions))
            return false;
        if (!members.equals(other.members))
            return false;
        return true;
    }


    /**
     * Returns the name of a member by a given index
     * @param index The index of the member in the list of members
     * @return The name of the member
     */
    public String getMember(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size()
        // - 1.
        return (String)members.elementAt(index);
    }


    /**
     * Returns the description of a member by a given member name
     * @param memberName The name of the member to return the description from
     * @return The description of the member or <i>null</i>
     */
    public String getMemberDescription(String memberName) {
        // With duplicate names the first match wins. null means the name is absent, because a
        // present member always has a non-null description.
        for (int i = 0; i < members.size(); i++)
            if (((String)members.elementAt(i)).equals(memberName))
                return (String)descriptions.elementAt(i);
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Built from the same vectors as equals, order included.
        result = prime * result + descriptions.hashCode();
        result = prime * result + members.hashCode();
        return result;
    }


    /**
     * Enumerates the members of the enumeration
     * @return A Enumation instance that delivers all members of the enumeration
     */
    public java.util.Enumeration members() {
        return members.elements();
    }


    /**
     * Returns the number of all members of this enumeration
     * @return The number of all members of this enumeration
     */
    public int size() {
        return members.size();
    }


    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer temp = new StringBuffer(100);
        temp.append("[Enumeration: name=" + getName() + ";size=" + members.size() + ";members=");
        if(members.size() > 0) {
            for (int i=0; i < members.size() - 1; i++)
                temp.append(((String)members.elementAt(i)).toString() + "|");
            temp.append(((String)members.elementAt(members.size() - 1)).toString() + ")]");
        }
        else
            temp.append("<none>)]");
        return temp.toString();
    }


    /**
     * Adds a new member to the enumeration
     * @param memberName The name of the member
     * @param memberDescription The description of the member
     */
    public void addMember(String memberName, String memberDescription) {
        // Checked before appending so that a failed call leaves both vectors unchanged and of
        // equal length.
        if(memberName == null)
            throw new IllegalArgumentException("The parameter memberName must not be null!");
        members.addElement(memberName);
        // A null description is stored as an empty string so that the parallel entry always
        // exists.
        if (memberDescription == null)
            descriptions.addElement("");
        else
            descriptions.addElement(memberDescription);
    }
}
