/*
 * Robolectric tests that launch the app, step into the corporate menu by tapping rows of the
 * current screen's list, and check the pages, grids, intents and maps it reaches. The helpers at
 * the top do the tapping and reading. A RecyclerView binds only the rows in view, so `rows` and
 * `tapRow` scroll to each position and drain the main looper before they look at a row. `readyMap`
 * turns a map's async callback into a return value by pumping the looper. `openMayorMenu` and
 * `openContact` chain these helpers to reach a screen from a fresh start, so each test begins from
 * its own new app.
 */
package tr.syvevex.uskudar.mobilvatandas.corporate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.corporate.contact.MapFragment
import tr.syvevex.uskudar.mobilvatandas.ui.web.WebFragment
import tr.syvevex.uskudar.mobilvatandas.waitUntil

/**
 * Runs every task the main looper holds for the current time without moving the clock; anything
 * posted with a delay stays queued, which is why server replies are awaited with waitUntil.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Depth-first texts of every TextView under this view, in child order. Hidden views count here
 * too, unlike the online package's View.texts. Buttons and EditTexts are TextViews, so they are
 * included.
 */
internal fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The screen's list. */
internal fun MainActivity.list(): RecyclerView = currentFragment().requireView().findViewById(R.id.recycler_view)

/** Every text of the screen's list, scrolled through row by row. */
internal fun MainActivity.rows(): List<String> = list().let { list ->
    (0 until (list.adapter?.itemCount ?: 0)).flatMap { list.scrollToPosition(it); idle(); list.findViewHolderForAdapterPosition(it)?.itemView?.texts().orEmpty() }
}

/** Taps the row that shows [text] in the screen's list, scrolling to it first. */
internal fun MainActivity.tapRow(text: String) {
    val list = list()
    // Positions are tried in order, so the first row holding a TextView with exactly this text
    // wins; the !! fails the test if the list has no adapter yet.
    for (i in 0 until list.adapter!!.itemCount) {
        list.scrollToPosition(i); idle()
        // The match is on the whole text, not a substring; an unbound row or one without the text
        // moves on to the next position.
        var row: View = list.findViewHolderForAdapterPosition(i)?.itemView?.let { find(it, text) } ?: continue
        // Climbs from the matched TextView to the nearest child of a RecyclerView. For a row
        // inside a nested list, that is the inner row, not the outer section.
        while (row.parent !is RecyclerView) row = row.parent as View
        // The idle lets the navigation or activity start triggered by the click happen before the
        // caller looks at the result.
        row.performClick(); idle(); return
    }
    fail("no row shows $text")
}

/**
 * Returns the first TextView, depth-first, whose full text equals [text], or null if the subtree
 * has none.
 */
private fun find(view: View, text: String): View? = when (view) {
    is TextView -> view.takeIf { it.text.toString() == text }
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    else -> null
}

/** The map a map view or map fragment handed to its callback. */
internal fun readyMap(getMapAsync: (OnMapReadyCallback) -> Unit): GoogleMap {
    // The callback stores the map, and waitUntil pumps the main looper until it arrives; it fails
    // after waitUntil's default of 20 seconds.
    var map: GoogleMap? = null
    getMapAsync(OnMapReadyCallback { map = it })
    waitUntil { map != null }
    return map!!
}

/**
 * Each test starts from startApp, so a test only depends on the server data it asserts, not on
 * what an earlier test tapped.
 */
@RunWith(RobolectricTestRunner::class)
class CorporateTest {

    /**
     * The `?: 0` binds before `>`, so a list that has no adapter yet counts as empty and the wait
     * keeps polling.
     */
    private fun openMayorMenu(): MainActivity = startApp().apply {
        waitUntil { list().adapter?.itemCount ?: 0 > 0 }
        tapRow(getString(R.string.corporate))
        // Checks both the order and the count of the menu: exactly these three rows.
        assertEquals(listOf(getString(R.string.mayor), getString(R.string.management_list), getString(R.string.contact)), rows())
    }

    /** The page a web view was given, sent base64-encoded so that no '#' or '%' in it is read as part of a URL. */
    private fun ShadowWebView.page() = String(Base64.decode(lastLoadData.data, Base64.DEFAULT))

    /**
     * Ends on the contact screen, reached through the corporate menu rather than by navigating
     * directly.
     */
    private fun openContact(): MainActivity = openMayorMenu().apply { tapRow(getString(R.string.contact)) }

    @Test
    fun mayorMenuOpensTheMayorsPage() {
        val activity = openMayorMenu()
        activity.tapRow(activity.getString(R.string.mayor))
        // The WebView is read through its shadow, because Robolectric records what was loaded
        // instead of rendering it.
        val web = shadowOf(activity.currentFragment().requireView().findViewById<WebView>(R.id.webView))
        // The page is loaded only after the server reply arrives, so lastLoadData stays null until
        // then.
        waitUntil { web.lastLoadData != null }
        assertTrue(web.page().contains("1970 yılında Örnekkent'te doğdu."))
        assertEquals(activity.getString(R.string.mayor_uppercased), activity.supportActionBar?.title)
    }

    @Test
    fun managementListOpensAUnitsPage() {
        val activity = openMayorMenu()
        activity.tapRow(activity.getString(R.string.management_list))
        // The management list fills from the server, so the wait ends once all five units are
        // bound.
        waitUntil { activity.rows().size == 5 }
        activity.tapRow("Park ve Bahçeler Müdürlüğü")
        val page = activity.currentFragment().requireView()
        // The title is filled once the unit's reply arrives; name and detail are checked after
        // this wait.
        waitUntil { page.findViewById<TextView>(R.id.title).text == "Müdür: Elif Kaya" }
        assertEquals("Park ve Bahçeler Müdürlüğü", page.findViewById<TextView>(R.id.name).text)
        assertEquals("Park ve Bahçeler Müdürlüğü", activity.supportActionBar?.title)
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.detail)).page().contains("yeşil alanların"))
    }

    @Test
    fun eachMemberGridShowsTheServersMembers() {
        val activity = openMayorMenu()
        val grids = mapOf(
            R.id.action_mayor_to_deputy to listOf("Zeynep Arslan", "Murat Çelik", "Hülya Aydın"),
            R.id.action_mayor_to_committee to listOf("Belediye Başkanı", "Zeynep Arslan", "Hakan Koç", "Selin Yurt"),
            R.id.action_mayor_to_parliament to listOf("Hakan Koç", "Selin Yurt", "Emre Güneş", "Derya Polat", "Oğuz Tekin", "Gül Erdem")
        )
        // mapOf keeps insertion order, so the grids are visited deputy, committee, then
        // parliament. Each action is fired from the mayor menu by its id instead of by tapping a
        // row.
        for ((action, names) in grids) {
            activity.currentFragment().findNavController().navigate(action)
            idle()
            // Comparing the flattened texts with the name list checks the names, their order and
            // their count. Any extra text in a cell would make the lists differ.
            waitUntil { activity.rows() == names }
            // Going back returns to the mayor menu, so the next action id is valid from the
            // fragment it belongs to.
            activity.onBackPressedDispatcher.onBackPressed()
            idle()
        }
    }

    @Test
    fun contactPhoneAsksForTheCallPermissionThenCalls() {
        val activity = openContact()
        val sections = listOf("İletişim Bilgileri", "Sosyal Medya", "Açık Adres")
        // The filter keeps the list's order, so this checks that the three section headers appear
        // and in this sequence.
        assertEquals(sections, activity.rows().filter { it in sections })
        activity.tapRow("444 0 000")
        // Without the permission, the first tap starts an activity instead of calling. It is built
        // from that intent's own class and intent so that it can make its permission request.
        val ask = shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val asking = Robolectric.buildActivity(Class.forName(ask.component!!.className) as Class<Activity>, ask).setup().get()
        val request = shadowOf(asking).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
        // Granting on the application first means a later permission check sees CALL_PHONE as
        // granted; the result below only reports it to the asking activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        // Robolectric shows no permission dialog, so the grant is delivered by calling the
        // callback with the request's own code and permissions.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        // The second tap of the same row now starts the call directly.
        activity.tapRow("444 0 000")
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The shown number "444 0 000" becomes "tel:4440000": the spaces are gone from the dialled
        // URI.
        assertEquals("tel:4440000", call.dataString)
    }

    @Test
    fun contactEmailOpensTheSendChooser() {
        val activity = openContact()
        activity.tapRow("info@city.example")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(listOf("info@city.example"), send.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun contactLinkOpensTheWebScreen() {
        val activity = openContact()
        activity.tapRow("Instagram")
        // The Instagram row navigates inside the app instead of starting another activity, so the
        // wait is on the current fragment.
        waitUntil { activity.currentFragment() is WebFragment }
        val web = shadowOf(activity.currentFragment().requireView().findViewById<WebView>(R.id.webView))
        assertEquals("https://www.instagram.com/examplecity/", web.lastLoadedUrl)
        assertEquals("Instagram", activity.supportActionBar?.title)
    }

    @Test
    fun contactAddressOpensTheRouteAndTheMapRowShowsItsMarker() {
        val activity = openContact()
        activity.tapRow("Örnek Mah. Örnek Cad. No: 1 Örnek/Şehir")
        val route = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, route.action)
        // The address row starts a directions view whose destination is these coordinates.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=41.0259,29.0155", route.dataString)

        // Position 2 is the third section row of the contact list. It is scrolled into view and
        // bound before it is read.
        val section = activity.list().let { list -> list.scrollToPosition(2); idle(); list.findViewHolderForAdapterPosition(2)!!.itemView }
        // The section carries its own nested list; that list's row 1 holds the MapView.
        val mapView = section.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<MapView>(R.id.map_view)
        val map = readyMap(mapView::getMapAsync)
        // Exactly one marker, at Constants.uskudar, and the camera is centred on the same point.
        assertEquals(listOf(Constants.uskudar), map.markers.map { it.position })
        assertEquals(Constants.uskudar, map.cameraPosition.target)
    }

    @Test
    fun mapFragmentShowsTheMarkerItWasMadeFor() {
        val activity = startApp()
        // The fragment is added straight onto the activity's content view, bypassing navigation;
        // commitNow creates its view synchronously, so the child map fragment can be found on the
        // next line.
        val fragment = MapFragment.newInstance(41.0, 29.05, false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val map = readyMap((fragment.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)::getMapAsync)
        // The marker is added after the map becomes ready, so its presence is awaited separately.
        waitUntil { map.markers.isNotEmpty() }
        assertEquals(LatLng(41.0, 29.05), map.markers.single().position)
        assertEquals(activity.getString(R.string.app_name), map.markers.single().title)
    }
}
