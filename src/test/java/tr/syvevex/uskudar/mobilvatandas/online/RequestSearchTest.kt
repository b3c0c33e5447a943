/*
 * Robolectric tests for the request search screen and the web pages of the online menu. Each test
 * starts from a cleared session. openSearch opens the first online row and waits for the session
 * id and web-ticket user that the screen sets on its first opening; search then runs
 * activity.search on it. The tests check the detail screen's sections, a long press that copies to
 * the clipboard, the empty and not-found warnings, and the image viewer. They also check that a
 * file attachment is downloaded into external files and offered through a chooser.
 */
package tr.syvevex.uskudar.mobilvatandas.online

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tr.syvevex.uskudar.mobilvatandas.DetailActivity
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.enums.OnlineMenuType
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.OnlineMenu
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.RequestSearchFragment
import tr.syvevex.uskudar.mobilvatandas.ui.web.WebFragment
import tr.syvevex.uskudar.mobilvatandas.view.InfoResizableImageView
import tr.syvevex.uskudar.mobilvatandas.waitFor
import tr.syvevex.uskudar.mobilvatandas.waitUntil
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class RequestSearchTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        clearSession()
        activity = startApp()
    }

    @Test
    fun onlineMenuRowsOpenTheRequestSearchAndTheWebPages() {
        activity.tapOnlineRow(0)
        waitUntil { activity.currentFragment() is RequestSearchFragment }
        // Only EBELEDIYE items are tried, and each keeps its menu position i. Each pass first goes
        // back to the menu and then taps row i.
        OnlineMenu.getMenu(activity).withIndex().filter { it.value.type == OnlineMenuType.EBELEDIYE }.forEach { (i, item) ->
            activity.onBackPressedDispatcher.onBackPressed()
            activity.tapOnlineRow(i)
            waitUntil { activity.currentFragment() is WebFragment }
            val web = activity.screen().findViewById<WebView>(R.id.webView)
            // The web view must have loaded the item's url, and the action bar must show the
            // item's title.
            assertEquals(item.url, shadowOf(web).lastLoadedUrl)
            assertEquals(item.title, activity.supportActionBar?.title)
        }
    }

    @Test
    fun searchShowsTheServersRequestAndALongPressCopiesARow() {
        val detail = search("12345678950", "629001")
        assertEquals("TALEP BİLGİLERİ", activity.supportActionBar?.title)
        val texts = detail.texts()
        for (shown in listOf("İletişim Bilgileri", "Ayşe Yılmaz", "5321234567", "12.04.1985", "Adres Bilgileri", "Acıbadem",
                "Acıbadem Caddesi", "Market karşısı", "İçerik Bilgileri", "629001", "Kaldırım çökmesi", "Tamamlandı",
                "Kaldırım onarıldı.", "Ekler", "dilekce.pdf")) assertTrue(shown, shown in texts)

        // A long press on a detail row copies its value to the clipboard.
        detail.rowLabelled(activity.getString(R.string.name_surname)).performLongClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("Ayşe Yılmaz", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun aSearchByIdentityNumberAloneShowsThePersonsLatestRequest() {
        openSearch()
        // An empty tracking number together with the identity number should bring back that
        // person's latest request, 629002.
        val texts = activity.search("12345678950", "", shown = "629002").texts()
        for (shown in listOf("Ayşe Yılmaz", "Ağaç budama")) assertTrue(shown, shown in texts)
    }

    @Test
    fun bothFieldsEmptyWarnAndAnUnknownRequestIsNotFound() {
        openSearch()
        val screen = activity.screen()
        // With both fields empty, send only warns.
        screen.findViewById<View>(R.id.send).performClick()
        waitFor { activity.snackbarText() == "Eksik veya hatalı bilgi girdiniz. Kontrol edip tekrar deneyiniz" }

        // An unknown tracking number gets a not-found snackbar.
        screen.findViewById<EditText>(R.id.tracking_number).setText("999999")
        screen.findViewById<View>(R.id.send).performClick()
        waitFor { activity.snackbarText() == "Talep bilgisi bulunamadı" }
        // After 600 ms of main-looper time, the message still shows and the screen has not moved
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("Talep bilgisi bulunamadı", activity.snackbarText())
        assertTrue(activity.currentFragment() is RequestSearchFragment)
    }

    @Test
    fun requestImagesOpenInTheViewerAndItsFileDownloadsAndOpens() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        val detail = search("12345678950", "629001")

        val images = detail.allViews().filterIsInstance<InfoResizableImageView>()
        images.first().findViewById<View>(R.id.image_view).performClick()
        // Tapping an image starts DetailActivity. Robolectric only records this, so the viewer is
        // built by hand from the same intent.
        val viewerIntent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, viewerIntent.component?.className)
        val viewer = Robolectric.buildActivity(DetailActivity::class.java, viewerIntent).setup().get()
        val pager = viewer.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(images.size, pager.adapter!!.count)
        // On the last page the counter reads count / count, for example 3 / 3 for three images.
        pager.currentItem = images.size - 1
        assertEquals("${images.size} / ${images.size}", viewer.findViewById<TextView>(R.id.imageCountTextView).text.toString())

        val fileTitle = detail.allViews().first { it is TextView && it.text == "dilekce.pdf" }
        // The click handler sits on an ancestor of the title, so the parent chain is walked up to
        // the first view that has a listener.
        generateSequence(fileTitle) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // The file is downloaded before the chooser starts, hence the wait.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The chooser wraps a view intent whose uri points into the provider's external_files path
        // for the downloaded file.
        assertEquals("content://tr.syvevex.uskudar.mobilvatandas.provider/external_files/dilekce.pdf", view.data.toString())
        // The downloaded copy in external files must begin with the PDF header.
        assertTrue(File(activity.getExternalFilesDir(null), "dilekce.pdf").readText().startsWith("%PDF"))
    }

    private fun openSearch() {
        activity.tapOnlineRow(0)
        waitUntil { activity.currentFragment() is RequestSearchFragment }
        // the web-ticket login the search screen makes on its first opening
        waitUntil { Constants.sessionId != null && Constants.webTicketUser != null }
    }

    private fun search(identityNumber: String, trackingNumber: String): View {
        openSearch()
        return activity.search(identityNumber, trackingNumber)
    }
}
