/*
 * Describes a KML camera view. Position, altitude, range, tilt and heading are always written
 * inside a LookAt element. The altitude mode is written only when it is not the default.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

public class LookAt extends ObjectNode
{
	// Constraints
	public final static int DEFAULT_HEADING = 0;
	public final static String DEFAULT_ALTITUDEMODE = "clampToGround";
	public final static int DEFAULT_TILT = 0;
	public final static int DEFAULT_ALTITUDE = 0;
	/**
	 * Applied by the constructor; latitude and longitude have no default and start at 0.0.
	 */
	public final static int DEFAULT_RANGE = 200;

	// Members
	private double m_altitude;
	private String m_altitudeMode;
	private double m_heading;
	private double m_latitude;
	private double m_longitude;
	private double m_range;
	private double m_tilt;

	// Constructor(s)
	public LookAt()
	{
		super();

		m_altitude = DEFAULT_ALTITUDE;
		m_altitudeMode = DEFAULT_ALTITUDEMODE;
		m_range = DEFAULT_RANGE;
		m_tilt = DEFAULT_TILT;
		m_heading = DEFAULT_HEADING;
	}

	// Method(s)
	public void setAltitude(final double altitude)
	{
		m_altitude = altitude;
	}

	public void setAltitudeMode(final String altitudeMode)
	{
		m_altitudeMode = altitudeMode;
	}

	public void setHeading(final double heading)
	{
		m_heading = heading;
	}

	public void setLatitude(final double latitude)
	{
		m_latitude = latitude;
	}

	public void setLongitude(final double longitude)
	{
		m_longitude = longitude;
	}

	public void setRange(final double range)
	{
		m_range = range;
	}

	public void setTilt(final double tilt)
	{
		m_tilt = tilt;
	}

	@Override
	public String toKML()
	{
		// Numbers come from double-to-string conversion, so the default range appears as "200.0"
		// and the default tilt as "0.0".
		String kml = "";
		kml += "<LookAt>\n";
		kml += "<longitude>" + m_longitude + "</longitude>\n";
		kml += "<latitude>" + m_latitude + "</latitude>\n";
		kml += "<altitude>" + m_altitude + "</altitude>\n";
		kml += "<range>" + m_range + "</range>\n";
		kml += "<tilt>" + m_tilt + "</tilt>\n";
		kml += "<heading>" + m_heading + "</heading>\n";
		// Skipped while the field holds the default constant, as it does after construction.
		if (m_altitudeMode != DEFAULT_ALTITUDEMODE)
			kml += "<altitudeMode>" + m_altitudeMode + "</altitudeMode>\n";
		kml += "</LookAt>\n";

		return kml;
	}
}
