/*
 * Parses a bundled locations JSON asset on a background thread into RangedTrack entries, one per
 * location, each built with the fixed value 3000.0f. start returns at once and rangedTracks fills
 * asynchronously; entries that fail to convert are logged and skipped.
 */
package de.solrovik.pdea.service.impl.update

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import de.solrovik.pdea.App
import de.solrovik.pdea.lapfeedback.RangedTrack
import de.solrovik.pdea.service.impl.update.model.locations.Root
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.BackgroundExecutor
import java.io.InputStreamReader

class TrackLocationImporter
	(private var trackFile: String) {

	// Only grows: each start call appends another full set of entries.
	val rangedTracks: MutableList<RangedTrack> = mutableListOf()

	fun start() {

		AppLogger.logDebug("start")

		BackgroundExecutor.getExecutor().execute {

			try {

				val inputStream = App.get().assets.open("tracks/" + trackFile.trim())
				val inputStreamReader = InputStreamReader(inputStream)

				val jsonReader = JsonReader(inputStreamReader)

				val gson = jsonReader.use { Gson().fromJson<Root>(it, Root::class.java) }

				for (location in gson.trackLocations) {

					try {
						// The first location element is passed as the first float and the last
						// element as the second; an empty list throws NoSuchElementException,
						// which the catch below logs.
						rangedTracks.add(RangedTrack(location.location.first().toFloat(), location.location.last().toFloat(), 3000.0f, location.name))
					} catch (ex: Exception) {
						AppLogger.logError("failed by: $location")
					}


				}

				AppLogger.logDebug("rangedTracks: ${rangedTracks.size}")

				AppLogger.logDebug("end")
			} catch (e: Exception) {
				AppLogger.logException(e)
			}

		}
	}

}
