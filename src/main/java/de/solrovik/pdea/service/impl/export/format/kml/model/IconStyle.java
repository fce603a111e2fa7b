/*
 * Renders an IconStyle element with an optional id and an optional nested Icon. Scale and heading
 * are written only when they differ from 1.0 and 0.0.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

public class IconStyle extends ObjectNode
{
	// Constraints
	public final static float DEFAULT_SCALE = 1.0f;
	public final static float DEFAULT_HEADING = 0.0f;

	// Members
	private float m_scale;
	private float m_heading;
	protected Icon m_icon;

	// Constructor(s)
	public IconStyle()
	{
		super();

		m_scale = DEFAULT_SCALE;
		m_heading = DEFAULT_HEADING;
	}

	// Method(s)
	public void addIcon(final Icon icon)
	{
		// Only one icon is held; a later call replaces it, and null drops it from the output.
		m_icon = icon;
	}

	public void setHeading(final float heading)
	{
		m_heading = heading;
	}

	public void setScale(final float scale)
	{
		m_scale = scale;
	}

	@Override
	public String toKML()
	{
		String kml = "";
		kml += "<IconStyle";
		if (m_id != null)
			kml += " id=\"" + getId() + "\"";
		kml += ">\n";
		// Example: setScale(1.5f) writes "<scale>1.5</scale>", while the default 1.0 writes
		// nothing.
		if (m_scale != DEFAULT_SCALE)
			kml += "<scale>" + m_scale + "</scale>\n";
		if (m_heading != DEFAULT_HEADING)
			kml += "<heading>" + m_heading + "</heading>\n";
		if (m_icon != null)
			kml += m_icon.toKML();
		kml += "</IconStyle>\n";

		return kml;
	}
}
