/*
 * Style selector that writes a Style element with an optional id and whichever of its line style
 * and icon style are set, line style first.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

public class Style extends StyleSelector
{
	// Members
	private LineStyle m_lineStyle;
	private IconStyle m_iconStyle;

	// Constructor(s)
	public Style()
	{

	}

	// Method(s)
	public IconStyle getIconStyle()
	{
		return m_iconStyle;
	}

	public LineStyle getLineStyle()
	{
		return m_lineStyle;
	}

	/**
	 * Null removes the icon style from the output.
	 */
	public void setIconStyle(final IconStyle iconStyle)
	{
		m_iconStyle = iconStyle;
	}

	public void setLineStyle(final LineStyle lineStyle)
	{
		m_lineStyle = lineStyle;
	}

	@Override
	public String toKML()
	{
		String kml = "";
		kml += "<Style";
		if (m_id != null)
			kml += " id=\"" + getId() + "\"";
		kml += ">\n";
		if (m_lineStyle != null)
			kml += m_lineStyle.toKML();
		if (m_iconStyle != null)
			kml += m_iconStyle.toKML();
		kml += "</Style>\n";
		return kml;
	}
}
