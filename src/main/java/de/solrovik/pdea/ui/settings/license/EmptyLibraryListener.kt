package de.solrovik.pdea.ui.settings.license

import com.mikepenz.aboutlibraries.LibTaskCallback

/**
 * Listener for the libraries list that does nothing.
 */
internal class EmptyLibraryListener : LibTaskCallback
{
    // Both overrides do nothing; they exist only to satisfy the interface.
    override fun onLibTaskStarted() {}
    override fun onLibTaskFinished(itemAdapter: com.mikepenz.fastadapter.adapters.ItemAdapter<*>) {}
}
