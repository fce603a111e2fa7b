package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;

/**
 * 
 * This class represents an URL which points to a smart device within the CCL and all its interfaces.
 *
 */
public class DeviceUrl extends BaseUrl {
	
	private static int ADDRESS = 2;
	
	/**
	 * These fields have no initializers, so the values that validate() sets during the superclass
	 * constructor survive.
	 */
	private Constants.ConnectionType connectionType;
	private String handler;
	private int port;
	private String address;
	
	public DeviceUrl(String urlString) throws InvalidUrlException {
		super(urlString);
	}

	public boolean equalsAddress(String s) {
		return address != null && address.equals(s);
	}

	public boolean equalsHandler(String h) {
		return handler.equalsIgnoreCase(h);
	}
	
	public boolean equalsPort(int p) {
		return port == p;
	}
	
	public String getAddress() {
		return address;
	}
	
	public Constants.ConnectionType getConnectionType() {
		return connectionType;
	}


	public String getHandler() {
		return handler;
	}
	
	public int getPort() {
		return port;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public boolean validate() {
		
		if (urlString == null) return false;
		
		String[] urlParts = urlString.split("/");
		// A string is rejected if it is empty, or if it has several slash parts and does not split
		// into exactly three, has a non-empty second part, or starts with CCL (the data-object
		// form). A string without any slash passes and is treated as internal.
		if (urlString.length() == 0 ||
				(urlParts.length > 1 && 
				(urlParts.length != 3 || 
				urlParts[EMPTY].length() != 0  ||
				urlParts[TYPE].startsWith("CCL")))) {
			return false;
		} 
		
		handler = getUrlPart(TYPE);
		
		connectionType = Constants.ConnectionType.INVALID;
		address = null;
		port = 0;
		String addressPart = getUrlPart(ADDRESS);
		if (addressPart == null || addressPart.length() == 0) {
			connectionType = Constants.ConnectionType.INTERNAL;
		} else {
			// The colon count picks the type: "host:8080" gives WLAN with port 8080, and a single
			// part gives SIM or NAME by its suffix. Six parts keep the whole text as the address,
			// and any other count stays INVALID. A non-numeric port makes parseInt throw
			// NumberFormatException out of the constructor.
			String[] parts = addressPart.split(":");
			if (parts.length == 1) {
				if (parts[0].endsWith(".sim-v3") || parts[0].endsWith(".sim-v4")) {
					connectionType = Constants.ConnectionType.SIM;
				} else {
					connectionType = Constants.ConnectionType.NAME;
				}
				address = parts[0];				
			} else if (parts.length == 2) {
				connectionType = Constants.ConnectionType.WLAN;
				address = parts[0];
				port = Integer.parseInt(parts[1]);
			} else if (parts.length == 6) {
				connectionType = Constants.ConnectionType.BLUETOOTH;
				address = addressPart;				
			}
		}
		return (connectionType != Constants.ConnectionType.INVALID);
	}
}
