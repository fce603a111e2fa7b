/*
 * Holds the debug-logging switch, false by default, and copyFloats, which writes the varargs
 * floats into first starting at offset.
 */
package de.daldazo.mobile.graphengine.util;

public class Utils {
    public static boolean debugEnabled;

    public static void copyFloats(float[] first, int offset, float... second) {
        for (int i = 0; i < second.length; i++)
            first[i + offset] = second[i];
    }

}
