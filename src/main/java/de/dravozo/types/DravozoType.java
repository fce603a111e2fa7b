package de.dravozo.types;

/**
 * A member of a DRAVOZO interface: its name, description, whether it is required and its type
 * (0 Absolute, 1 Activity, 2 Alternative, 3 Binary, 4 Enumeration, 5 List, 6 Object,
 * 7 Relative, 8 Text, 9 Time).
 */
public interface DravozoType {

	String getName();

	String getDescription();

	boolean isRequired();

	int getType();
}
