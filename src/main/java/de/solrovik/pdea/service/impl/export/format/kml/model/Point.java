/*
 * Renders a KML Point whose coordinates start as a zero longitude and latitude pair. The altitude
 * mode is fixed at its default and is therefore never written.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

public class Point extends ObjectNode
{
	// Constraints
	public static final String DEFAULT_ALTITUDEMODE = "clampToGround";

	// Members
	protected double[] m_coordinates;
	protected final String m_altitudeMode;
	
	// Constructor(s)
	public Point()
	{
		super();
		
		m_coordinates = new double[2];
		m_altitudeMode = DEFAULT_ALTITUDEMODE;
	}
	
	// Method(s)
	public String getCoordinates()
	{
		// Joins values with a comma after even indices and a space after odd ones, with nothing
		// after the last. Example: {8.5, 47.3} gives "8.5,47.3"; {1, 2, 3, 4} gives "1.0,2.0
		// 3.0,4.0".
		StringBuilder coords = new StringBuilder();

		for (int i = 0; i < m_coordinates.length; i ++)
		{
			coords.append(m_coordinates[i]);
			if (i < m_coordinates.length - 1)
			{
				if (i % 2 == 1)
					coords.append(" ");
				else
					coords.append(",");
			}
		}

		return coords.toString();
	}

	public void setCoordinates(final double[] coordinates)
	{
		m_coordinates = coordinates;
	}

	@Override
	public String toKML()
	{
		String kml = "";
		kml += "<Point";
		if (m_id != null)
			kml += " id=\"" + getId() + "\"";
		kml += ">\n";
		if (m_altitudeMode != DEFAULT_ALTITUDEMODE)
			kml += "<altitudeMode>" + m_altitudeMode + "</altitudeMode>\n";
		if (m_coordinates != null)
			kml += "<coordinates>" + getCoordinates() + "</coordinates>\n";
		kml += "</Point>\n";

		return kml;
	}
}
