package de.dravozo;

import de.dravozo.markup.ObjectInterfaceFactory;
import de.dravozo.types.DravozoType;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Provides the structural information about a object within a DRAVOZO server.
 *
 */
public class ObjectInterface extends TypeInterface {

	/**
	 * The characteristic and context values also serve as indices into the ObjectInterfaceFactory
	 * value arrays used by toString, so a value outside those arrays makes toString throw.
	 */
	public static final int CHARACTERISTIC_DYNAMIC = 1;
	public static final int CHARACTERISTIC_EVENT = 2;
	public static final int CHARACTERISTIC_STATIC = 0;
	public static final int CONTEXT_GLOBAL = 0;

	public static final int CONTEXT_SESSION = 1;

	/**
	 * Should this object be unique within the session (CONTEXT_SESSION) or
	 * global within the server (CONTEXT_GLOBAL) ?
	 */
	private int context = CONTEXT_GLOBAL;

	/**
	 * CHARACTERISTIC_STATIC, CHARACTERISTIC_DYNAMIC or
	 * CHARACTERISTIC_EVENT
	 */
	private final int characteristic;

	/**
	 * Only valid if characteristic==DYNAMIC : How often should this object be
	 * updated?
	 */
	private int interval;

	/**
	 * Constructs a new object with the specified values. Contains no members.
	 *
	 * @param url
	 *            The url of this interface element.
	 * @param required
	 *            Is this object mandatory or optional?
	 * @param characteristic
	 *            Is this object static, dynamic or an event?
	 * @param context
	 *            Is the object unique within the session or global within the
	 *            server?
	 */
	public ObjectInterface(final String url, final boolean required, final int characteristic, final int context) {
		// The super constructor sets required to true, description to null and an empty member
		// Vector; required is then overwritten here.
		super(url);
		this.required = required;
		this.characteristic = characteristic;
		this.interval = 0;
		this.context = context;
	}

	/**
	 * Gets the characteristic of this interface element.
	 *
	 * @return The characteristic. CHARACTERISTIC_DYNAMIC,
	 *         CHARACTERISTIC_STATIC or CHARACTERISTIC_EVENT.
	 */
	public int getCharacteristic() {
		return this.characteristic;
	}

	/**
	 * Gets the context of this interface element.
	 *
	 * @return The context. CONTEXT_GLOBAL, CONTEXT_SESSION.
	 */
	public int getContext() {
		return this.context;
	}

	/**
	 * Gets the update interval of this interface element.
	 *
	 * Only valid if characteristic==DYNAMIC : How often should this object be
	 * updated set?
	 *
	 * @return The update interval in milliseconds
	 */
	public int getInterval() {
		return this.interval;
	}

	/**
	 * Provides a human readable representation of this object.
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer(200);
		// context and characteristic are used directly as array indices, so a value outside the
		// factory arrays throws ArrayIndexOutOfBoundsException here.
		buffer.append("[ObjectInterface: url=" + this.url + ", context="
				+ ObjectInterfaceFactory.OBJECT_ATTRIBUTE_CONTEXT_VALUE[this.context] + ", interval="
				+ this.getInterval() + ", characteristic="
				+ ObjectInterfaceFactory.OBJECT_ATTRIBUTE_CHARACTERISTIC_VALUE[this.characteristic] + ", description="
				+ this.description);
		buffer.append("\n  [memberElements:");
		for (final Enumeration e = this.objMembers.elements(); e.hasMoreElements(); ) {
			final DravozoType member = (DravozoType) e.nextElement();
			buffer.append("\n    " + member.toString());
		}
		buffer.append("]]");

		return buffer.toString();
	}

	/**
	 * Constructs a new object with the specified values. If the parameter
	 * objMembers is null, the internal member list object is not populated.
	 *
	 * @param url
	 *            The url of this interface element.
	 * @param required
	 *            Is this object mandatory or optional?
	 * @param characteristic
	 *            Is this object static, dynamic or an event?
	 * @param context
	 *            Is the object unique within the session or global within the
	 *            server?
	 * @param interval
	 *            Only valid if characteristic==DYNAMIC : How often should this
	 *            object be updated ?
	 * @param description
	 *            The description that explains the emantic of this interface
	 *            element.
	 * @param members
	 *            A list of member elements
	 */
	public ObjectInterface(final String url, final boolean required, final int characteristic, final int context,
			final int interval, final String description, final Vector members) {
		// A null description or member list keeps the defaults from the four-argument constructor:
		// no description and an empty Vector. A non-null list is stored as passed, so the caller
		// and this object share it.
		this(url, required, characteristic, context);
		this.interval = interval;
		if (description != null) {
			this.description = description;
		}
		if (members != null) {
			this.objMembers = members;
		}
	}

	@Override
	public int getInterfaceType() {
		// Objects report interface type INTERFACE_OBJECT; TypeInterface reports INTERFACE_TYPE.
		return INTERFACE_OBJECT;
	}

	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;

        ObjectInterface other = (ObjectInterface) obj;

        // Members are already compared by TypeInterface.equals; only the object-specific fields
        // are added here.
        if (characteristic != other.characteristic)
            return false;
        if (context != other.context)
            return false;
        if (interval != other.interval)
            return false;
        return true;
    }

	@Override
    public int hashCode() {
        // super.hashCode already includes objMembers and the members are mixed in once more below.
        // Equal objects still hash alike because they have equal member vectors.
        int result = super.hashCode();
        result = 31 * result + characteristic;
        result = 31 * result + context;
        result = 31 * result + interval;
        result = 31 * result + (this.objMembers.hashCode());
        return result;
    }

}
