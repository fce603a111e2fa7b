/*
 * Drives GoogleMap camera moves and marker movement on a Handler supplied by the caller. All four
 * camera methods share one busy flag. A request that arrives while a camera animation is running
 * is dropped. The flag is cleared by a posted reset after the map's finish or cancel callback, or
 * at once if the call throws. Marker animation ignores the flag and moves the marker every 16 ms
 * by linear interpolation.
 */
package de.solrovik.pdea.ui.track

import android.location.Location
import android.os.Handler
import android.os.SystemClock

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker

import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger

class MapCameraAnimator(val map: GoogleMap) {
  /**
   * animateCameraTo and animateCameraToBoundsZoom use this zoom; it starts at 16.2 and takes the
   * camera's zoom whenever a bounds fit finishes.
   */
  var zoomLevel = 16.2f
  private val latLngInterpolator = LatLngInterpolator()
  private val linearInterpolator = android.view.animation.LinearInterpolator()
  /**
   * Stays true from the start of a camera request until the posted reset runs.
   */
  private var animating = false

  // Clears the busy flag on the handler's next loop.
  private fun postReset(handler: Handler) {
    handler.postDelayed({
      animating = false
    }, 0)
  }

  private fun animateCameraTo(handler: Handler, latLng: LatLng, duration: Int) {
    // Requests made during a running animation are dropped, not queued.
    if (!animating) {
      animating = true

      kotlin.runCatching {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel), duration, object : GoogleMap.CancelableCallback {
          override fun onCancel() {
            postReset(handler)
          }

          override fun onFinish() {
            postReset(handler)
          }
        })
      }.onFailure { t ->
        AppLogger.logThrowable(t)
        // The map gives no callback after a throw, so the flag is cleared here; otherwise every
        // later camera move would stay blocked.
        animating = false
      }
    }
  }

  fun animateMarker(marker: Marker, finalPosition: LatLng, duration: Int, handler: Handler) {
    // The start position and time are captured once. Each frame recomputes progress from elapsed
    // uptime, so a late frame jumps ahead instead of stretching the animation.
    val startPosition: LatLng = marker.position
    val startTime = SystemClock.uptimeMillis()
    val elapsedDuration = duration.toFloat()

    kotlin.runCatching {
      handler.post(object : Runnable {
        private var elapsed: Long = 0
        private var fraction = 0f
        private var interpolation = 0f

        override fun run() {
          runCatching {
            elapsed = SystemClock.uptimeMillis() - startTime
            // For example, 250 ms elapsed of a 1000 ms duration gives fraction 0.25, a quarter of
            // the way from start to end.
            fraction = elapsed / elapsedDuration
            interpolation = linearInterpolator.getInterpolation(fraction)
            marker.position = latLngInterpolator.interpolate(interpolation, startPosition, finalPosition)
            // Frames repeat about every 16 ms; the first frame at or past the duration is the
            // last.
            if (fraction < 1) {
              handler.postDelayed(this, 16)
            }
          }
        }
      })
    }
  }

  fun animateCameraToBounds(handler: Handler, bounds: LatLngBounds) {
    if (!animating) {
      animating = true
      // Turns 40 dp into pixels so the bounds' edges stay clear of the map's border.
      val padding = ScreenUtils.dpToPx(40f)

      kotlin.runCatching {
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding), 200, object : GoogleMap.CancelableCallback {
          override fun onCancel() {
            postReset(handler)
          }

          override fun onFinish() {
            postReset(handler)
            // Keeps the zoom that the bounds fit produced, so later animateCameraTo and
            // animateCameraToBoundsZoom calls reuse it.
            zoomLevel = map.cameraPosition.zoom
          }
        })
      }.onFailure { t ->
        AppLogger.logDebug(t.message)
        animating = false
      }
    }
  }

  fun animateCameraToBoundsZoom(handler: Handler, bounds: LatLngBounds) {
    if (!animating) {
      animating = true

      kotlin.runCatching {
        // Centres on the bounds without fitting them, keeping the stored zoomLevel.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, zoomLevel), 200, object : GoogleMap.CancelableCallback {
          override fun onCancel() {
            postReset(handler)
          }

          override fun onFinish() {
            postReset(handler)
          }
        })
      }.onFailure { t ->
        AppLogger.logThrowable(t)
        animating = false
      }
    }
  }

  fun animateCameraToDefaultZoom(handler: Handler, latLng: LatLng) {
    if (!animating) {
      animating = true

      kotlin.runCatching {
        // Uses a fixed 16.2 zoom instead of zoomLevel and leaves zoomLevel unchanged.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.2f), 200, object : GoogleMap.CancelableCallback {
          override fun onCancel() {
            postReset(handler)
          }

          override fun onFinish() {
            postReset(handler)
          }
        })
      }.onFailure { t ->
        AppLogger.logThrowable(t)
        animating = false
      }
    }
  }

  fun animateCameraToFast(handler: Handler, latLng: LatLng) {
    animateCameraTo(handler, latLng, 200)
  }

  fun isWithinDistance(bounds: LatLngBounds, distance: Int): Boolean {
    val results = FloatArray(1)
    // Measures the southwest-to-northeast diagonal in metres; the result is true when it is
    // shorter than distance.
    Location.distanceBetween(bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude, results)
    return results[0] < distance
  }
}
