package de.dravozo.markup;

import de.dravozo.UrlList;
import de.dravozo.xml.XMLParser;

import java.util.Vector;

/** 
 * A Factory class creating url lists. 
 *
 * A url list holds the urls given in its Match elements.
*/
public class UrlListFactory {
	protected static final String URLLIST_ELEMENT = "UrlList";
	public static final String URLLIST_MATCH_ELEMENT = "Match";
	
	/**
	 * It checks Parser for the start tag "UrlList"
	 * @param xmlp XMLParser
	 * @return the UrlList instance of the parser
	 * @throws IllegalArgumentException if xmlp is null or the UrlList tags are missing
	 *
	*/
	public static final UrlList createUrlList(XMLParser xmlp) {
		Vector urlVector;
		UrlList newlist = null;
		
		urlVector = new Vector();
		
		if (xmlp == null) throw new IllegalArgumentException("The parameter xmlp must not be null!");
		if (!xmlp.isStartTagEventAndNameEquals(URLLIST_ELEMENT)) throw new IllegalArgumentException("Opening tag for <UrlList> expected");
		
		// This steps past <UrlList>. An empty list lands directly on its end tag and yields an
		// empty UrlList.
		xmlp.nextTag();
		if (xmlp.isStartTagEventAndNameEquals(URLLIST_MATCH_ELEMENT)) {
			do {
				// Match start and end tags are walked in turn. A Url is built only on a start tag,
				// and end tags are just skipped. Any other tag ends the loop.
				if (xmlp.isStartTagEventAndNameEquals(URLLIST_MATCH_ELEMENT) || xmlp.isEndTagEventAndNameEquals(URLLIST_MATCH_ELEMENT)) {
					if (xmlp.isStartTagEvent()) {
						urlVector.addElement(UrlFactory.createUrl(xmlp));
					}
			
					xmlp.nextTag();
					continue;
				}
				break;
			} while (true);
		}
		
		// Whatever stopped the loop must be </UrlList>. Anything else throws.
		if (xmlp.isEndTagEventAndNameEquals(URLLIST_ELEMENT)) {
			newlist = new UrlList(urlVector);
		} else {
			throw new IllegalArgumentException("Closing tag for <UrlList> expected");
		}

		return newlist;
		
	}

	
}
