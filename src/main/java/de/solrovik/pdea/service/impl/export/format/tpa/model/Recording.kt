/*
 * Gson-mapped data class for one recording object, with each property bound to its JSON key by
 * @SerializedName. toRecording turns it into a new store-model Recording. It copies the scalar
 * fields, scales the timestamps to milliseconds, joins the signal list into one string and
 * converts the integer flags. The store-model user profile and track come from the caller rather
 * than from the nested Track and UserProfile properties.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * The JSON holds both a "car" string and a "Car" object. Only the object, kept in _car, supplies
 * vin, number plate and car name during conversion.
 */
data class Recording(
        @SerializedName("videoOffsetExt")
        val videoOffsetExt: BigDecimal?,
        @SerializedName("carSettings")
        val carSettings: String?,
        @SerializedName("videoNameExt")
        val videoNameExt: String?,
        @SerializedName("timestampStart")
        val timestampStart: BigDecimal,
        @SerializedName("maxSpeed")
        val maxSpeed: Double?,
        @SerializedName("avgPerfIndex")
        val avgPerfIndex: Double?,
        @SerializedName("car")
        val car: String,
        @SerializedName("tyres")
        val tyres: String,
        @SerializedName("notice")
        val notice: String,
        @SerializedName("videoExtLoadableUrl")
        val videoExtLoadableUrl: String?,
        @SerializedName("avgSpeed")
        val avgSpeed: Double?,
        @SerializedName("temperature")
        val temperature: Float?,
        @SerializedName("laptrigger")
        val laptrigger: Int,
        @SerializedName("videoName")
        val videoName: String?,
        @SerializedName("videoOffset")
        val videoOffset: Double?,
        @SerializedName("maxLateralAcceleration")
        val maxLateralAcceleration: Double?,
        @SerializedName("laptimeRecording")
        val laptimeRecording: Int,
        @SerializedName("weather")
        val weather: Int?,
        @SerializedName("timestampEnd")
        val timestampEnd: BigDecimal,
        @SerializedName("Track")
        val track: Track,
        @SerializedName("supportedSignals")
        val supportedSignals: ArrayList<String>?,
        @SerializedName("name")
        val name: String,
        @SerializedName("Car")
        val _car: Car?,
        @SerializedName("LapList")
        val lapList: ArrayList<Lap>,
        @SerializedName("UserProfile")
        val userProfile: UserProfile,
        @SerializedName("VideoTimestampList")
        val videoTimestampList: ArrayList<VideoTimestamp>?,
        @SerializedName("basic")
        val basic: Int?
) {
    // Only 1 maps to true. 0, null and any other integer all give false.
    private fun toBasic(basic: Int?): Boolean {
        return when (basic) {
            0 -> false
            1 -> true
            else -> {
                false
            }
        }
    }

    // Every signal is followed by a comma, so ["rpm","speed"] becomes "rpm,speed," with a trailing
    // comma. A null list and an empty list both give "".
    private fun toSupportedSignals(supportedSignals: ArrayList<String>?): String {
        if (supportedSignals != null) {
            val s = StringBuffer()

            for (signal in supportedSignals) {
                s.append(signal)
                s.append(",")
            }

            return s.toString()
        } else
            return ""
    }

    fun toRecording(userProfile: de.solrovik.pdea.store.model.UserProfile,
                    track: de.solrovik.pdea.store.model.Track): de.solrovik.pdea.store.model.Recording {
        return de.solrovik.pdea.store.model.Recording().also {
            it.name = this.name
            it.notice = this.notice
            // timestamps are given in seconds, stored in milliseconds
            it.timestampStart = this.timestampStart.multiply(BigDecimal(1000.0)).toLong()
            it.timestampEnd = this.timestampEnd.multiply(BigDecimal(1000.0)).toLong()
            it.lapTrigger = laptrigger
            it.temperature = temperature
            it.tyres = tyres
            it.weather = weather
            it.supportedSignals = ""
            // If no "Car" object was parsed, vin, numberPlate and carName all stay null.
            it.vin = _car?.vin
            it.numberPlate = _car?.registrationNumber
            it.carName = _car?.model

            it.supportedSignals = this.toSupportedSignals(supportedSignals)
            it.basic = this.toBasic(basic)

            // The flag is inverted: laptimeRecording 0 gives hideLapTime 1, and any other value
            // gives 0.
            it.hideLapTime = when(this.laptimeRecording) {
                0 -> 1
                else -> 0
            }

            // The caller's store entities are assigned here. The parsed track and userProfile
            // properties of this class are not used.
            it.track = track
            it.userProfile = userProfile
        }
    }
}
