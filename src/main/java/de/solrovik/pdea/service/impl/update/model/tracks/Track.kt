/*
 * Gson model of one track variant with its identity fields, length, start point, raw trackPoints
 * and optional finish, sectors, experience links and point of interest.
 */
package de.solrovik.pdea.service.impl.update.model.tracks

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a key missing from the JSON leaves its field null even for
 * non-null types, and the = null defaults are not applied.
 */
data class Track(
    @SerializedName("trackName")
    val trackName: String,
    @SerializedName("variantName")
    val variantName: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("country")
    val country: String,
    @SerializedName("picture")
    val picture: String,
    @SerializedName("startEqualsFinish")
    val startEqualsFinish: Boolean,
    @SerializedName("trackLength")
    val trackLength: Double,
    @SerializedName("start")
    val start: Location,
    @SerializedName("trackexperience")
    val trackExperience: TrackExperience? = null,
    @SerializedName("sectors")
    val sectors: List<Location>? = null,
    @SerializedName("trackPoints")
    val trackPoints: List<List<Double>>,
    @SerializedName("finish")
    val finish: Location? = null,
    @SerializedName("poi")
    val poi: Poi? = null
)
