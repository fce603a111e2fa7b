/*
 * Turns on looping for a prepared MediaPlayer, then starts playback.
 */
package de.solrovik.pdea.ui.onboarding

import android.media.MediaPlayer

internal object LoopingPreparedListener: MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer?) {
        mp!!.isLooping = true
        mp.start()
    }

}
