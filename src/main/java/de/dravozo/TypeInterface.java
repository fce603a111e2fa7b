package de.dravozo;

import de.dravozo.types.DravozoType;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Provides the structural information about a type within a DRAVOZO server.
 *
 */
public class TypeInterface extends AbstractInterface {

	/**
	 * The list of objects inside this object interface
	 */
	protected Vector objMembers = null;

	/**
	 * Constructs a new object with the specified values. Contains no members.
	 *
	 * @param url
	 *            The url of this interface element.
	 */
	public TypeInterface(final String url) {
		// These are the defaults: required, no description and an empty member list. objMembers is
		// non-null unless a null is assigned later.
		this.url = url;
		this.required = true;
		this.description = null;
		this.objMembers = new Vector();
	}

	/**
	 * Adds an member element to this object. Extends the internal Vector of
	 * type definitions.
	 *
	 * @param member
	 *            The element to add.
	 */
	public void addMember(final DravozoType member) {
		// Members are appended in order and duplicates are kept; getMember(String) returns the
		// first one with a matching name.
		this.objMembers.addElement(member);
	}

	/**
	 * Gets a enumeration of the Vector inside this object.
	 *
	 * @return The List with the subelements as an enumeration.
	 */
	public Enumeration elementsMember() {
		return this.objMembers.elements();
	}

	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;

        TypeInterface other = (TypeInterface) obj;

        // Vector.equals compares element by element, so the same members in a different order are
        // not equal.
        return this.objMembers.equals(other.objMembers);
    }

	/**
	 * Gets an member element of the internal Vector as a <code>DravozoType</code>
	 * object. The meaning of the index is defined in the
	 * <code>java.util.Vector</code> class.
	 *
	 * @param index
	 *            The position in the vector.
	 *
	 * @return The element is returned as a <code>DravozoType</code> object.
	 */
	public DravozoType getMember(final int index) {
		// An index outside 0..size()-1 makes Vector.elementAt throw
		// ArrayIndexOutOfBoundsException.
		return (DravozoType) this.objMembers.elementAt(index);
	}

	@Override
    public int hashCode() {
        int result = super.hashCode();
        // Members are part of the hash so that it stays consistent with equals.
        return 31 * result + (this.objMembers.hashCode());
    }

	/**
	 * Get the number of subelements in this typedefinition.
	 *
	 * @return the number of subelements of this object interface.
	 */
	public int sizeMember() {
		return this.objMembers.size();
	}

	/**
	 * Provides a human readable representation of this object.
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer(200);
		buffer.append("[TypeInterface: url=" + this.url + ", description=" + this.description);
		buffer.append("\n  [memberElements:");
		for (final Enumeration e = this.objMembers.elements(); e.hasMoreElements(); ) {
			final DravozoType member = (DravozoType) e.nextElement();
			buffer.append("\n    " + member.toString());
		}
		buffer.append("]]");

		return buffer.toString();
	}

	/**
	 * Gets an member element of the internal list as a <code>DravozoType</code>
	 * object. If no Elements are available or no element with the given name
	 * was found, null is returned.
	 *
	 * @param url
	 *            the url of the searched member.
	 *
	 * @return the first element which has the given name. If no such element
	 *         exists, null is returned.
	 */
	public DravozoType getMember(final String url) {
		final int size = this.objMembers.size();
		for (int i = 0; i < size; i++) {
			// This is a linear scan where the first match wins. A null url never matches, so the
			// method returns null.
			if (this.getMember(i).getName().equals(url)) {
				return this.getMember(i);
			}
		}
		return null;
	}

	/**
	 * Constructs a new object with the specified values. If the parameter
	 * members is null, the internal elements list is not populated.
	 *
	 * @param url
	 *            The url of this interface element.
	 * @param description
	 *            The description that explains the emantic of this interface
	 *            element.
	 * @param members
	 *            A list of member elements
	 */
	public TypeInterface(final String url, final String description, final Vector members) {
		this(url); // Call the other constructor
		if (description != null) {
			this.description = description;
		}
		if (members != null) {
			// The passed Vector is stored directly, not copied, so later changes by the caller are
			// visible here.
			this.objMembers = members;
		}

	}

	@Override
	public int getInterfaceType() {
		// Types report interface type INTERFACE_TYPE; ObjectInterface reports INTERFACE_OBJECT.
		return INTERFACE_TYPE;
	}

}
