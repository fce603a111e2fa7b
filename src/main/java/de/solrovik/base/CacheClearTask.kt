/*
 * Clears the CacheManager delta maps and then the SessionReset state; MainActivity posts it
 * whenever the main screen is reached.
 */
package de.solrovik.base

import de.solrovik.base.reset.SessionReset
import de.solrovik.pdea.App
import de.solrovik.pdea.cache.CacheManager

object CacheClearTask : Runnable {
    override fun run() {
        CacheManager.getInstance(App.get()).clearDeltaMaps()
        SessionReset.getInstance(App.get()).clear()
    }
}
