/*
 * Linearly blends latitude and longitude separately between two points; fraction 0 returns start,
 * 1 returns end.
 */
package de.solrovik.pdea.ui.track

import com.google.android.gms.maps.model.LatLng

class LatLngInterpolator {
  fun interpolate(
    fraction: Float,
    start: LatLng,
    end: LatLng
  ): LatLng = LatLng(
    start.latitude + (end.latitude - start.latitude) * fraction,
    start.longitude + (end.longitude - start.longitude) * fraction
  )
}
