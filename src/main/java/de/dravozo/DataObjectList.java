package de.dravozo;

import java.util.Enumeration;
import java.util.Vector;

/** An instance of this class contains a list of DataObject instances.
 *  It is the value of ListEntity data elements.
 */
public class DataObjectList {

    /* Variables */
    private boolean isImmutable = false;
    /**
     * Every constructor assigns a vector here, and the Vector constructor rejects null.
     */
    private final Vector dataObjects;

    /* Constructors */
    public DataObjectList() {
        dataObjects = new Vector();
    }

    public DataObjectList(Vector dobs) {
        // The given Vector is kept as the backing store, not copied, so changes made through it
        // later appear in this list.
        if(dobs == null)
            throw new IllegalArgumentException("Null argument for dataObjects not allowed");
        else
            dataObjects = dobs;
    }

   /**
     * Copy constructor.
     * Deep copy of the given DataObjectList.
     * @param dataObjList original DataObjectList for copying.
     */
    public DataObjectList(DataObjectList dataObjList) {

        if ( dataObjList == null ) {
            throw new IllegalArgumentException("The parameter list must not be null!");
        }

        // Deep copy in which each DataObject goes through its copy constructor. The new list
        // starts unlocked even when the source is locked.
        this.dataObjects = new Vector();

        for ( int i = 0; i < dataObjList.size(); i++ ) {
            this.addObject(new DataObject(dataObjList.getObject(i)));
        }
    }


    /* Public Methods */

    /** Add a DataObject to the DataObject list dynamically at runtime.
     */
    public void addObject(DataObject dob) {
        if(isImmutable)
            throw new IllegalArgumentException("The data object list is locked (immutable).");

        // Duplicates are allowed, and objects keep the insertion order that getObject indexes.
        dataObjects.addElement(dob);
    }

    /** Use this method to iterator through all contained data objects.
     */
    public Enumeration elements() {
        return dataObjects.elements();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj)
           return true;
        if (obj == null)
           return false;
        if (getClass() != obj.getClass())
           return false;
        final DataObjectList other = (DataObjectList) obj;
        // Lists are equal when they hold equal data objects in the same order.
        if (dataObjects == null) {
           if (other.dataObjects != null)
              return false;
        } else if (!dataObjects.equals(other.dataObjects))
           return false;
        return true;
    }

    /** Get the <i>i</i>'th element of the data object list.
     *
     * @param i the position within the list
     * @return the data object at the given position
     */
    public DataObject getObject(int i) {
        return (DataObject) dataObjects.elementAt(i);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((dataObjects == null) ? 0 : dataObjects.hashCode());
        return result;
     }

    public boolean isImmutable() {
        return this.isImmutable;
    }

    /** Lock the list. Throws IllegalArgumentException if a data object was added afterwards. */
    public void lock() {
        // The flag is set before the objects are locked, and locking cascades down through each
        // object's elements.
        isImmutable = true;
        for(int i = 0; i < this.size(); i++)   // then lock all data objects
            this.getObject(i).lock();
    }

    /** Get the number of contained data objects.
     */
    public int size() {
        return dataObjects.size();
    }

    public String toString() {
       StringBuffer stringBuffer = new StringBuffer(100);

       stringBuffer.append("[List: ");

       for(int i = 0; i < this.size(); i++) {

           stringBuffer.append("\r  [Item " + i + ":");
           stringBuffer.append(this.getObject(i).toString());
           stringBuffer.append("]");
       }
       stringBuffer.append("]");

       return stringBuffer.toString();
    }
}
