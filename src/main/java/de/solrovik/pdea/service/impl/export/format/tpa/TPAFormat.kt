/*
 * Turns a stored recording or track into a JSON tree built from the TPA model classes and writes
 * it as one string to a writer. Each serialize call goes through recordToJson or trackToJson, and
 * these call the private getters to convert every nested part (track, markers, laps, sectors,
 * samples, video timestamps) into its model counterpart. A Root holds either the recording or the
 * track, with the other slot set to null. Timestamps are divided by 1000 into BigDecimal, and many
 * nullable inputs are replaced by 0, "" or fixed strings. The class holds no state, and each
 * serialize call closes the writer it is given.
 */
package de.solrovik.pdea.service.impl.export.format.tpa

import de.solrovik.pdea.service.impl.export.format.tpa.model.Car
import de.solrovik.pdea.service.impl.export.format.tpa.model.Gps
import de.solrovik.pdea.service.impl.export.format.tpa.model.GpsCoordinate
import de.solrovik.pdea.service.impl.export.format.tpa.model.LocationWrapperList
import de.solrovik.pdea.service.impl.export.format.tpa.model.Root
import de.solrovik.pdea.service.impl.export.format.tpa.model.Sector
import de.solrovik.pdea.service.impl.export.format.tpa.model.TrackMarker
import de.solrovik.pdea.service.impl.export.format.tpa.model.VehicleData
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.store.model.UserProfile
import de.solrovik.pdea.store.model.VideoTimestamp

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement

import java.io.BufferedWriter
import java.io.IOException
import java.math.BigDecimal

class TPAFormat {
    /**
     * Divides by 1000.0 as a double and wraps the result, so 1500 becomes 1.5 and 123456 becomes
     * 123.456. A null timestamp becomes BigDecimal.ZERO rather than null.
     */
    private fun getTimeValue(timestamp: Long?): BigDecimal {
        return timestamp?.let { BigDecimal.valueOf(it / 1000.0) } ?: BigDecimal.ZERO
    }

    /**
     * A null track gives a wrapper whose list is null, so it is written as JSON null. A track with
     * an empty gpsList gives an empty list. Coordinates are passed longitude first, the same order
     * used for every GpsCoordinate in this class.
     */
    private fun getLocationWrapperList(track: Track?): LocationWrapperList {
        val gpsCoordinateList = ArrayList<GpsCoordinate>()
        track ?: return LocationWrapperList(null)
        for (gps in track.gpsList) {
            gpsCoordinateList.add(GpsCoordinate(gps.longitude, gps.latitude))
        }
        return LocationWrapperList(gpsCoordinateList)
    }

    /**
     * An explicit reference point wins and gets direction 0. Only when it is null does the start
     * marker supply both direction and position. Every other Gps field is zeroed.
     */
    private fun getReferencePoint(track: Track): Gps {
        track.referencePoint?.let {
            return Gps(
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                GpsCoordinate(it.longitude, it.latitude),
                BigDecimal.ZERO,
                0.0F
            )
        }

        // This path requires startMarkerGps to be present, because it is dereferenced without a
        // null check.
        val startMarkerGps = track.startMarkerGps

        return Gps(
            startMarkerGps.direction,
            0.0F,
            0.0F,
            0.0F,
            GpsCoordinate(startMarkerGps.longitude, startMarkerGps.latitude),
            BigDecimal.ZERO,
            0.0F
        )
    }

    /**
     * The `!!` throws NullPointerException for a null track, so both callers must pass a track.
     * The marker type is exported as its enum ordinal, which means reordering the enum constants
     * changes the exported numbers. Markers keep their stored order.
     */
    private fun getTrackMarkerList(track: Track?): ArrayList<TrackMarker> {
        val trackMarkerList = ArrayList<TrackMarker>()
        for (trackMarker in track?.trackMarkerList!!) {
            trackMarkerList.add(
                TrackMarker(
                    trackMarker.number, trackMarker.type.ordinal, Gps(
                        trackMarker.direction,
                        0.0F,
                        0.0F,
                        0.0F,
                        GpsCoordinate(
                            trackMarker.longitude,
                            trackMarker.latitude
                        ),
                        BigDecimal.ZERO,
                        0.0F
                    ),
                    trackMarker.name
                )
            )
        }
        return trackMarkerList
    }

    /**
     * A null input gives an empty list, and so does "", whose single empty piece is dropped. Empty
     * entries in the middle survive: "a,,b" gives [a, "", b], while "a,b,," gives [a, b].
     */
    private fun getSupportedSignals(supportedSignals: String?): ArrayList<String> {
        val realSupportedSignals = ArrayList<String>()
        supportedSignals?.let {
            // trailing empty entries are dropped
            realSupportedSignals.addAll(supportedSignals.split(",".toRegex()).dropLastWhile { it.isEmpty() })
        }
        return realSupportedSignals
    }

    /**
     * Inverts the flag: only hideLapTime == 1 gives 0. Any other value, including 0, gives 1.
     */
    private fun getLapTimeRecording(record: Recording): Int {
        return if (record.hideLapTime == 1) 0 else 1
    }

    /**
     * A missing readonly value is exported as 0.
     */
    private fun getReadOnly(track: Track): Int {
        return track.readonly ?: 0
    }

    /**
     * A null profile or a null type both give 0.
     */
    private fun getUserProfileType(userProfile: UserProfile?): Int {
        return userProfile?.type ?: 0
    }

    /**
     * The stored profile is dereferenced directly for the names, so it must be non-null here even
     * though getUserProfileType tolerates null.
     */
    private fun getUserProfile(record: Recording): de.solrovik.pdea.service.impl.export.format.tpa.model.UserProfile {
        val userProfile = record.userProfile
        return de.solrovik.pdea.service.impl.export.format.tpa.model.UserProfile(userProfile.surname, userProfile.givenname, getUserProfileType(record.userProfile))
    }

    /**
     * A missing ESP state is written as "idle".
     */
    private fun getEsp(vehicleData: DeprecatedVehicleData): String {
        return vehicleData.esp ?: "idle"
    }

    /**
     * A null sector gives an empty list, and samples keep their stored order. Tyre pressures,
     * wheel slips, temperatures, power and torque fall back to 0.0 when null, but boost pressure
     * and fuel consumption stay null. The cpuTimestamp supplies both the sample time and the Gps
     * time, and accuracy fills two Gps slots. The factor 9.81F widened to double is about
     * 9.8100004, so an input of 1.0 becomes about 9.8100004. The gear is written as the decimal
     * text of its toInt() value.
     */
    private fun getVehicleDataList(sector: de.solrovik.pdea.store.model.Sector?): ArrayList<VehicleData> {
        val vehicleDataList = ArrayList<VehicleData>()
        sector ?: return vehicleDataList

        for (vehicleData in sector.vehicleDataList) {
            vehicleDataList.add(VehicleData(
                vehicleData.distanceCounter.toDouble(),
                vehicleData.gearSelection,
                getTimeValue(vehicleData.cpuTimestamp),
                vehicleData.engineSpeed.toInt(),
                // accelerations are scaled by 9.81 (g to m/s²)
                vehicleData.longitudinalAcceleration.toDouble() * 9.81F.toDouble(),
                vehicleData.perfIndexMax.toDouble(),
                vehicleData.boostPressure?.toDouble(),
                vehicleData.tyrePressureRL?.toDouble() ?: 0.0,
                vehicleData.tyrePressureFL?.toDouble() ?: 0.0,
                vehicleData.brakingPressure.toDouble(),
                vehicleData.pedalForce.toDouble(),
                getEsp(vehicleData),
                vehicleData.currentGear.toInt().toString(),
                vehicleData.longitudinalSlipRearLeft?.toDouble() ?: 0.0,
                vehicleData.longitudinalSlipRearRight?.toDouble() ?: 0.0,
                null,
                vehicleData.wpoOversteer,
                0.0,
                vehicleData.lateralAcceleration.toDouble() * 9.81F.toDouble(),
                vehicleData.wpoUndersteer,
                Gps(
                    vehicleData.bearing,
                    vehicleData.gpsSpeed,
                    vehicleData.accuracy,
                    vehicleData.accuracy,
                    GpsCoordinate(vehicleData.longitude, vehicleData.latitude),
                    getTimeValue(vehicleData.cpuTimestamp),
                    vehicleData.altitude?.toFloat()
                ),
                vehicleData.longitudinalSlipFrontLeft?.toDouble() ?: 0.0,
                vehicleData.longitudinalSlipFrontRight?.toDouble() ?: 0.0,
                vehicleData.wpoCharismaDamper,
                vehicleData.fuelConsumption?.toDouble(),
                vehicleData.perfIndex.toFloat(),
                vehicleData.wpoCharismaMotor,
                vehicleData.steeringWheelAngle.toDouble(),
                vehicleData.tyrePressureRR?.toDouble() ?: 0.0,
                vehicleData.tyrePressureFR?.toDouble() ?: 0.0,
                0.0,
                vehicleData.vehicleSpeed.toDouble(),
                vehicleData.wpoCharismaTransmission,
                vehicleData.coolantTemperature?.toDouble() ?: 0.0,
                vehicleData.gearboxOilTemperature?.toDouble() ?: 0.0,
                vehicleData.oilTemperature?.toDouble() ?: 0.0,
                vehicleData.currentOutputPower?.toDouble() ?: 0.0,
                vehicleData.currentTorque?.toDouble() ?: 0.0
            ))
        }

        return vehicleDataList
    }

    /**
     * Sector time and sector start both pass through getTimeValue. For example, a sectorTime of
     * 42000 is written as 42.0.
     */
    private fun getSectorList(lap: Lap): ArrayList<Sector> {
        val sectorList = ArrayList<Sector>()
        for (sector in lap.sectorList) {
            sectorList.add(Sector(
                getTimeValue(sector.sectorTime),
                sector.sectorDistanceStart.toDouble(),
                getTimeValue(sector.timestampStart),
                sector.sectorNumber,
                getVehicleDataList(sector)
            ))
        }
        return sectorList
    }

    /**
     * Converts laps in stored order. A null lap fuel consumption stays null, and the invalid flag
     * is passed through unchanged.
     */
    private fun getLapList(lapList: List<Lap>): ArrayList<de.solrovik.pdea.service.impl.export.format.tpa.model.Lap> {
        val tpaLapList = ArrayList<de.solrovik.pdea.service.impl.export.format.tpa.model.Lap>()
        for (lap in lapList) {
            tpaLapList.add(
                de.solrovik.pdea.service.impl.export.format.tpa.model.Lap(
                    lap.fuelConsumption?.toDouble(),
                    getSectorList(lap),
                    lap.lapDistance.toDouble(),
                    null,
                    lap.lapDistanceStart.toDouble(),
                    getTimeValue(lap.lapTime),
                    lap.lapNumber,
                    lap.invalid,
                    getTimeValue(lap.timestampStart)
                )
            )
        }
        return tpaLapList
    }

    /**
     * Only the timestamp is converted (through getTimeValue); name and part are copied as they
     * are.
     */
    private fun getVideoTimestampList(videoTimestampList: List<VideoTimestamp>): ArrayList<de.solrovik.pdea.service.impl.export.format.tpa.model.VideoTimestamp> {
        val tpaVideoTimestampList = ArrayList<de.solrovik.pdea.service.impl.export.format.tpa.model.VideoTimestamp>()
        for (videoTimestamp in videoTimestampList) {
            tpaVideoTimestampList.add(
                de.solrovik.pdea.service.impl.export.format.tpa.model.VideoTimestamp(
                    getTimeValue(videoTimestamp.timestamp),
                    videoTimestamp.name,
                    videoTimestamp.part
                )
            )
        }
        return tpaVideoTimestampList
    }

    /**
     * Maps true to 1 and false to 0. It is used for both the car's and the recording's basic
     * field.
     */
    private fun getBasic(basic: Boolean): Int {
        return if (basic) 1 else 0
    }

    /**
     * Builds a recording-only Root; the second Root slot is null. Because serializeNulls is set,
     * the many null arguments stay in the tree as JSON null instead of being dropped. Track length
     * here comes from trackLength and readonly from the track, unlike trackToJson. Car name is
     * defaulted to "" in both places, whereas tyres are defaulted only in the recording and are
     * passed raw to Car.
     */
    private fun recordToJson(record: Recording): JsonElement {
        val json = GsonBuilder().setPrettyPrinting().serializeNulls().create()
        val root = Root(de.solrovik.pdea.service.impl.export.format.tpa.model.Recording(

            getTimeValue(record.externVideoStartTimestamp),
            "",
            record.externVideoName,
            getTimeValue(record.timestampStart),
            null,
            null,
            record.carName ?: "",
            record.tyres ?: "",
            record.notice ?: "",
            null,
            null,
            record.temperature,
            record.lapTrigger,
            null,
            0.0,
            null,
            getLapTimeRecording(record),
            record.weather,
            getTimeValue(record.timestampEnd),
            de.solrovik.pdea.service.impl.export.format.tpa.model.Track(
                record.track.trackLength.toDouble(),
                record.track.foreignKey,
                getReadOnly(record
                    .track),
                "",
                record.track.countryCode,
                "",
                record.track.name,
                record.track.variantName,
                getReferencePoint(
                    record
                        .track
                ),
                getTrackMarkerList(
                    record
                        .track
                ),
                getLocationWrapperList(
                    record.track
                )
            ),
            getSupportedSignals(record.supportedSignals),
            record.name,
            Car(
                record.numberPlate,
                record.tyres,
                record.carName ?: "",
                record.vin ?: "",
                getBasic(
                    record.basic
                )
            ),
            getLapList(
                record
                    .lapList
            ),
            getUserProfile(record),
            getVideoTimestampList(
                record
                    .videoTimestampList
            ),
            getBasic(
                record
                    .basic
            )
        ), null)

        return json.toJsonTree(root)
    }

    /**
     * Builds a track-only Root with the recording slot null. Here the length comes from distance,
     * and readonly is always 0 regardless of the stored value.
     */
    private fun trackToJson(track: Track): JsonElement {
        val json = GsonBuilder().setPrettyPrinting().serializeNulls().create()
        val root = Root(null, de.solrovik.pdea.service.impl.export.format.tpa.model.Track(
            track.distance.toDouble(),
            track.foreignKey,
            0,
            "",
            track.countryCode,
            "",
            track.name,
            track.variantName,
            getReferencePoint(track),
            getTrackMarkerList(track),
            getLocationWrapperList(track)
        ))

        return json.toJsonTree(root)
    }

    /**
     * Writes the whole JSON as one string, then flushes and closes the writer, so the caller
     * cannot write anything more to it afterwards. Any IOException is passed on to the caller.
     */
    @Throws(IOException::class)
    fun serialize(bw: BufferedWriter, record: Recording) {
        bw.write(recordToJson(record).toString())
        bw.flush()
        bw.close()
    }

    /**
     * Same write, flush and close sequence as the recording overload, applied to the track-only
     * JSON.
     */
    @Throws(IOException::class)
    fun serialize(bw: BufferedWriter, track: Track) {
        bw.write(trackToJson(track).toString())
        bw.flush()
        bw.close()
    }
}
