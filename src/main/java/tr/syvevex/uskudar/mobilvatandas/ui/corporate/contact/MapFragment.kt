/*
 * Hosts a child SupportMapFragment and, once the map is ready, centres it on coordinates from the
 * fragment arguments and drops one marker there. onCreate reads the arguments, onViewCreated
 * requests the map asynchronously, and the ready callback applies the stored values, so they are
 * already set when the map arrives. isSelectionEnabled switches the map's controls as a group, and
 * location updates from BaseFragment turn on the my-location layer.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.corporate.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentMapBinding
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class MapFragment : BaseFragment() {
    private var _binding: FragmentMapBinding? = null
    private val binding: FragmentMapBinding
        get() = _binding!!

    /**
     * Both stay null unless newInstance's arguments set them. The marker and camera move need both.
     */
    private var latitude: Double? = null
    private var longitude: Double? = null
    /**
     * Sets the my-location button, zoom controls, compass and scrolling during rotate or zoom
     * together; tilt and the indoor level picker stay off regardless.
     */
    private var isSelectionEnabled = false
    private val zoomLevel = 13f
    private var mMap: GoogleMap? = null

    /**
     * Keeps the ready map in mMap so later location updates and onDetach can reach it; until then
     * mMap is null and those calls do nothing to the map.
     */
    private val callback = OnMapReadyCallback { googleMap ->
        mMap = googleMap

        googleMap.uiSettings?.isMyLocationButtonEnabled = isSelectionEnabled
        mMap?.uiSettings?.isZoomControlsEnabled = isSelectionEnabled
        mMap?.uiSettings?.isCompassEnabled = isSelectionEnabled
        mMap?.uiSettings?.isScrollGesturesEnabledDuringRotateOrZoom = isSelectionEnabled
        mMap?.uiSettings?.isTiltGesturesEnabled = false
        mMap?.uiSettings?.isIndoorLevelPickerEnabled = false

        // With arguments latitude 41.0 and longitude 29.0, the marker and the camera both land on
        // LatLng(41.0, 29.0) at zoom 13.
        if (latitude != null && longitude != null) {
            val position = LatLng(latitude!!, longitude!!)
            // The marker is titled with the app name and cannot be dragged.
            googleMap.addMarker(MarkerOptions().position(position).title(activity?.getString(R.string.app_name)).draggable(false))
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude!!, longitude!!), zoomLevel))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getDouble returns 0.0 for a missing key, so whenever arguments exist both
            // coordinates become non-null even without these keys.
            latitude = it.getDouble("latitude")
            longitude = it.getDouble("longitude")
            isSelectionEnabled = it.getBoolean("isSelectionEnabled")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMapBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no fragment with the R.id.map id is in the child manager, the cast gives null, the
        // callback never runs and mMap stays null.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(callback)
    }

    override fun locationUpdatedWith(result: LocationResult) {
        super.locationUpdatedWith(result)
        // Stores the newest fix in the inherited lastLocation before enabling the my-location
        // layer on the map, if it is ready.
        lastLocation = result.lastLocation
        mMap?.isMyLocationEnabled = true
    }

    override fun onDetach() {
        // The my-location layer is turned off before the fragment detaches.
        mMap?.isMyLocationEnabled = false
        super.onDetach()
    }

    companion object {
        /**
         * This is the only place that sets the coordinates and isSelectionEnabled. They travel in
         * the arguments, so a fragment that the system rebuilds keeps them.
         */
        fun newInstance(latitude: Double, longitude: Double, isSelectionEnabled: Boolean): MapFragment {
            return MapFragment().apply {
                arguments = bundleOf("latitude" to latitude, "longitude" to longitude, "isSelectionEnabled" to isSelectionEnabled)
            }
        }
    }
}
