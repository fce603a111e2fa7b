package de.dravozo.server.utils;

import de.dravozo.AbstractInterface;
import de.dravozo.markup.InterfaceFactory;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * This InterfaceReader reads an interface definition file and creates a structure which holds the interfaces.
*/
public class InterfaceReader {
	
	/**
	 * Read the given file into an inteface definition
	 * @param filename The file name
	 * @throws IOException Can throw an IOException
	 * @return The inteface definition
	 */
	public static InterfaceDefinition readInterfaceDefinitionFromFile(String filename) throws IOException {
		InputStream is;
		InterfaceDefinition result;
		is = new FileInputStream(filename);
		try {
			result = readInterfaceDefinitionFromStream(is);
		} finally {
			// The stream is closed even when parsing throws.
			is.close();
		}
		return result;
	}
		
	/**
	 * Read the given input stream into an inteface definition
	 * @param is An InputStream
	 * @throws IOException Can throw an IOException
	 * @return The inteface definition
	 */
	public static InterfaceDefinition readInterfaceDefinitionFromStream(InputStream is) throws IOException {
		XMLParser xmlp;
		// Defaults apply when elements are absent: version 1.0 without a version attribute, and an
		// empty description without About. The comment stays null if the file has no XML comment.
		String comment = null, description = "", serviceName = null;
		int majorVersion = 1, minorVersion = 0;
		int tag;
		String attributeValue;
		Vector interfaces;
		
		try {
			interfaces = new Vector();
			xmlp = new XMLParser();
			xmlp.setInput(is);
	
			while (true) {
				tag = xmlp.nextToken();
	
				if ((tag == XMLParser.START_TAG) && (xmlp.getName().equals("Object") || xmlp.getName().equals("Function") || xmlp.getName().equals("Type")) ||
				(tag == XMLParser.COMMENT) && (serviceName != null)) {
					// Once a Profile name is set, every XML comment is passed on as an interface.
					// Before that, only the first comment is kept as the service comment, and
					// later ones are ignored.
					interfaces.add(InterfaceFactory.createInterfaceObject(xmlp));
	
				} else if ((tag == XMLParser.COMMENT) && (comment == null)) {
					comment = xmlp.getText();
					
				} else if ((tag == XMLParser.START_TAG) && xmlp.getName().equals("Profile")) {
					attributeValue = xmlp.getAttribute("version");
					if (attributeValue != null) {
						try {
							// "2.1" gives major 2 and minor 1. Without a dot, indexOf returns -1
							// and substring throws. The catch below turns that into
							// IllegalArgumentException.
							majorVersion = Integer.valueOf(attributeValue.substring(0, attributeValue.indexOf('.'))).intValue();
							minorVersion = Integer.valueOf(attributeValue.substring(attributeValue.indexOf('.') + 1)).intValue();
							
						} catch (Exception e) {
							throw new IllegalArgumentException("Invalid argument in version attribute: " + attributeValue);
						}
					}
					
					serviceName = xmlp.getAttribute("name");
					if (serviceName == null || serviceName.equals("")) throw new IllegalArgumentException("The 'name' attribute in a Profile must be specified!");
	
				} else if ((tag == XMLParser.START_TAG) && xmlp.getName().equals("About")) {
					// Description text is taken only if the very next token is text. That token is
					// consumed here and is not examined by the loop.
					if (xmlp.nextToken() == XMLParser.TEXT) {
						description = xmlp.getText();
					}
				}
	
				// Reaching end of document is the loop's only normal exit.
				if (tag == XMLParser.END_DOCUMENT) break;
			}
		} catch (XMLParserException e) {
			// Only parser errors become IOException. IllegalArgumentException from the factories
			// passes through unchanged.
			throw new IOException("Error reading interface file: " + e.getMessage());
		}

		AbstractInterface[] interfaceArray;
		interfaceArray = new AbstractInterface[interfaces.size()];
		for(int i = 0; i < interfaces.size(); i++) interfaceArray[i] = (AbstractInterface)interfaces.get(i);

		// serviceName is still null when the input has no Profile element.
		return new InterfaceDefinition(interfaceArray, description, comment, serviceName, majorVersion, minorVersion);
	}
	

}
