package de.dravozo;

/**
 * Constants of the DRAVOZO protocol.
 */
public interface DravozoConstants {
}
