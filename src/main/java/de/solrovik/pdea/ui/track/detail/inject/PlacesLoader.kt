/*
 * Each category lookup first checks the cache and otherwise goes through PlacesApi.request, then
 * posts its result to the caller's LiveData. findAllNearby starts three independent lookups, so
 * their answers can arrive in any order. The cache is a ConcurrentHashMap because OkHttp callbacks
 * write it from network threads. placesApi must be injected before any call.
 */
package de.solrovik.pdea.ui.track.detail.inject

import android.location.Location
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import de.solrovik.pdea.ui.track.detail.model.Result
import de.solrovik.pdea.ui.track.detail.model.Results
import de.solrovik.pdea.ui.track.detail.model.TrackDetails
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads the places around a track (nearest gas station, restaurant and cafe) and a track's own
 * place details through [placesApi]. Nearby results are kept per track hash and category.
 */
class PlacesLoader {
    lateinit var placesApi: PlacesApi

    private val nearbyCache = ConcurrentHashMap<String, Result>()

    fun findAllNearby(
        hash: String,
        location: LatLng?,
        gasStationResult: MutableLiveData<Result>,
        restaurantResult: MutableLiveData<Result>,
        cafeResult: MutableLiveData<Result>
    ) {
        findNearby(hash, location, "gas_station", gasStationResult)
        findNearby(hash, location, "restaurant", restaurantResult)
        findNearby(hash, location, "cafe", cafeResult)
    }

    private fun findNearby(hash: String, location: LatLng?, type: String, result: MutableLiveData<Result>) {
        // The key joins track hash and category, for example "abc:cafe", so each category of a
        // track is cached on its own.
        val key = "$hash:$type"
        val cached = nearbyCache[key]
        // A cached result is posted without a request; with no location and no cache entry, null
        // is posted.
        if (cached != null || location == null) {
            result.postValue(cached)
            return
        }
        placesApi.request(
            "nearbysearch/json",
            mapOf(
                "location" to "${location.latitude},${location.longitude}",
                "rankby" to "distance",
                "type" to type
            )
        ) { body ->
            val nearest = placesApi.parse(body, Results::class.java)?.results?.firstOrNull()
            if (nearest != null) {
                val position = nearest.getLocation()
                if (position != null) {
                    // Location.distanceBetween writes the distance in metres into the first
                    // element of this array.
                    val distance = FloatArray(1)
                    Location.distanceBetween(
                        location.latitude, location.longitude,
                        position.latitude, position.longitude, distance
                    )
                    nearest.setDistance(distance[0])
                }
                // Only a found place is cached, so an empty or failed search is repeated next
                // time; a cached place keeps the distance measured from the location of its first
                // lookup.
                nearbyCache[key] = nearest
            }
            result.postValue(nearest)
        }
    }

    fun loadTrackDetails(placeId: String, trackDetails: MutableLiveData<TrackDetails>) {
        // A failed request posts null, as does a body without details.
        placesApi.request("details/json", mapOf("place_id" to placeId)) { body ->
            trackDetails.postValue(placesApi.parse(body, TrackDetails::class.java))
        }
    }
}
