/*
 * Abstract base for nodes kept in a Feature's style selector list.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

public abstract class StyleSelector extends ObjectNode
{

	// Constructor(s)
	public StyleSelector()
	{
		super();
	}
}
