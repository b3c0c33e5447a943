/*
 * Opens the city guide from the main screen and checks what each guide item puts on the map or
 * starts. openGuide grants the location permission, waits for the main list, opens the guide row
 * and expects 14 items. openMap taps one item, obtains the GoogleMap through readyMap, and checks
 * the fixed camera position and the district border polyline before returning the map. The tests
 * then check a layer's pins, gathering-area polygons with one pin each, the on-duty pharmacies,
 * the snackbar for an empty layer, a confirmation dialog before a browser intent, and my-location
 * after a fix.
 */
package tr.syvevex.uskudar.mobilvatandas.uskudar

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.corporate.idle
import tr.syvevex.uskudar.mobilvatandas.corporate.list
import tr.syvevex.uskudar.mobilvatandas.corporate.readyMap
import tr.syvevex.uskudar.mobilvatandas.corporate.tapRow
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.waitUntil

@RunWith(RobolectricTestRunner::class)
class UskudarTest {

    private fun openGuide(): MainActivity = startApp().apply {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Elvis binds tighter than the comparison, so a missing adapter counts as 0 items and the
        // wait continues.
        waitUntil { list().adapter?.itemCount ?: 0 > 0 }
        tapRow(getString(R.string.uskudar))
        assertEquals(14, list().adapter!!.itemCount)
    }

    /** Opens the map of the guide's item [title]; returns the map once the district border is on it. */
    private fun MainActivity.openMap(title: String): GoogleMap {
        tapRow(title)
        assertEquals(title, supportActionBar?.title)
        // getMapAsync is passed as a function reference, so readyMap gets the map from the
        // fragment's own callback.
        val map = readyMap((currentFragment().childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)::getMapAsync)
        // The border is drawn after the map is ready, so polylines are empty at first.
        waitUntil { map.polylines.isNotEmpty() }
        assertEquals(CameraPosition(Constants.uskudar, 13f), map.cameraPosition)
        val border = map.polylines.single()
        // The same point the repository gives as [29.0048, 41.0275]: LatLng takes latitude first,
        // so the Esri x and y are swapped here.
        assertEquals(LatLng(41.0275, 29.0048), border.points.first())
        assertEquals(14, border.points.size)
        return map
    }

    @Test
    fun poiItemShowsTheBorderAndTheLayersPins() {
        val map = openGuide().openMap("Camiler")
        waitUntil { map.markers.size == 2 }
        // The comparison is a list, so the markers must also appear in the layer's order.
        assertEquals(listOf("Mihrimah Sultan Camii" to LatLng(41.0269, 29.0153), "Çinili Camii" to LatLng(41.0205, 29.0245)),
            map.markers.map { it.title to it.position })
    }

    @Test
    fun gatheringAreasShowAPolygonWithAPinEach() {
        val map = openGuide().openMap("Doğal Afet Toplanma Alanları")
        waitUntil { map.polygons.size == 3 && map.markers.size == 3 }
        assertEquals(LatLng(41.0330, 29.0255), map.polygons.first().points.first())
        // Each polygon's marker sits on that polygon's first point, in the same order.
        assertEquals(map.polygons.map { it.points.first() }, map.markers.map { it.position })
        assertEquals("Validebağ Korusu Toplanma Alanı", map.markers[1].title)
    }

    @Test
    fun pharmaciesOnDutyShowTheirPins() {
        val map = openGuide().openMap("Nöbetçi Eczane")
        waitUntil { map.markers.isNotEmpty() }
        val pharmacies = setOf("Şifa Eczanesi", "Deniz Eczanesi", "Hayat Eczanesi", "Çınar Eczanesi", "Boğaz Eczanesi", "Lale Eczanesi")
        // Only the count range and the allowed titles are checked, not which pharmacies appear.
        assertTrue(map.markers.size in 1..2 && map.markers.all { it.title in pharmacies })
    }

    @Test
    fun emptyLayerShowsTheSnackbar() {
        val activity = openGuide()
        val map = activity.openMap("Sosyal Tesisler")
        // The snackbar text view exists under the decor view only once the snackbar is shown.
        waitUntil { activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals("Teknik bir hata nedeniyle işleminiz tamamlanamamamıştır.",
            activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertTrue(map.markers.isEmpty())
    }

    @Test
    fun zoningPlanAsksThenOpensTheBrowser() {
        val activity = openGuide()
        activity.tapRow("İmar Planları")
        // Tapping the row alone must start nothing; the browser opens only after confirmation.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the button click before the started activity is read.
        idle()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://gis.example/eharita/", browser.dataString)
    }

    @Test
    fun myLocationTurnsOnWithALocationFix() {
        val activity = openGuide()
        val map = activity.openMap("Okullar")
        // The map's location layer stays off, even with the permission granted, until a fix
        // arrives.
        assertFalse(map.isMyLocationEnabled)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.02; longitude = 29.03; time = System.currentTimeMillis() }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        waitUntil { map.isMyLocationEnabled }
    }
}
