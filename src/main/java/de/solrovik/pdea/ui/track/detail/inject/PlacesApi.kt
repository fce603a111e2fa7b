/*
 * Builds GET requests against a base address read from preferences, runs them asynchronously with
 * OkHttp and maps the JSON answers onto small classes with Gson. request is the single transport:
 * it joins the address and path, adds the query parameters and calls back with the body or null;
 * parse turns that body into an object. autocompletePlaces and findPlaceLocation pass a path and
 * parameters to request and post the parsed result into LiveData from the network thread.
 * sharedPreferencesHelper must be injected before the first request, since baseUrl reads it.
 */
package de.solrovik.pdea.ui.track.detail.inject

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.ui.track.detail.model.Geometry
import de.solrovik.pdea.ui.track.via.map.SearchResult
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Client of the places web service: place autocomplete, place search, nearby search and place
 * details. The service's address is the setting [KEY_PLACES_API_URL].
 */
class PlacesApi {
    lateinit var sharedPreferencesHelper: PreferenceStore
    lateinit var connectionManager: ConnectionController

    /**
     * One client serves every request, so its connection pool and threads are shared between
     * calls.
     */
    private val client = OkHttpClient()
    private val gson = Gson()

    /**
     * Gson targets for the service's JSON; every field is nullable, since a field missing from the
     * answer stays null.
     */
    private class Prediction(
        @SerializedName("description") val description: String?,
        @SerializedName("structured_formatting") val formatting: Formatting?,
        @SerializedName("distance_meters") val distance: Int?
    )

    private class Formatting(
        @SerializedName("main_text") val mainText: String?,
        @SerializedName("secondary_text") val secondaryText: String?
    )

    private class Predictions(@SerializedName("predictions") val predictions: List<Prediction>?)

    private class Candidate(@SerializedName("geometry") val geometry: Geometry?)

    private class Candidates(@SerializedName("candidates") val candidates: List<Candidate>?)

    /**
     * A stored address takes precedence; with none stored, the default address is used.
     */
    private fun baseUrl(): String =
        sharedPreferencesHelper.getSharedPreferences().getString(KEY_PLACES_API_URL, null)
            ?: DEFAULT_PLACES_API_URL

    /**
     * Asks the service at [path] with [params] and hands the body of a successful answer to
     * [onBody] on okhttp's thread; a failure is logged and hands null.
     */
    fun request(path: String, params: Map<String, String>, onBody: (String?) -> Unit) {
        // Trailing slashes are trimmed and exactly one is added, so "x/" and "x" both give
        // "x/autocomplete/json". toHttpUrl throws IllegalArgumentException on an address that is
        // not http or https, before any call is enqueued.
        val url = (baseUrl().trimEnd('/') + "/" + path).toHttpUrl().newBuilder()
        // addQueryParameter encodes each key and value, so a query holding spaces or "&" reaches
        // the service intact.
        params.forEach { (key, value) -> url.addQueryParameter(key, value) }
        client.newCall(Request.Builder().url(url.build()).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLogger.logError("places request failed: " + e.message)
                onBody(null)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response even if onBody throws, which releases its connection.
                response.use {
                    // The body is read whatever the status, but only a successful answer's body
                    // reaches onBody.
                    val body = it.body?.string()
                    if (!it.isSuccessful) {
                        AppLogger.logError("places request answered " + it.code)
                    }
                    onBody(if (it.isSuccessful) body else null)
                }
            }
        })
    }

    /**
     * A null body, from a failed request, parses to null; malformed JSON makes Gson throw
     * JsonSyntaxException on the calling thread.
     */
    fun <T> parse(body: String?, type: Class<T>): T? = body?.let { gson.fromJson(it, type) }

    /**
     * Each prediction's first line is the main text, or the full description when formatting is
     * missing, and its second is the secondary text; listOfNotNull drops absent lines, so a
     * prediction with only a description gets one line.
     */
    fun autocompletePlaces(query: String, searchResults: MutableLiveData<List<SearchResult>>) {
        request("autocomplete/json", mapOf("input" to query)) { body ->
            val results = parse(body, Predictions::class.java)?.predictions.orEmpty().map { prediction ->
                SearchResult().apply {
                    name = prediction.description
                    lines = listOfNotNull(
                        prediction.formatting?.mainText ?: prediction.description,
                        prediction.formatting?.secondaryText
                    )
                    distance = prediction.distance
                }
            }
            // A failed request leaves the previous results in place, while a successful answer
            // without predictions posts an empty list.
            if (body != null) {
                searchResults.postValue(results)
            }
        }
    }

    fun findPlaceLocation(name: String, position: MutableLiveData<LatLng>) {
        request(
            "findplacefromtext/json",
            mapOf("input" to name, "inputtype" to "textquery", "fields" to "geometry")
        ) { body ->
            val location = parse(body, Candidates::class.java)?.candidates?.firstOrNull()?.geometry?.location
            // Only the first candidate's coordinates are used; no candidate, no geometry or a
            // failed request posts nothing.
            if (location != null) {
                position.postValue(LatLng(location.latitude, location.longitude))
            }
        }
    }

    companion object {
        const val KEY_PLACES_API_URL = "preferences.placesApiUrl"
        const val DEFAULT_PLACES_API_URL = "http://localhost:8089/maps/api/place/"
    }
}
