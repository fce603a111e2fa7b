/*
 * Reads a bundled JSON track asset on a background thread and writes each track into the local
 * database with its reference point, its start, sector and finish markers, and its GPS points. The
 * constructor injects the preference store through the app component. isRequired reports whether
 * an import is wanted. start posts IN_PROGRESS and later DONE, or posts DONE at once for an empty
 * file name. A failure in one track is logged and skipped, and lastVersion is saved as the last
 * tracks version once the loop completes.
 */
package de.solrovik.pdea.service.impl.update

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import de.solrovik.pdea.App
import de.solrovik.pdea.Flags
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider
import de.solrovik.pdea.service.impl.update.model.tracks.Group
import de.solrovik.pdea.service.impl.update.model.tracks.Root
import de.solrovik.pdea.store.model.Gps
import de.solrovik.pdea.store.model.GpsDao
import de.solrovik.pdea.store.model.ReferencePoint
import de.solrovik.pdea.store.model.ReferencePointDao
import de.solrovik.pdea.store.model.TrackDao
import de.solrovik.pdea.store.model.TrackMarker
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.BackgroundExecutor
import de.solrovik.pdea.util.PreferenceStore
import java.io.InputStreamReader
import org.greenrobot.greendao.query.DeleteQuery
import org.greenrobot.greendao.query.QueryBuilder

class TrackImporter
	(private var trackFile: String, private var lastVersion: Int, private val importRequired: Boolean) {

	// Set by the inject call in init and read only after the loop, to store lastVersion.
	lateinit var sharedPreferencesHelper: PreferenceStore

	init {
		// Fills sharedPreferencesHelper; without it the version write at the end of start would
		// throw UninitializedPropertyAccessException.
		App.get().trackImporter.inject(this)

	}

	// Scans every group's track id list and returns the id of the first group that lists the given
	// id. When no group lists it, a warning is logged and an empty string comes back, which
	// becomes the track's groupForeignKey.
	private fun findGroupForeignKey(id: String, trackGroups: ArrayList<Group>): String {
		for (group in trackGroups) {
			for (s in group.tracks) {
				if (s == id) {
					return group.id
				}
			}
		}
		AppLogger.logWarning("group id not found for: $id")
		return ""
	}


	// True when the constructor flag demands it; otherwise true only while fewer than 10 tracks
	// are stored, so 9 rows gives true and 10 gives false.
	fun isRequired(): Boolean {
		//track count < min
		if (importRequired) {
			return true
		} else return App.get().trackDao.queryBuilder().count() < 10

	}

	fun start() {
		// An empty file name skips all work but still posts DONE, so the event sequence ends the
		// same way as after a full run.
		if (trackFile.isEmpty()) {
			ImportEventProvider.postTrackEvent(ImportEvent.State.DONE)
			return
		}
		AppLogger.logDebug("start")
		ImportEventProvider.postTrackEvent(ImportEvent.State.IN_PROGRESS)
		BackgroundExecutor.getExecutor().execute {

			try {

				// The asset path is "tracks/" plus the trimmed name, so " a.json " opens
				// tracks/a.json.
				val inputStream = App.get().assets.open("tracks/" + trackFile.trim())
				val inputStreamReader = InputStreamReader(inputStream)

				val jsonReader = JsonReader(inputStreamReader)

				// use closes the JsonReader after parsing, and with it the reader and stream
				// beneath it.
				val gson = jsonReader.use { Gson().fromJson<Root>(it, Root::class.java) }

				var i = 0
				for (track in gson.tracks) {
					// on an emulator outside debug builds only the first 10 tracks are imported
					if (!Flags.debugDefault && App.isEmulator() && i == 10) {
						break
					}

					try {
						val referencePointQueryBuilder: QueryBuilder<ReferencePoint> = App.get().referencePointDao.queryBuilder()
						// Matches on exact equality with the start location's first element as
						// latitude and last as longitude; unique throws if several rows match, and
						// the per-track catch logs that.
						referencePointQueryBuilder.where(ReferencePointDao.Properties.Latitude.eq(track.start.location.first()),
							ReferencePointDao.Properties.Longitude.eq(track.start.location.last()))
						var dbReferencePoint: ReferencePoint? = referencePointQueryBuilder.build().unique()

						if (dbReferencePoint == null) {
							dbReferencePoint = ReferencePoint()
						}
						dbReferencePoint.latitude = track.start.location.first()
						dbReferencePoint.longitude = track.start.location.last()

						// Only a new point is inserted; an existing point gets the same
						// coordinates reassigned and is not written back.
						if (dbReferencePoint.id == null) {
							App.get().referencePointDao.insert(dbReferencePoint)
						}

						val trackQueryBuilder: QueryBuilder<de.solrovik.pdea.store.model.Track> = App.get().trackDao.queryBuilder()
						// Tracks are matched by foreignKey equal to the JSON id, so re-importing
						// updates the row instead of adding a duplicate.
						trackQueryBuilder.where(TrackDao.Properties.ForeignKey.eq(track.id))

						var dbTrack: de.solrovik.pdea.store.model.Track? = trackQueryBuilder.build().unique()

						if (dbTrack == null) {
							dbTrack = de.solrovik.pdea.store.model.Track()
						}
						dbTrack.name = track.trackName
						dbTrack.countryCode = track.country
						dbTrack.foreignKey = track.id
						dbTrack.trackLength = track.trackLength
						dbTrack.foreignKey = track.id
						dbTrack.picture = track.picture

						val trackExperience = track.trackExperience

						if (trackExperience != null) {

							dbTrack.deLink = trackExperience.deLink

							dbTrack.enLink = trackExperience.enLink
						}
						dbTrack.readonly = 1
						dbTrack.variantName = track.variantName
						dbTrack.startEqualsFinish = track.startEqualsFinish


						dbTrack.referencePoint = dbReferencePoint


						dbTrack.groupForeignKey = findGroupForeignKey(track.id, gson.trackGroups)

						dbTrack.poiLatitude = track.poi?.location?.first()

						dbTrack.poiLongitude = track.poi?.location?.last()

						dbTrack.poiPlaceId = track.poi?.placeId

						// Inserting assigns the id that the marker and GPS writes below attach to.
						if (dbTrack.id == null) {
							App.get().trackDao.insert(dbTrack)
						} else {
							App.get().trackDao.update(dbTrack)
						}


						//refresh trackmarker list
						for (trackMarker in dbTrack.trackMarkerList) {
							trackMarker.delete()
						}
						dbTrack.refresh()

						// track markers
						var sectorNumber = 2

						val startLine = TrackMarker()
						startLine.latitude = track.start.location.first()
						startLine.longitude = track.start.location.last()
						startLine.direction = track.start.heading
						startLine.name = track.start.name
						startLine.number = 1
						startLine.type = TrackMarker.MarkerType.START_LINE
						startLine.track = dbTrack
						if (startLine.id == null) {
							App.get().trackMarkerDao.insert(startLine)
						} else {
							App.get().trackMarkerDao.update(startLine)
						}

						val sectorLines = track.sectors

						if (sectorLines != null) {
							for (sectorLine in sectorLines) {
								val trackMarker = TrackMarker()
								trackMarker.latitude = sectorLine.location.first()
								trackMarker.longitude = sectorLine.location.last()
								trackMarker.direction = sectorLine.heading
								trackMarker.name = sectorLine.name
								trackMarker.number = sectorNumber
								trackMarker.type = TrackMarker.MarkerType.SECTOR_LINE
								trackMarker.track = dbTrack
								if (trackMarker.id == null) {
									App.get().trackMarkerDao.insert(trackMarker)
								} else {
									App.get().trackMarkerDao.update(trackMarker)
								}

								sectorNumber++
							}
						}

						val finishLine = track.finish
						if (finishLine != null) {
							val trackMarker = TrackMarker()
							trackMarker.latitude = finishLine.location.first()
							trackMarker.longitude = finishLine.location.last()
							trackMarker.direction = finishLine.heading
							trackMarker.name = finishLine.name
							trackMarker.number = sectorNumber
							trackMarker.type = TrackMarker.MarkerType.FINISH_LINE
							trackMarker.track = dbTrack
							if (trackMarker.id == null) {
								App.get().trackMarkerDao.insert(trackMarker)
							} else {
								App.get().trackMarkerDao.update(trackMarker)
							}
						}


						//delete gps points
						val gpsQueryBuilder: QueryBuilder<Gps> = App.get().gpsDao.queryBuilder()
						// Selects every GPS row of this track; the delete runs without detaching
						// cached entities, and daoSession.clear after the loop drops those caches.
						gpsQueryBuilder.where(GpsDao.Properties.TrackId.eq(dbTrack.id))
						val gpsDeleteQuery: DeleteQuery<Gps> = gpsQueryBuilder.buildDelete().forCurrentThread()

						AppLogger.logDebug("delete all gps points fpr track: ${dbTrack.id}")
						gpsDeleteQuery.executeDeleteWithoutDetachingEntities()

						// add gps points
						val gpsList: ArrayList<Gps> = ArrayList()
						for (trackPoint in track.trackPoints) {
							val gps = Gps()
							gps.latitude = trackPoint.first()
							gps.longitude = trackPoint.last()
							gps.track = dbTrack
							gpsList.add(gps)
						}

						// All points of the track go in one transaction; each JSON point uses its
						// first element as latitude and its last as longitude.
						App.get().gpsDao.insertInTx(gpsList)

						AppLogger.logDebug("track done: ${track.trackName} with gps size: ${gpsList.size}")

					} catch (e: Exception) {
						// Logged under the track name; the loop continues with the next track.
						AppLogger.logErrorWithException(track.trackName, e)
					}

					i++
				}


				// Empties the session's entity cache so entities held during the import are not
				// reused afterwards.
				App.get().daoSession.clear()

				// Reached even when single tracks failed; only an outer failure, such as a missing
				// asset or a parse error, skips it.
				sharedPreferencesHelper.setLastTracksVersion(lastVersion)
				AppLogger.logDebug("end")
			} catch (e: Exception) {
				AppLogger.logException(e)
			}

			// Posted after both a completed run and an outer failure.
			ImportEventProvider.postTrackEvent(ImportEvent.State.DONE)
		}
	}

}
