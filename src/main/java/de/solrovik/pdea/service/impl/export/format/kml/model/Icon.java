/*
 * Wraps an image reference in an Icon element, adding an id attribute when one is set; the href
 * keeps its default until setHref is called.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

public class Icon extends ObjectNode
{
	// Constraints
	public static final String DEFAULT_ICON_HREF = "http://maps.gstatic.com/mapfiles/ms2/micons/blue-dot.png";

	// Members
	private String m_href;

	// Constructor(s)
	public Icon()
	{
		m_href = DEFAULT_ICON_HREF;
	}
	
	// Method(s)
	public void setHref(final String href)
	{
		// The value goes into the href element as given, without escaping.
		m_href = href;
	}

	@Override
	public String toKML()
	{
		String kml = "";
		kml += "<Icon";
		if (m_id != null)
			kml += " id=\"" + getId() + "\"";
		kml += ">\n";
		kml += "<href>" + m_href + "</href>\n";
		kml += "</Icon>\n";
		return kml;
	}
}
