package de.dravozo.server.utils;

import de.dravozo.AbstractInterface;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A structure which holds some global basic information and the interface definitions.
 * In order to use the interface definitions you can choose between a Hashtable or an array of AbstractInterfaces.
*/
public class InterfaceDefinition {
	private final String serviceName;
	private final String description;
	private final String comment;
	private final int serviceMajorVersion, serviceMinorVersion;
	
	private final AbstractInterface interfaces[];
	private final Hashtable interfacesHashtable;
	
	/**
	 * Constructor
	 * @param interfaces An Array with all interfaces
	 * @param description A service description
	 * @param comment A service comment
	 * @param serviceName The service name
	 * @param serviceMajorVersion The major version number of this service
	 * @param serviceMinorVersion The minor version number of this service
	 */
	public InterfaceDefinition(AbstractInterface[] interfaces, String description, String comment, String serviceName, int serviceMajorVersion, int serviceMinorVersion) {
		this.serviceName = serviceName;
		this.serviceMajorVersion = serviceMajorVersion;
		this.serviceMinorVersion = serviceMinorVersion;
		this.description = description;
		this.comment = comment;
		
		// Only the array is cloned; the AbstractInterface objects are shared. Later writes to the
		// caller's array do not reach this object. A null array throws NullPointerException.
		this.interfaces = interfaces.clone();
		interfacesHashtable = new Hashtable();
		/* Initialize the hashtable */
		for(int i = 0; i < interfaces.length; i++) {
			// Entries are keyed by getUrl(). For a duplicate url, the later interface replaces the
			// earlier one in the table, while the array keeps both, so the two views can differ in
			// size. A null url makes Hashtable throw NullPointerException.
			interfacesHashtable.put(interfaces[i].getUrl(), interfaces[i]);
		}
	}
	
	/**
	 * @return The comment of a service
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @return The description of a service
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @return All interfaces in an array
	 */
	public AbstractInterface[] getInterfacesAsArray() {
		// The internal array is returned without copying. Writes through it show up here but not
		// in the hashtable.
		return interfaces;
	}

	/**
	 * @return All interfaces in an Hashtable
	 */
	public Hashtable getInterfacesAsHashtable() {
		return interfacesHashtable;
	}
	
	/**
	 * @return The major version number of this service
	 */
	public int getServiceMajorVersion() {
		return serviceMajorVersion;
	}

	/**
	 * @return The minor version number of this service
	 */
	public int getServiceMinorVersion() {
		return serviceMinorVersion;
	}

	/**
	 * @return The service name
	 */	
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// 100 is only the initial capacity; the buffer grows as needed.
		return new StringBuffer(100)
			.append("[InterfaceDefinition: ")
			.append("Interfaces=" + interfaces.length)
			.append(", serviceName=" + getServiceName())
			.append(", version=" + getServiceMajorVersion() + "." +  getServiceMinorVersion())
			.append(", description=" + getDescription())
			.append(", comment=" + getComment())
			.append("]").toString();
	}
	
	/**
	 * @param interfacesHashtable All interfaces in an Hashtable
	 * @param description A service description
	 * @param comment A service comment
	 * @param serviceName The service name
	 * @param serviceMajorVersion The major version number of this service
	 * @param serviceMinorVersion The minor version number of this service
	 */
	public InterfaceDefinition(Hashtable interfacesHashtable, String description, String comment, String serviceName, int serviceMajorVersion, int serviceMinorVersion) {
		this.serviceName = serviceName;
		this.serviceMajorVersion = serviceMajorVersion;
		this.serviceMinorVersion = serviceMinorVersion;
		this.description = description;
		this.comment = comment;
		
		// Unlike the array constructor, this keeps the caller's table itself. Later changes to the
		// table appear in getInterfacesAsHashtable but not in the array, which is filled once
		// below.
		this.interfacesHashtable = interfacesHashtable;
		
		interfaces = new AbstractInterface[interfacesHashtable.size()];
		
		int i = 0;
		// The array order follows Hashtable enumeration order, not the order of definition.
		Enumeration e = interfacesHashtable.elements();
		while(e.hasMoreElements()) {
			interfaces[i] = (AbstractInterface)e.nextElement();
			i++;
		}
		
	}
		
}
