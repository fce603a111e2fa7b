/*
 * Parses a CCL data-object URL into signal, element and sub-element, taken from the third, fourth
 * and fifth slash-separated parts once validate() has accepted the string.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;

/**
 * 
 * This class represents an URL which points to a data object within the CCL and all its interfaces.
 *
 */
public class DataObjectUrl extends BaseUrl {

	
	private static final int ELEMENT = 3;
	private static final int SIGNAL = 2;
	private static final int SUBELEMENT = 4;
	
	private String element;
	private String signal;
	private String subElement;

	public DataObjectUrl(String urlString) throws InvalidUrlException {
		super(urlString);
		signal = getUrlPart(SIGNAL);
		element = getUrlPart(ELEMENT);
		subElement = getUrlPart(SUBELEMENT);
	}

	public boolean equals(Object o) {
		return super.equals(o);
	}
	
	/**
	 * A null argument or a missing element counts as a match, so the check acts as a wildcard.
	 */
	public boolean equalsElement(String s) {
		if (s == null || element == null) return true;
		return element.equals(s);
	}
	
	public boolean equalsSignal(String s) {
		return signal.equals(s);
	}
	
	public boolean equalsSubElement(String s) {
		if (s == null || subElement == null) return true;
		return subElement.equals(s);
	}
	
	/**
	 * @return the element
	 */
	public String getElement() {
		return element;
	}
	
	/**
	 * @return the signal
	 */
	public String getSignal() {
		return signal;
	}
	
	/**
	 * @return the subElement
	 */
	public String getSubElement() {
		return subElement;
	}
	
	/**
	 * Equal URL strings always give the same signal, so mixing in the signal stays consistent with
	 * equals, which compares string forms.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((signal == null) ? 0 : signal.hashCode());
		return result;
	}
	
	public boolean validate() {
		String urlText = toString();
		if (urlText == null) return false;
		
		String[] urlParts = toString().split("/");
		return (urlParts.length >= 3 &&
				urlParts[EMPTY].length() == 0  &&
				urlParts[TYPE].startsWith("CCL"));
	}
}
