/*
 * Shows a Google map of data fetched through UskudarViewModel, picking the request from the
 * "mapType" argument. Once the view exists it registers observers, asks for the map asynchronously
 * and starts location updates. Markers, polygons and a border polyline are drawn through the
 * shared mMap reference, which stays null until the ready callback stores it. The error observer
 * hands failures to the base fragment's stopWithError and then clears them.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.uskudar

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentMapBinding
import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.enums.UskudarMenuType
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment

class ArcgisFragment : BaseFragment() {
    /**
     * Zoom level used for the first camera move to Constants.uskudar.
     */
    private val zoomLevel = 13f
    private var _binding: FragmentMapBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreateView or after onDestroy clears
     * it.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModels<UskudarViewModel>()
    private var mMap: GoogleMap? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMapBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Runs once the child SupportMapFragment's map is ready, stores it in mMap for the observers
     * and sets the map controls and starting camera.
     */
    private val callback = OnMapReadyCallback { googleMap ->
        mMap = googleMap
        googleMap?.uiSettings?.isMyLocationButtonEnabled = true

        mMap?.uiSettings?.isZoomControlsEnabled = true
        mMap?.uiSettings?.isCompassEnabled = true
        mMap?.uiSettings?.isScrollGesturesEnabledDuringRotateOrZoom = true
        mMap?.uiSettings?.isTiltGesturesEnabled = true
        mMap?.uiSettings?.isIndoorLevelPickerEnabled = false

        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(Constants.uskudar, zoomLevel))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        // getInt returns 0 if the key is missing, and the whole expression is null when there are
        // no arguments; either way no menu value matches and the else branch loads ArcGIS data.
        viewModel.mapType.value = arguments?.getInt("mapType")
        viewModel.setSessionParameters(sessionParameters)
        val description = arguments?.getString("description")
        (requireActivity() as MainActivity).supportActionBar?.title = description
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
        mapFragment?.getMapAsync(callback)
        requestLocationUpdates()
        // The view model outlives view recreation, so this runs only on first load or when no
        // response exists. The flag is set before the requests so a recreated view does not fetch
        // again.
        if (viewModel.initialValueLoaded.value == false || viewModel.response.value == null) {
            viewModel.initialValueLoaded.value = true
            viewModel.getArcGISToken()
            val mapType = viewModel.mapType.value
            // DOGAL_AFET loads gathering areas, NOBETCI_ECZANE loads a place list, and any other
            // type loads generic ArcGIS data.
            if (mapType == UskudarMenuType.DOGAL_AFET.value) {
                viewModel.getGatherArea()
            } else if (mapType == UskudarMenuType.NOBETCI_ECZANE.value) {
                viewModel.getPlaceList()
            } else {
                viewModel.getArcGISData()
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.placeList.observe(viewLifecycleOwner) { placeList ->
            if (placeList.isNullOrEmpty()) {
                // An empty or null list is treated as a failure and shown through the base
                // fragment's error path.
                this.stopWithError("", ErrorLogCode.onErrorThrowned.value, "Konum listesi alınamadı.")
                return@observe
            }
            // Each place becomes a fixed pin; a missing coordinate falls back to 0.0 and a missing
            // description shows "-".
            placeList.forEach { place ->
                mMap?.addMarker(
                    MarkerOptions().position(
                        LatLng(
                            place.latitude ?: 0.0, place.longitude ?: 0.0
                        )
                    ).title(place.description ?: "-")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).draggable(false)
                )
            }
        }
        viewModel.polygonList.observe(viewLifecycleOwner) { polygonList ->
            if (polygonList.isNullOrEmpty()) return@observe
            // Each entry becomes a green polygon plus a pin at its first vertex. Each pair [29.01,
            // 41.02] becomes LatLng(41.02, 29.01).
            polygonList.forEach { place ->
                val list = mutableListOf<LatLng>()
                // Points are stored as [longitude, latitude]
                place.polygon?.forEach { pair ->
                    list.add(LatLng(pair.last(), pair.first()))
                }
                val polygon = mMap?.addPolygon(
                    PolygonOptions().addAll(
                        list
                    )
                )
                // Colours are applied after the polygon has been added to the map.
                polygon?.strokeColor = resources.getColor(R.color.md_green_400, null)
                polygon?.fillColor = resources.getColor(R.color.md_green_200_translucent, null)
                polygon?.strokeJointType = JointType.ROUND
                // The pin uses the first stored vertex, swapped to latitude-longitude order like
                // the outline; with no polygon data it falls back to (0.0, 0.0).
                val firstPoint = place.polygon?.first()
                mMap?.addMarker(
                    MarkerOptions().position(
                        LatLng(
                            firstPoint?.last() ?: 0.0, firstPoint?.first() ?: 0.0
                        )
                    ).title(place.description ?: "-")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).draggable(false)
                )
            }
        }
        viewModel.borderList.observe(viewLifecycleOwner) { borderList ->
            if (borderList.isNullOrEmpty()) return@observe
            val list = mutableListOf<LatLng>()
            borderList.first().polygon?.forEach { pair ->
                list.add(LatLng(pair.last(), pair.first()))
            }
            val polyline = mMap?.addPolyline(
                PolylineOptions().addAll(list).width(4f)
                    .color(resources.getColor(R.color.md_red_500, null)).geodesic(true)
            )
            // Repeats an 8 px dash and a 4 px gap along the border.
            val pattern =
                listOf(
                    Dash(8f),
                    Gap(4f)
                )
            polyline?.pattern = pattern
            polyline?.jointType = JointType.ROUND
        }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                this.startLoading()
            } else {
                this.stopLoading()
            }
        }
        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                this.stopWithError("ArcgisFragment", error.first, error.second)
                // Clearing the value keeps the same error from being shown again when a new view
                // observes it.
                viewModel.error.value = null
            }
        }
    }

    override fun locationUpdatedWith(result: LocationResult) {
        super.locationUpdatedWith(result)
        lastLocation = result.lastLocation
        // The my-location layer is switched on only after a location result arrives.
        mMap?.isMyLocationEnabled = true
    }

    override fun onDetach() {
        // Switches the location layer off before the fragment leaves its activity.
        mMap?.isMyLocationEnabled = false
        super.onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(
            "LogIdentifier", "ArcgisFragment destroyed"
        )
        _binding = null
    }

    /**
     * Empty overrides, so the loading observer has no visible effect in this fragment.
     */
    override fun startLoading() {}

    override fun stopLoading() {}

    companion object {
        fun newInstance(): ArcgisFragment {
            return ArcgisFragment()
        }
    }
}
