package de.solrovik.pdea.service.impl.export.format.kml.model;

/**
 * Base of every KML element: an optional id, written as the element's id attribute, and the
 * element's own KML text.
 */
public abstract class ObjectNode
{
	// Members
	protected String m_id;

	// Constructor(s)
	public ObjectNode()
	{
	}

	// Method(s)
	public String getId()
	{
		return m_id;
	}

	public abstract String toKML();
}
