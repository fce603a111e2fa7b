package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.UrlList;
import de.dravozo.markup.UrlListFactory;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * Directory request command.
 */
public final class DirCommand extends ClientCommand {

	/***/
	private static final int DIR_FIRSTENTRY = 1;

	/***/
	private static final int DIR_MAXENTRIES = 999999999;

	/**
	 * The directoryData.
	 */
	private UrlList directoryData = null;

	/**
	 * The fromEntry.
	 */
	private int fromEntry;

	/**
	 * The numOfEntries.
	 */
	private int numOfEntries;

	/**
	 * The resultListener.
	 */
	private AsyncCallback resultListener;

	/**
	 * The urlPattern.
	 */
	private String urlPattern;

	/**
	 * Default constructor.
	 */
	public DirCommand() {
	}

	/**
	 * Request for Directory listing.
	 * 
	 * @param namePattern Object Name Pattern (wildcard "*" is possible).
	 * @param resultListener {@link AsyncCallback}-method to be called when the
	 *            request is completed.
	 */
	public void configure(String namePattern, AsyncCallback resultListener) {
		configure(namePattern);
		this.resultListener = resultListener;
	}

	/**
	 * @see de.dravozo.command.ClientCommand#extractDataFromEnvelopeBody(de.dravozo.xml.XMLParser)
	 */
	public void extractDataFromEnvelopeBody(XMLParser xmlp) {
		if (xmlp == null) {
			throw new IllegalArgumentException("The parameter xmlp "
				+ "must not " + "be null!");
		}

		// Moves from the envelope to the list element the factory reads.
		xmlp.nextTag(); // jump to the real list
		directoryData = UrlListFactory.createUrlList(xmlp);

	}

	/**
	 * @see de.dravozo.command.ClientCommand#getCallback()
	 */
	public AsyncCallback getCallback() {
		return resultListener;
	}

	/**
	 * @see de.dravozo.command.Command#getSignature()
	 */
	public String getSignature() {
		return "Dir";
	}

	/**
	 * Get the result of the dir command.
	 * 
	 * @return UrlList object which contains the received dir list.
	 */
	public UrlList getUrlList() {
		// Null until a response body has been extracted; each configure call clears the previous
		// result.
		return directoryData;
	}

	/**
	 * @see de.dravozo.command.Command#writeXML(de.dravozo.xml.XMLWriter)
	 */
	public void writeXML(XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer "
				+ "must not be null!");
		}
		writer.appendOpenElement("Dir");
		writer.appendAttribute("urlPattern", urlPattern);
		writer.appendAttribute("fromEntry", new Integer(fromEntry).toString());
		writer.appendAttribute("numOfEntries", new Integer(numOfEntries).toString());

		// typeFilter is written with its default value only for protocol 1.0 and 1.1. For any
		// later version the attribute is left out.
		if (writer.getProtocolMajorVersion() == 1
			&& writer.getProtocolMinorVersion() <= 1) {
			// write the default value for protocol version 1.0 and 1.1
			writer.appendAttribute("typeFilter", "none");
		}

		writer.appendCloseElement();

	}

	/**
	 * Request for Directory listing.
	 * 
	 * @param namePattern Object Name Pattern (wildcard "*" is possible).
	 * @param fromEntry First entry to report (first entry has number 1).
	 * @param numOfEntries Maximum number of entries to report (starting at
	 *            fromEntry).
	 */
	public void configure(String namePattern, int fromEntry, int numOfEntries) {
		directoryData = null;

		this.fromEntry = fromEntry;
		this.numOfEntries = numOfEntries;
		this.urlPattern = namePattern;

		checkUrl(namePattern);

		// Both values must lie in 1..999999999 inclusive. The fields are already assigned at this
		// point, so a failing call leaves them changed but does not itself set the configured
		// flag.
		if ((fromEntry < DIR_FIRSTENTRY) || (numOfEntries > DIR_MAXENTRIES)
			|| (fromEntry > DIR_MAXENTRIES) || (numOfEntries < DIR_FIRSTENTRY)) {
			throw new IllegalArgumentException(
				"FromEntry or numOfEntries out of range (1-999999999)");
		}

		setConfigured(true);
	}

	/**
	 * Request for Directory listing. Redirects the call to
	 * {@link DirCommand#configure(java.lang.String, int, int)}.
	 * 
	 * @param namePattern Object Name Pattern (wildcard "*" is possible).
	 */
	public void configure(String namePattern) {
		directoryData = null;
		resultListener = null;

		// The defaults request every entry: from entry 1, up to 999999999 entries.
		configure(namePattern, DIR_FIRSTENTRY, DIR_MAXENTRIES);
	}

}
