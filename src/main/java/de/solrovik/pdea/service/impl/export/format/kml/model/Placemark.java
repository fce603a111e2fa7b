/*
 * Feature that can carry a LookAt, a LineString and a Point; toKML writes the common Feature
 * elements, then whichever of these are set, in that order, inside Placemark tags.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

public class Placemark extends Feature
{
	// Members
	private LookAt m_lookAt;
	private LineString m_lineString;
	private Point m_point;

	// Constructor(s)
	public Placemark()
	{
		super();
	}
	
	// Method(s)
	public void setLineString(final LineString lineString)
	{
		m_lineString = lineString;
	}

	public void setLookAt(final LookAt lookAt)
	{
		m_lookAt = lookAt;
	}

	/**
	 * A later call replaces the point; null drops it from the output.
	 */
	public void setPoint(final Point point)
	{
		m_point = point;
	}

	@Override
	public String toKML()
	{
		String kml = "";
		kml += "<Placemark>\n";
		kml += super.toKML();
		if (m_lookAt != null)
			kml += m_lookAt.toKML();
		if (m_lineString != null)
			kml += m_lineString.toKML();
		if (m_point != null)
			kml += m_point.toKML();
		kml += "</Placemark>\n";
		return kml;
	}
}
