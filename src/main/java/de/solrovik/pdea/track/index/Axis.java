package de.solrovik.pdea.track.index;

/**
 * Split axis of a k-d tree node: X splits by latitude, Y by longitude.
 */
public enum Axis {
	X, Y
}
