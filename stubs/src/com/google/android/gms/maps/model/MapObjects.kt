// Stand-in for Google Maps' model classes (com.google.android.gms.maps.model), which need Google Play services on
// the device: only the members the app calls; the objects keep what they are given.
package com.google.android.gms.maps.model

import androidx.annotation.DrawableRes

/**
 * Values are kept as given, unlike the real LatLng, which clamps latitude to -90..90 and wraps
 * longitude into -180..180.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)

class BitmapDescriptor internal constructor(@DrawableRes val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(@DrawableRes resourceId: Int) = BitmapDescriptor(resourceId)
}

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var isDraggable = false
        private set

    fun position(latLng: LatLng) = apply { position = latLng }

    fun title(title: String?) = apply { this.title = title }

    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }

    fun draggable(draggable: Boolean) = apply { isDraggable = draggable }
}

/**
 * Fixed once made, unlike the real Marker, whose position and title can still be changed after it
 * is on the map.
 */
class Marker internal constructor(options: MarkerOptions) {
    val position = options.position
    val title = options.title
    val icon = options.icon
    val isDraggable = options.isDraggable
}

object JointType {
    const val DEFAULT = 0
    const val ROUND = 2
}

open class PatternItem internal constructor(val length: Float)

class Dash(length: Float) : PatternItem(length)

class Gap(length: Float) : PatternItem(length)

class PolygonOptions {
    val points = mutableListOf<LatLng>()

    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }
}

class Polygon internal constructor(options: PolygonOptions) {
    val points = options.points.toList()
    var strokeColor = 0xFF000000.toInt()
    var fillColor = 0
    var strokeJointType = JointType.DEFAULT
}

class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var width = 10f
        private set
    var color = 0xFF000000.toInt()
        private set
    var isGeodesic = false
        private set

    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }

    fun width(width: Float) = apply { this.width = width }

    fun color(color: Int) = apply { this.color = color }

    fun geodesic(geodesic: Boolean) = apply { isGeodesic = geodesic }
}

class Polyline internal constructor(options: PolylineOptions) {
    val points = options.points.toList()
    val width = options.width
    val color = options.color
    val isGeodesic = options.isGeodesic
    var pattern: List<PatternItem>? = null
    var jointType = JointType.DEFAULT
}
