/*
 * Named list of strings with no members beyond those of LinkedList.
 */
package de.solrovik.pdea.service.impl.export.format.vbo.model;

import java.util.LinkedList;

@SuppressWarnings("all")
public class Data extends LinkedList<String> {


}
