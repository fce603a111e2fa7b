package de.dravozo;

import de.dravozo.markup.DravozoElementFactory;
import de.dravozo.util.DateTZ;
import de.dravozo.xml.Base64;
import de.dravozo.xml.XSDate;

import java.util.Date;
import java.util.TimeZone;

/** A DataElement instance contains the actual value of a function or data object entry.
 *  It may be of any DRAVOZO type.  The particular type may be
 *  queried by a call to {@link #getType}.
 *  The stored information itself may be returned by calling e.g. getValue...() or getString() methods.
 */
public class DataElement {
    /**
     * STATE_NODATA is set for a null value, STATE_ERROR when setValue rejects a value through a
     * ClassCastException, and STATE_OK after a value is stored.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_NODATA = 0;
    public static final int STATE_OK = 1;

    private int state;
    private Object value;   // value may be of various types (String, Double, DataObject, ...)
    private String name;
    private String msg;
    /**
     * DRAVOZO type code, fixed at construction: 0 Absolute, 1 Boolean, 2 Alternative, 3 Binary, 4
     * String, 5 ListEntity, 6 ObjectEntity, 7 Relative, 8 XML, 9 Time.
     */
    private final int eType;
    private boolean isImmutable = false;


/* Constructors */

    /** Create a data element with no given msg attribute.
     */
    public DataElement(String name, Object el_value, int dravozoType) {
        this.name = name;
        this.eType = dravozoType;
        this.msg = null;
        setValue(el_value);
    }

    /** Create a data element with the given msg attribute.
     */
    public DataElement(String name, Object el_value, int dravozoType, String msg) {
        this.name = name;
        this.eType = dravozoType;
        this.msg = msg;
        setValue(el_value);
    }

    /** Create a data element with the given state.
     */
    public DataElement(String name, Object el_value, int dravozoType, int state, String msg) {
        this.name = name;
        this.eType = dravozoType;
        this.msg = msg;
         setValue(el_value);
        // Assigned after setValue so the given state wins over the one setValue derived. A null
        // value can thus carry STATE_OK, yet hasValue still reports false for it.
        this.state = state;
     }

    /**
     * Copy constructor.
     * Deep copy of the given DataElement.
     * this instance is mutable.
     * @param element original DataElement for copying.
     */
    public DataElement(DataElement element) {
        if ( element == null ) {
            throw new IllegalArgumentException("The parameter element must not be null!");
        }

        // copy simple types
        if ( element.getName() != null ) {
            this.name = new String(element.getName());
        } else {
            this.name = null;
        }
        if ( element.getMsg() != null ) {
            this.msg = new String(element.getMsg());
        } else {
            this.msg = null;
        }

        // State is copied directly rather than derived through setValue, so an error or no-data
        // state survives the copy.
        this.eType = element.getType();
        this.state = element.getState();

        // value has type Object!!!
        Object valObj = element.getValue();
        // Values are duplicated by type, and nested objects and lists use their own deep copy
        // constructors. The copy is mutable even when the source is locked. Relative values must
        // be Double here, as setValue stores them as given.
        if ( valObj != null ) {
            // clone the value object
            switch (element.getType())
            {
                case 0: case 7:   // Absolute, Relative
                    Double d = (Double) valObj;
                    double dRaw = d.doubleValue();
                    this.value = new Double(dRaw);
                    break;
                case 2: case 6:   // Alternative, ObjectEntity
                    DataObject dob = (DataObject) valObj;
                    DataObject dobRaw = new DataObject(dob);
                    this.value = dobRaw;
                    break;
                case 3:   // Binary
                    byte[] bytes = (byte[]) valObj;
                    byte[] bytesRaw = new byte[bytes.length];
                    System.arraycopy(bytes, 0, bytesRaw, 0, bytesRaw.length);
                    value = bytesRaw;
                    break;
                case 1:   // Boolean
                    Boolean bo = (Boolean) valObj;
                    boolean boRaw = bo.booleanValue();
                    this.value = new Boolean(boRaw);
                    break;
                case 5:   // ListEntity
                    DataObjectList dobList = (DataObjectList) valObj;
                    DataObjectList dobListRaw = new DataObjectList(dobList);
                    this.value = dobListRaw;
                    break;
                case 4: case 8:   // String, XML
                    String s = (String) valObj;
                    String sRaw = new String(s);
                    this.value = sRaw;
                    break;
                case 9:   // Time
                    DateTZ t = (DateTZ) valObj;
                    DateTZ tRaw = new DateTZ(t.getTime(), t.getOffset());
                    this.value = tRaw;
                    break;
                default:
                    throw new RuntimeException("Illegal DRAVOZO type");
            }
        } else {
            this.value = null;
        }
    }

/* Public Methods */

    public final boolean getBoolean() {
        return getValueAsBoolean();
    }

    public final DataObject getDataObject() {
        return getValueAsDataObject();
    }

    public final DataObjectList getDataObjectList() {
        return getValueAsDataObjectList();
    }

    public final Date getDate() {
        return getValueAsDate();
    }

    public final Double getDouble() {
        return getValueAsDouble();
    }

    public final String getMsg() {
        return msg;
    }

    public final String getName() {
        return name;
    }

    public final int getState() {
        return state;
    }

    public final String getString() {
        return getValueAsString();
    }

    public final int getType() {
        return eType;
    }

    public final Object getValue() {
        return value;
    }

    public final Boolean getValueAsBoolean() {
        checkForValue();
        if (getType() != 1)
            throw new ClassCastException("Value is not an Activity");
        return (Boolean) value;
    }

    public final byte[] getValueAsByteArray() {
        checkForValue();
        if (getType() == 3)
            return (byte[]) value;
        else
            throw new ClassCastException("Value is not an ListEntity");
    }

    public final DataObject getValueAsDataObject() {
        checkForValue();
        if (getType() == 6 || getType() == 2)
            return (DataObject) value;
        else
            throw new ClassCastException("Value is not an ObjectEntity or Alternative");
    }

    public final DataObjectList getValueAsDataObjectList() {
        checkForValue();
        if (getType() == 5)
            return (DataObjectList) value;
        else
            throw new ClassCastException("Value is not an ListEntity");
    }

    public final Date getValueAsDate() {
        checkForValue();
        if (getType() == 9) {
            // Shifts the stored instant by the local offset minus the stored offset. A stored
            // offset of 3600000 ms with a local offset of 7200000 ms gives a Date 3600000 ms
            // later. A Date set through setValue comes back unchanged while the default zone is
            // the same, since both offsets then match.
            int dstLocal = TimeZone.getDefault().getOffset(((DateTZ)value).getTime());
            int dst = ((DateTZ)value).getOffset();
            return new Date(((DateTZ)value).getTime() + dstLocal - dst);
        } else {
            throw new ClassCastException("Value is not a Time");
        }
    }

    public final DateTZ getValueAsDateTZ() {
        checkForValue();
        if (getType() == 9) {
            return (DateTZ)value;
        } else {
            throw new ClassCastException("Value is not a Time");
        }
    }

    public final Double getValueAsDouble() {
        checkForValue();
        switch (getType()) {
            case 0:
            case 7:
                return (Double) value;
            default:
                throw new ClassCastException("Value is not an Absolute or Relative");
        }
    }

    public final Integer getValueAsInteger() {
        checkForValue();
        // Only Absolute is accepted, not Relative. Rounds half away from zero: 2.5 gives 3, -2.5
        // gives -3 and -2.4 gives -2. By Java's double-to-int narrowing, values beyond the int
        // range clamp to Integer.MIN_VALUE or MAX_VALUE, and NaN gives 0.
        if (getType() == 0) {
          double d = ((Double)value).doubleValue();
          if (d < 0.0) {   // positive and negative numbers must be handled separatly because intValue() cuts off instead of rounding
            return new Integer(new Double(d - 0.5).intValue());
          } else {
            return new Integer(new Double(d + 0.5).intValue());
          }
        }
        else
            throw new ClassCastException("Value is not an Absolute");
    }

    public final Long getValueAsLong() {
        checkForValue();
        // Same rounding as getValueAsInteger, with clamping to the long range instead.
        if (getType() == 0) {
          double d = ((Double)value).doubleValue();
          if (d < 0.0) {   // positive and negative numbers must be handled separatly because longValue() cuts off instead of rounding
            return new Long(new Double(d - 0.5).longValue());
          } else {
            return new Long(new Double(d + 0.5).longValue());
          }
        }
        else
            throw new ClassCastException("Value is not an Absolute");
    }

    /**
     * Object, Alternative and List types have no string form and throw ClassCastException.
     */
    public final String getValueAsString() {
        checkForValue();
        switch (getType()) {
            case 0:
            case 7:
                return ((Double) value).toString();
            case 1:
                return ((Boolean) value).toString();
            case 3:
                return Base64.byteArrayToBase64((byte[]) value);
            case 4:
            case 8:
                return (String) value;
            case 9:
                return XSDate.dateTZToXs((DateTZ)value, XSDate.TYPE_DATE_TIME);
            default:
                throw new ClassCastException("Type can not be represented as string");
        }

    }

    public final boolean hasValue() {
        // Both conditions are needed. Constructors may set STATE_OK with a null value, and
        // STATE_ERROR leaves the previous value in place.
        return (value != null && getState() == STATE_OK);
    }

    public final boolean isImmutable() {
        return this.isImmutable;
    }

    /** Lock the element. Throws IllegalArgumentException if the value is set again afterwards. */
    public final void lock() {
        isImmutable = true;
        // Locking cascades into nested DataObject and DataObjectList values, so their elements are
        // locked too.
        if (value != null && (getType() == 6 || getType() == 2))
            ((DataObject) value).lock();
        else if (value != null && getType() == 5)
            ((DataObjectList) value).lock();
     }

    /** Set the value of the element. Throws IllegalArgumentException if the entity
     *  doesn't accept this type of value. A null value sets the state to STATE_NODATA.
     */
    public final void setValue(Object val) {
        // The lock check comes first, so even setting null on a locked element throws.
        if(isImmutable)   // immutable
            throw new IllegalArgumentException("The data element is locked (immutable).");

        if (val == null) {
            // A null value always means STATE_NODATA, whatever the type.
            value = null;
            state = STATE_NODATA;
            return;
        }

        try {
            switch(eType) {
                // Stored as given with no check of the Java type. The typed getters and the copy
                // constructor cast the value when they read it.
                case 3: case 4: case 8:   // Binary, String, XML
                    value = val;
                    break;
                // Absolute always ends up as a Double, with Integer and Long widened, so 7 becomes
                // 7.0. Longs beyond 2^53 in magnitude may lose precision. Any other Java type
                // throws IllegalArgumentException, which the ClassCastException handler below does
                // not catch, so value and state stay as before.
                case 0:   // Absolute
                    if (val instanceof Double)
                        value = val;
                    else if (val instanceof Integer) {
                        Integer i = (Integer) val;
                        int iRaw = i.intValue();
                        value = new Double(iRaw);
                    }
                    else if (val instanceof Long) {
                        Long l = (Long) val;
                        long lRaw = l.longValue();
                        value = new Double(lRaw);
                    }
                    else
                      throw new IllegalArgumentException("The given Java type does not match the DRAVOZO type of this element.");
                    break;
                case 5:   // ListEntity
                    value = val;
                    break;
                case 6: case 2:   // ObjectEntity, Alternative
                    value = val;
                    break;
                case 7:   // Relative
                    value = val;
                    break;
                case 1:   // Boolean
                    value = val;
                    break;
                case 9:   // Time
                    // A plain Date is wrapped with the default zone's offset at that instant, so
                    // the daylight saving offset of that date is used, not the current one.
                    if (val instanceof Date) {
                        value = new DateTZ(((Date)val).getTime()
                                         , TimeZone.getDefault().getOffset(((Date)val).getTime()));
                   } else {
                        value = val;
                   }
                    break;
                default:
                    // With a non-null value, an unknown type code throws here and leaves value and
                    // state unchanged.
                    throw new RuntimeException("Illegal member type");
            }
           // Reached only when the switch stored a value.
           state = STATE_OK;
        }
        catch(ClassCastException ex) {
            state = STATE_ERROR;
            throw new IllegalArgumentException("The given Java type does not match the DRAVOZO type of this element. "
                                             + "Root cause: " + ex.getMessage());
        }
    }

    /** Convenience method to set the value of an entity. */
    public final void setValueByBoolean(Boolean v) {
        setValue(v);
    }

    /** Convenience method to set the value of an entity. */
    public final void setValueByByteArray(byte[] v) {
        setValue(v);
    }

    /** Convenience method to set the value of an entity. */
    public final void setValueByDataObject(DataObject v) {
        setValue(v);
    }

    /** Convenience method to set the value of an entity. */
    public final void setValueByDataObjectList(DataObjectList v) {
        setValue(v);
    }

    /** Convenience method to set the value of an entity. */
    public final void setValueByDate(Date v) {
        setValue(v);
    }

    /** Convenience method to set the value of an entity. */
    public final void setValueByDateTZ(DateTZ v) {
        setValue(v);
    }

    /** Convenience method to set the value of an entity. */
    public final void setValueByDouble(Double v) {
        setValue(v);
    }

    /** Convenience method to set the value of an entity. */
    public final void setValueByInteger(Integer v) {
        setValue(v);
    }

    /** Convenience method to set the value of an entity. */
    public final void setValueByLong(Long v) {
        setValue(v);
    }

    /** Convenience method to set the value of an entity. */
    public final void setValueByString(String v) {
        setValue(v);
    }

    /** Create String representation of the data element. */
    public final String toString() {
        StringBuffer buf = new StringBuffer(100);

        buf.append("[Element: name=");
        buf.append(getName());

        buf.append(", state=");
        // A state outside the three constants appends nothing.
        switch (getState()) {
            case STATE_OK:
                buf.append("ok");
                break;
            case STATE_NODATA:
                buf.append("nodata");
                break;
            case STATE_ERROR:
                buf.append("error");
                break;
        }

        buf.append(", dravozoType=");
        buf.append(DravozoElementFactory.getDravozoTypeAsString(getType()));
        buf.append(", val=");
        // Elements without a usable value print N.A. instead of calling getValueAsString, which
        // would throw.
        if(value == null || getState() != STATE_OK) {
            buf.append("N.A.");
        } else {
            switch(getType()) {
                // Objects and lists have no form in getValueAsString, so they are printed through
                // their own toString.
                case 6: case 2:   // ObjectEntity, Alternative
                    buf.append(((DataObject) value).toString());
                    break;
                case 5:   // ListEntity
                    buf.append(((DataObjectList) value).toString());
                    break;
                default:
                    buf.append(getValueAsString());
            }
        }
        buf.append("]");

        return buf.toString();
    }

    /**
     * Equality and hashCode use name, state and value only, and ignore the DRAVOZO type, msg and the
     * lock flag.
     */
    public final boolean equals(Object obj) {
        if (this == obj)
           return true;
        if (obj == null)
           return false;
        if (getClass() != obj.getClass())
           return false;

        DataElement other = (DataElement)obj;

        if (name == null) {
           if (other.name != null)
              return false;
        } else if (!name.equals(other.name))
           return false;
        if (state != other.state)
           return false;
        if (value == null) {
           if (other.value != null)
              return false;
        } else if (!value.equals(other.value))
           return false;
        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((name == null) ? 0 : name.hashCode());
        result = PRIME * result + state;
        result = PRIME * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

/* Private Methods */

    private void checkForValue() {
        // Every typed getter goes through here, so a missing value or a state other than STATE_OK
        // throws NullPointerException before any type check.
        if (!this.hasValue())
            throw new NullPointerException("Can't access value, since value is null or its state is 'nodata' or 'error'");
    }

}
