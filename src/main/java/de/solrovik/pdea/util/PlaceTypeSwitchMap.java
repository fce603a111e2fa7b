/*
 * Declares an empty final class with no members.
 */
package de.solrovik.pdea.util;

public final class PlaceTypeSwitchMap {
}
