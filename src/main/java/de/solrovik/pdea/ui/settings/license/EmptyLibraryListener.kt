package de.solrovik.pdea.ui.settings.license

import com.mikepenz.aboutlibraries.a

/**
 * Listener for the libraries list that does nothing.
 */
internal class EmptyLibraryListener : a
{
    // Both overrides do nothing; they exist only to satisfy the interface.
    override fun F() {}
    override fun G(itemAdapter: com.mikepenz.fastadapter.o.a<*>) {}
}
