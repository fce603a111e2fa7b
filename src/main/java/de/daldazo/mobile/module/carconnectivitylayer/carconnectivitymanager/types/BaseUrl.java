/*
 * Holds a URL string, checks it through the subclass's validate() while constructing, and splits
 * it on slashes to pick out parts by index; in this class equality and hashing both rest on that
 * string.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;

public abstract class BaseUrl {
	
	protected static int EMPTY = 1;
	protected static int TYPE = 0;
	
	protected String urlString;
	
	public abstract boolean validate();

	/**
	 * validate() runs here, before any subclass field initializers, so a subclass that sets fields
	 * inside validate() must not give those fields initializers.
	 */
	protected BaseUrl(String urlString) throws InvalidUrlException {
		this.urlString = urlString;
		if (!validate()) throw new InvalidUrlException("invalid url " + urlString);
		}

	public boolean equals(Object o) {
		return !(o == null || toString() == null) && toString().equals(o.toString());
	}
	
	protected String getUrlPart(int num) {
		String result = null;
		if (urlString == null) return result;
		
		String[] items = urlString.split("/");
		if (items.length > num) {
			result = items[num];
			if (num == 0 && result.length() > 0) result = result.substring(0, result.length() - 1);
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		return (urlString == null) ? 0 : urlString.hashCode();
	}
	
	public String toString() {
		return urlString == null ? "" : urlString;
	}
	
}
