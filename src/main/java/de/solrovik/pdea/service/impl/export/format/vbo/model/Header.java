/*
 * Named string list that adds nothing to the LinkedList it extends.
 */
package de.solrovik.pdea.service.impl.export.format.vbo.model;

import java.util.LinkedList;

@SuppressWarnings("all")
public class Header extends LinkedList<String> {



}
