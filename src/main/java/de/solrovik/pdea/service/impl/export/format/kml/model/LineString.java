/*
 * Renders a KML LineString from a flat coordinate array read as longitude, latitude, altitude
 * triples. Extrude, tessellate and altitude mode are written only when they differ from their
 * defaults. The coordinates element appears only once an array has been set.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

import de.solrovik.pdea.service.impl.export.format.kml.KMLFormat;

public class LineString extends ObjectNode
{
	// Constraints
	public static final int DEFAULT_EXTRUDE = 0;
	public static final int DEFAULT_TESSELLATE = 0;
	public static final String DEFAULT_ALTITUDEMODE = "clampToGround";

	// Members
	private int m_extrude;
	private int m_tessellate;
	private String m_altitudeMode;
	/**
	 * Flat array of triples; getCoordinates needs its length to be a multiple of three.
	 */
	private double[] m_coordinates;

	// Constructor
	public LineString()
	{
		super();

		m_extrude = DEFAULT_EXTRUDE;
		m_tessellate = DEFAULT_TESSELLATE;
		m_altitudeMode = DEFAULT_ALTITUDEMODE;
	}

	// Method(s)
	public String getCoordinates()
	{
		// Starts with a separator, then writes one "lon,lat,alt " entry per line. Example: {8.5,
		// 47.3, 0} gives the separator, "8.5,47.3,0.0 " and another separator.
		StringBuilder coords = new StringBuilder();

		coords.append(KMLFormat.LINESEPERATOR);

		// Steps by three and reads i+1 and i+2, so a length that is not a multiple of three throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < m_coordinates.length; i +=3)
		{
			coords.append(m_coordinates[i]);
			coords.append(",");
			coords.append(m_coordinates[i + 1]);
			coords.append(",");
			coords.append(m_coordinates[i + 2]);
			coords.append(" ");
			coords.append(KMLFormat.LINESEPERATOR);
		}

		return coords.toString();
	}

	public void setAltitudeMode(final String altitudeMode)
	{
		m_altitudeMode = altitudeMode;
	}

	public void setCoordinates(final double[] coordinates)
	{
		m_coordinates = coordinates;
	}

	public void setExtrude(final int extrude)
	{
		m_extrude = extrude;
	}

	public void setTessellate(final int tessellate)
	{
		m_tessellate = tessellate;
	}

	@Override
	public String toKML()
	{
		StringBuilder kml = new StringBuilder();

		kml.append("<LineString>");
		kml.append(KMLFormat.LINESEPERATOR);
		if (m_extrude != DEFAULT_EXTRUDE)
		{
			kml.append("<extrude>");
			kml.append(m_extrude);
			kml.append("</extrude>");
			kml.append(KMLFormat.LINESEPERATOR);
		}
		if (m_tessellate != DEFAULT_TESSELLATE)
		{
			kml.append("<tessellate>");
			kml.append(m_tessellate);
			kml.append("</tessellate>");
			kml.append(KMLFormat.LINESEPERATOR);
		}
		// Compared by content, so any string equal to the default is omitted.
		if (!m_altitudeMode.equals(DEFAULT_ALTITUDEMODE))
		{
			kml.append("<altitudeMode>");
			kml.append(m_altitudeMode);
			kml.append("</altitudeMode>");
			kml.append(KMLFormat.LINESEPERATOR);
		}
		if (m_coordinates != null)
		{
			kml.append("<coordinates>");
			kml.append(getCoordinates());
			kml.append("</coordinates>");
			kml.append(KMLFormat.LINESEPERATOR);
		}
		kml.append("</LineString>");
		kml.append(KMLFormat.LINESEPERATOR);

		return kml.toString();
	}
}
