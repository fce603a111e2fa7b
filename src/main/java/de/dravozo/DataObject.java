package de.dravozo;

import de.dravozo.types.DravozoType;
import de.dravozo.types.ObjectEntity;
import de.dravozo.util.DateTZ;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/** A DataObject is a container for element of type DataElement.
 *  It may have a timestamp and a url.
 *  Depending on the context the url specifies either the unique name of a
 *  DataObject or a previously learned name by mapping an anonymous DataObject
 *  to an URL.
 *
 * All constructors create mutable instances; use lock() to make an instance immutable.
 */
public class DataObject {

/* Variables */

    private boolean isImmutable = false;
    private String url = null;
    private DateTZ timeStamp = null;
    /**
     * Left out of equals, hashCode and the copy constructor. setResponseId does not check the
     * lock.
     */
    private int responseId;
    private Vector dataElements = new Vector();

/* Constructors */

    /**
     * Create an empty data object without url.
     */
    public DataObject() {
    }

    /**
     * Create an empty data object with the given url.
     * @param url the url of the data object, must not be null
     */
    public DataObject( String url) {
        init(url);
    }

    /** Constructor for function request messages to create a data object with all
     *  input or output members set to null.
     *  The data object may be changed via the add method.
     *  @param function The function name (without package prefix)
     *  @param interfaces A previously defined Hashtable containing the function definition
     *  @param input  Whether an data object for the function input (arguments) or
     *         output (return values) have to be initialized.
     */
    public DataObject(String function, Hashtable interfaces, boolean input) {

        // init runs first, so a null function name fails before interfaces is checked.
        init(function);

        if ( interfaces == null ) {
            throw new IllegalArgumentException("The parameter interfaces must not be null!");
        }

        AbstractInterface funcInterf = (AbstractInterface) interfaces.get(function);

        // interface type INTERFACE_FUNCTION denotes a function interface
        if ( funcInterf == null || funcInterf.getInterfaceType() != AbstractInterface.INTERFACE_FUNCTION ) {
            throw new IllegalArgumentException("The interface for function: " + function +
                                               " does not exist in the given interfaces");
        }

        // The cast relies on interface type 0 being a FunctionInterface. The input flag selects
        // the argument members, otherwise the return members.
        initDataObjectMembers(function, interfaces, (input ? ((FunctionInterface) funcInterf).elementsIn()
                                                           : ((FunctionInterface) funcInterf).elementsOut()));
    }

    /** Constructor of DataObject for a type interface.
     *  After the DataObject is
     *  initialized, the DataElements of the DataObject can be filled
     *  with data.
     *  @param function The interface name, also used as url of the data object
     *  @param interfaces A previously defined Hashtable containing the interface definition
     *
     */
    public DataObject(String function, Hashtable interfaces) {

        initDataObject(function, function, interfaces);

    }

    /** Constructor for nested object entities to create a data object with all members
     *  initialized from the type definition.
     *  @param name The given name of the data object.
     *  @param interfaces A previously defined Hashtable containing the definitions of all
     *                     object entities and the other imported elements
     *  @param className The name of the object entity type.
     */
    private DataObject(String name, Hashtable interfaces, String className) {
       initDataObject(name, className, interfaces);
    }

    /**
     * Copy constructor.
     * Deep copy of the given DataObject.
     * @param dataObject original DataObject for copying.
     */
    public DataObject(DataObject dataObject) {

        // responseId and the lock flag are not copied, so the copy has response id 0 and is
        // mutable. A null argument throws NullPointerException on its first access.
        this.dataElements = new Vector();

        //copy time stamp
        if ( dataObject.getTimeStampTZ() != null ) {
            this.timeStamp = new DateTZ(dataObject.getTimeStampTZ().getTime(),dataObject.getTimeStampTZ().getOffset());
        } else {
            this.timeStamp = null;
        }

        //copy URL
        if ( dataObject.getUrl() != null ) {
            this.url = new String(dataObject.getUrl());
        } else {
            this.url = null;
        }

        for ( int i=0; i < dataObject.size(); i++ ) {
            // Elements are deep-copied through DataElement's copy constructor.
            this.addElement(new DataElement(dataObject.getElement(i)));
        }
    }

/* Public Methods */

    /** Add a DataElement to the DataObject dynamically at runtime.
     *  If the element name is
     *  already in use the element previously hold be the data object with this name will
     *  be replaced by the new element.
     */
    public void addElement(DataElement element) {
        if(isImmutable)
            throw new IllegalArgumentException("The data object is locked (immutable).");

        // A replacement keeps the old position, so the indexes of other elements do not move.
        // Every stored element must have a non-null name, since each name is dereferenced in the
        // comparison.
        int max = dataElements.size();
        for(int i = 0; i < max; i++)
             if (this.getElement(i).getName().equals(element.getName())) {
                 dataElements.setElementAt(element, i);
                 return;
             }
        dataElements.addElement(element);
    }

    public boolean containsElement(String elName) {
        return (this.getElement(elName) != null);
    }

    /** Get an enumeration for all contained data elements.
     */
    public Enumeration elements() {
        return dataElements.elements();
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
        // Equality compares the elements in order, plus timestamp and url. responseId and the lock
        // flag are ignored.
        final DataObject other = (DataObject) obj;
        if (dataElements == null) {
           if (other.dataElements != null)
              return false;
        } else if (!dataElements.equals(other.dataElements))
           return false;
        if (timeStamp == null) {
           if (other.timeStamp != null)
              return false;
        } else if (!timeStamp.equals(other.timeStamp))
           return false;
        if (url == null) {
           if (other.url != null)
              return false;
        } else if (!url.equals(other.url))
           return false;
        return true;
     }

     /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((dataElements == null) ? 0 : dataElements.hashCode());
        result = PRIME * result + ((timeStamp == null) ? 0 : timeStamp.hashCode());
        result = PRIME * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    /** Get an element by index.
     *  @param i The position of the element within the order in which they were added.
     *
     *  @see #getElement(String)
     *  @see #addElement(DataElement)
     */
    public DataElement getElement(int i) {
        return (DataElement) dataElements.elementAt(i);
    }

    /** Retrieves the associated response id if supplied for a function.
     */
    public int getResponseId() {
        return responseId;
    }

    /** Get the timestamp of the data set converted to the local time zone,
     *  or null if no timestamp is set.
     */
    public Date getTimeStamp() {
        if ( timeStamp != null ) {
           // Same shift as DataElement.getValueAsDate: the instant moves by local offset minus
           // stored offset, for example +3600000 ms when local is 7200000 and stored is 3600000.
           int dstLocal = TimeZone.getDefault().getOffset(timeStamp.getTime());
           int dst = timeStamp.getOffset();
           return new Date(timeStamp.getTime() + dstLocal - dst);
        } else {
            return null;
        }
    }

    /** Get the timestamp of the data set as DateTZ, or null if no timestamp is set.
     */
    public DateTZ getTimeStampTZ() {
        return timeStamp;
    }

    /** The data object url which can be used to map the current DataObject instance
     *  to an definition contained in a data directory.
     */
    public String getUrl() {
        return url;
    }

    /** Get an element by name. If no element with the given name exist, null will be returned.
     *
     *  @param elName The unique name of the element to be accessed.
     *
     *  @see #getElement(int)
     *  @see #addElement(DataElement)
     */
    public DataElement getElement(String elName) {
        // Linear search in which the first element with a matching name wins.
        int max = dataElements.size();
        for (int i = 0; i < max; i++)
            if (getElement(i).getName().equals(elName))
                return getElement(i);
        return null;
    }

    public boolean isImmutable() {
        return this.isImmutable;
    }

    /** Lock the DataObject. Throws IllegalArgumentException if DataObject was whished to be changed afterwards. */
    public void lock() {
         // The flag is set before the elements are locked. Once it is set, addElement and the
         // setters throw.
         isImmutable = true;
        for(int i = 0; i < this.size(); i++)   // then lock all elements
            this.getElement(i).lock();
    }

    /** Set the response id of the data object.
    */
    public void setResponseId(int responseId){
       this.responseId = responseId;
    }

    /** Set the timestamp of the data object according to the actual time.
     */
    public void setTimeStamp() {
        if(isImmutable)   // immutable
            throw new IllegalArgumentException("The data object is locked (immutable).");
        timeStamp = new DateTZ();
    }

    /** Set the timestamp of the data object using the local time zone offset.
     */
    public void setTimeStamp(Date date) {
        if(isImmutable)   // immutable
            throw new IllegalArgumentException("The data object is locked (immutable).");
        // The offset is the default zone's at that instant, and a null date throws
        // NullPointerException.
        timeStamp = new DateTZ(date.getTime()
                             , TimeZone.getDefault().getOffset(date.getTime()));
    }

    /** Set the timestamp of the data object. If null is set, the timestamp will be removed.
     */
    public void setTimeStampTZ(DateTZ timeStamp) {
        if(isImmutable)   // immutable
            throw new IllegalArgumentException("The data object is locked (immutable).");
        this.timeStamp = timeStamp;
    }

    /** Set the url of the data object.
    */
    public void setUrl(String url){
        if(isImmutable)   // immutable
            throw new IllegalArgumentException("The data object is locked (immutable).");
        this.url = url;
    }


    /** Get the number of contained data elements.
     */
    public int size() {
        return dataElements.size();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(100);

        buf.append("[DataObject: ");
        buf.append("url=");
        buf.append(this.getUrl());
        // getTimeStamp serves only as a null test here; the DateTZ form is what gets printed.
        if ( this.getTimeStamp() != null ) {
          buf.append(", timeStamp=");
          buf.append(this.getTimeStampTZ().toString());
        }

        if (this.size() == 0)
            buf.append(", no data elements!");
        else
            for(int i = 0; i < this.size(); i++) {
                buf.append("\n  ");
                buf.append(this.getElement(i).toString());
            }

        buf.append("]");

        return buf.toString();
    }

/* Private methods */

    private void init(String name) {
        if ( name == null ) {
            throw new IllegalArgumentException("Url parameter can not be null");
        }
        this.url = name;
        this.timeStamp = null;
        // A fresh vector discards any elements, so init must run before members are added.
        this.dataElements = new Vector();

    }

    /*
    * recursive procedure to initialize all object members for the data object
    * */
    private void initDataObject(String name, String typeName, Hashtable interfaces) {

        init(name);

        if ( interfaces == null ) {
            throw new IllegalArgumentException("The parameter interfaces must not be null!");
        }

        AbstractInterface intrf = (AbstractInterface) interfaces.get(typeName);

        // interface types INTERFACE_OBJECT and INTERFACE_TYPE denote type interfaces
        if ( intrf == null || (intrf.getInterfaceType() != AbstractInterface.INTERFACE_OBJECT && intrf.getInterfaceType() != AbstractInterface.INTERFACE_TYPE) ) {
            throw new IllegalArgumentException("The data object interface url: " + typeName +
                                               " does not exist in the given interfaces");
        }

        initDataObjectMembers(name, interfaces, ((TypeInterface) intrf).elementsMember());

    }

    /*
     * Recursive procedure to initialize all object members for the data object
     * */
    private void initDataObjectMembers(String dataObjectName, Hashtable interfaces, Enumeration objDefEntities)
    {
        // Members go straight into the vector without the name check of addElement, so the
        // definition's order and any duplicate names are kept as given.
        while ( objDefEntities.hasMoreElements() ) {
            DravozoType dravozoEntity = (DravozoType) objDefEntities.nextElement();
            int dravozoType = dravozoEntity.getType();
            String elName = dravozoEntity.getName();

            // Object and list members start with STATE_OK and an empty container, so callers can
            // fill them in place. Other members, Alternative included, start with a null value and
            // STATE_NODATA.
            switch(dravozoType) {
                case 6:   // ObjectEntity
                    ObjectEntity objEntity = (ObjectEntity) dravozoEntity;
                    // Nested objects are built recursively from the referenced type, with the url
                    // formed as parent url, dot and member name; member b of A gets "A.b". A type
                    // that refers back to itself would recurse without end.
                    DataObject dobEdge = new DataObject(dataObjectName + "." + elName, interfaces, objEntity.getTypeRef());
                    dataElements.addElement(new DataElement(elName, dobEdge, dravozoType, DataElement.STATE_OK, null));
                    break;
                case 5:   // ListEntity
                    DataObjectList dobListEdge = new DataObjectList();
                    dataElements.addElement(new DataElement(elName, dobListEdge, dravozoType, DataElement.STATE_OK, null));
                    break;
               default:
                    dataElements.addElement(new DataElement(elName, null, dravozoType, DataElement.STATE_NODATA, null));
            }
     	}

    }

}
