/*
 * Works out how long playback may run from the player's position before it must stop. The limit is
 * set by the lap under the playhead or by the task's end. It returns 0 when data is missing or no
 * time is left, and -1 when the task starts before that lap.
 */
package de.solrovik.pdea.ui.analysis.lapcalc

import de.solrovik.pdea.player.PlaybackTask
import de.solrovik.pdea.player.VideoPlayer2
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.util.AppLogger

class LapTimeCalculator {
    fun computeLapOffset(recording: Recording?, playerOP: VideoPlayer2?, currentTask: PlaybackTask): Long {
        var diffToNextLapStart: Long = 0
        var lap: Lap? = null
        if (recording == null) return 0
        if (null == playerOP) return 0
        // Lap timestamps are absolute, so the recording start is subtracted to compare them with
        // the player position; the first lap not yet finished is taken.
        for (l in recording.lapList) {
            try {
                if (playerOP.playerPosition < l.timestampEnd - recording.timestampStart) {
                    lap = l
                    break
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }
        if (lap == null) return 0

        // When the task runs past the lap, the remaining time is bounded by the lap end. Example:
        // lap end 60000 relative, position 50000, task end 70000 gives 10000.
        if (currentTask.endTime > lap.timestampEnd - recording.timestampStart) {
            diffToNextLapStart = lap.timestampEnd - recording.timestampStart - playerOP.playerPosition
            if (diffToNextLapStart < 0) {
                diffToNextLapStart = 0
            }
            if (currentTask.startTime < lap.timestampStart - recording.timestampStart) {
                diffToNextLapStart = -1
            }
        } else if (currentTask.endTime <= lap.timestampEnd - recording.timestampStart) {
            diffToNextLapStart = currentTask.endTime - playerOP.playerPosition
            if (diffToNextLapStart < 0) {
                diffToNextLapStart = 0
            }
        }
        return diffToNextLapStart
    }
}
