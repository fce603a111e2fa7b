package de.dravozo;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Encapsulates a collection of directory elements within the Dravozo address
 * space.
 *
 */
public class UrlList {

	private Vector directoryElements = null;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param dirElements
	 *            A list of directory elements.
	 */
	public UrlList(final Vector dirElements) {
		super();
		// A null list is replaced by an empty one so that the other methods need no null checks. A
		// non-null list is stored directly and shared with the caller.
		if (dirElements == null) {
			this.directoryElements = new Vector();
		} else {
			this.directoryElements = dirElements;
		}
	}

	/**
	 * Checks if the given url is set in this list.
	 *
	 * @param url
	 *            the url you want to search for
	 * @return true if the url is part of the list, false if the url isn't part
	 *         of the list.
	 */
	public boolean containsUrl(final String url) {
		// This is a linear search by name.
		final Url dirElement = this.getElement(url);
		return dirElement != null;
	}

	/**
	 * Gets a enumeration of the Vector inside this object.
	 *
	 * @return The List with the subelements as an enumeration.
	 */
	public Enumeration elements() {
		return this.directoryElements.elements();
	}

	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (this.getClass() != obj.getClass())
            return false;
        UrlList other = (UrlList) obj;
        // The comparison is order-sensitive because Vector.equals compares element by element.
        return this.directoryElements.equals(other.directoryElements);
    }

	/**
	 * Get the element at the given position.
	 *
	 * @param index
	 *            the index.
	 *
	 * @return the element, the <code>Url</code> object is returned.
	 */
	public Url getElement(final int index) {
		// Elements are cast to Url, so a list holding other types throws ClassCastException here.
		return (Url) this.directoryElements.elementAt(index);
	}

	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // This equals 31 + the Vector hash, and it is consistent with equals.
        return prime * result + this.directoryElements.hashCode();

    }

	/**
	 * The number of Elements within this object.
	 *
	 * @return The number of elements.
	 */
	public int size() {
		return this.directoryElements.size();
	}

	/**
	 * Human readable representation of this object.
	 *
	 * @return the object as a string.
	 */
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("[UrlList: ");
		for (int i = 0; i < this.size(); i++) {
			buffer.append("\n  " + this.getElement(i).toString());
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Gets an member element of the internal list as a <code>Url</code>
	 * object. If no Elements are available or no element with the given name
	 * was found, null is returned.
	 *
	 * @param url
	 *            the name of the member to get.
	 *
	 * @return the first element which has the given name. If no such element
	 *         exists, <code>null</code> is returned.
	 */
	public Url getElement(final String url) {
		final int size = this.directoryElements.size();
		for (int i = 0; i < size; i++) {
			// The first element with an equal name wins. A null url never matches, and null is
			// returned.
			if (this.getElement(i).getName().equals(url)) {
				return this.getElement(i);
			}
		}
		return null;
	}

}
