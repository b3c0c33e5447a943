// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services on the device: only the
// members the app calls. The map keeps what it is given (markers, polylines, polygons, camera) and calls
// onMapReady on the main thread; it draws nothing but a plain view.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class UiSettings internal constructor() {
    var isMyLocationButtonEnabled = true
    var isZoomControlsEnabled = false
    var isCompassEnabled = true
    var isScrollGesturesEnabledDuringRotateOrZoom = true
    var isTiltGesturesEnabled = true
    var isIndoorLevelPickerEnabled = true
}

class GoogleMap internal constructor() {
    val uiSettings = UiSettings()
    var isMyLocationEnabled = false
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    private val _markers = mutableListOf<Marker>()
    private val _polylines = mutableListOf<Polyline>()
    private val _polygons = mutableListOf<Polygon>()
    /**
     * The real GoogleMap lists nothing it was given; these read-only views let callers inspect the
     * markers, polylines and polygons added.
     */
    val markers: List<Marker> get() = _markers
    val polylines: List<Polyline> get() = _polylines
    val polygons: List<Polygon> get() = _polygons

    fun addMarker(options: MarkerOptions): Marker? = Marker(options).also { _markers.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(options).also { _polylines.add(it) }

    fun addPolygon(options: PolygonOptions): Polygon = Polygon(options).also { _polygons.add(it) }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.position
    }
}

class CameraUpdate internal constructor(internal val position: CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(CameraPosition(latLng, zoom))
}

private val mapBackground = Color.rgb(0xE8, 0xE6, 0xDF)

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context).apply { setBackgroundColor(mapBackground) }

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val map = GoogleMap()

    init {
        setBackgroundColor(mapBackground)
    }

    /**
     * Empty here; the real MapView needs onCreate and onResume forwarded to build and show its map
     * and restore state.
     */
    fun onCreate(savedInstanceState: Bundle?) {}

    fun onResume() {}

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
