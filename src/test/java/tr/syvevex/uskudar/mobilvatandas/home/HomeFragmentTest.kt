/*
 * Robolectric tests for the home screen. Its list holds four sections, each reached by scrolling
 * to its position. The tests tap the quick access grid, the news, project and service sliders, and
 * the show-all buttons, and check which screen becomes current. Back presses reset the screen
 * between steps in a loop. The last tests store a user with a chosen creation time before launch,
 * so that home either shows the QR button or removes the user. One test destroys an activity right
 * away and runs the clock forward, then expects no uncaught exceptions on any thread.
 */
package tr.syvevex.uskudar.mobilvatandas.home

import android.icu.util.Calendar
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.QRCodeActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.model.User
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.model.toISO
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.corporate.mayor.MayorFragment
import tr.syvevex.uskudar.mobilvatandas.ui.news.NewsDetailFragment
import tr.syvevex.uskudar.mobilvatandas.ui.news.NewsFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.RequestSearchFragment
import tr.syvevex.uskudar.mobilvatandas.ui.projects.ProjectDetailFragment
import tr.syvevex.uskudar.mobilvatandas.ui.projects.ProjectsFragment
import tr.syvevex.uskudar.mobilvatandas.ui.uskudar.UskudarFragment
import tr.syvevex.uskudar.mobilvatandas.ui.web.WebFragment
import tr.syvevex.uskudar.mobilvatandas.waitUntil
import java.time.Duration
import java.util.Date

/**
 * Expected counts and titles are those the server returns for each slider.
 */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /** The home row of [position] (0 quick access, 1 news, 2 projects, 3 services), scrolled into view. */
    private fun MainActivity.section(position: Int): View {
        // The list is read again from the current fragment on each call, so it is the one on
        // screen after any navigation.
        val list = currentFragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Waits for [count] pages in a section's slider and taps page [page]. */
    private fun MainActivity.tapSlide(position: Int, count: Int, page: Int = 0) {
        // section() is called inside the poll, so each check rescrolls and rereads the section
        // until its slider has [count] pages.
        waitUntil { section(position).findViewById<ViewPager2>(R.id.image_slider).adapter?.itemCount == count }
        val slider = section(position).findViewById<ViewPager2>(R.id.image_slider)
        // false skips the scroll animation, so the page is placed without the clock moving.
        slider.setCurrentItem(page, false)
        // The code relies on the ViewPager2's first child being its internal RecyclerView, whose
        // holders are the pages.
        val pages = slider.getChildAt(0) as RecyclerView
        waitUntil { pages.findViewHolderForAdapterPosition(page) != null }
        // A page that is not yet bound is awaited; the click then goes to the page view itself.
        pages.findViewHolderForAdapterPosition(page)!!.itemView.performClick()
    }

    /**
     * Goes through the dispatcher, so any back callbacks registered by fragments run as for a real
     * back press.
     */
    private fun MainActivity.back() = onBackPressedDispatcher.onBackPressed()

    @Test
    fun quickAccessOpensCorporateCityGuideAndRequestSearch() {
        val activity = startApp()
        val screens = listOf(MayorFragment::class.java, UskudarFragment::class.java, RequestSearchFragment::class.java)
        screens.forEachIndexed { i, screen ->
            val grid = activity.section(0).findViewById<RecyclerView>(R.id.recycler_view)
            waitUntil { grid.findViewHolderForAdapterPosition(i) != null }
            grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            // Grid cell i must open screens[i]: 0 the mayor menu, 1 the city guide, 2 request
            // search.
            waitUntil { activity.currentFragment().javaClass == screen }
            activity.back()
            // The next iteration starts only once the screen is gone, so it finds the home grid
            // again.
            waitUntil { activity.currentFragment().javaClass != screen }
        }
    }

    @Test
    fun newsSliderFillsFromServerAndOpensNewsDetail() {
        val activity = startApp()
        // Section 1 is the news slider; tapping page 0 opens that item's detail, whose title goes
        // on the action bar.
        activity.tapSlide(1, count = 6)
        waitUntil { activity.currentFragment() is NewsDetailFragment }
        assertEquals("Altunizade Parkı'na Yeni Oyun Grubu", activity.supportActionBar?.title)
    }

    @Test
    fun projectsSliderFillsFromServerAndOpensProjectDetail() {
        val activity = startApp()
        // Page 1 of the three project slides, so the second project opens.
        activity.tapSlide(2, count = 3, page = 1)
        waitUntil { activity.currentFragment() is ProjectDetailFragment }
        assertEquals("Ünalan Spor Kompleksi", activity.supportActionBar?.title)
    }

    @Test
    fun showAllOpensNewsTabAndProjectsList() {
        val activity = startApp()
        activity.section(1).findViewById<View>(R.id.show_all).performClick()
        waitUntil { activity.currentFragment() is NewsFragment }
        val tabs = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(R.id.navigation_news, tabs.selectedItemId)
        tabs.selectedItemId = R.id.navigation_home
        // Back on home, four rows mean all sections are bound again before section 2 is used.
        waitUntil { activity.currentFragment().view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 4 }
        activity.section(2).findViewById<View>(R.id.show_all).performClick()
        waitUntil { activity.currentFragment() is ProjectsFragment }
    }

    @Test
    fun leavingTheAppFromHomeBeforeItsUpdateCheckRunsCrashesNothing() {
        val crashes = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Captures exceptions from any thread instead of letting them end the run; the finally
        // block restores the previous handler so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            startApp()
            // A second activity is taken through the whole lifecycle to destroyed at once, so
            // anything it scheduled runs after it is gone.
            Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
            // Moves Robolectric's clock four seconds so delayed main-thread tasks from the
            // destroyed activity run now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            // Real time for work on background threads, which the shadow clock does not drive, to
            // finish and report any crash.
            Thread.sleep(1000)
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    @Test
    fun serviceSlideOpensWebScreenWithItsUrlAndTitle() {
        val activity = startApp()
        activity.tapSlide(3, count = 4, page = 1)
        waitUntil { activity.currentFragment() is WebFragment }
        val web = activity.currentFragment().requireView().findViewById<WebView>(R.id.webView)
        assertEquals("https://www.city.example/tr/nobetci-eczaneler", shadowOf(web).lastLoadedUrl)
        assertEquals("Nöbetçi Eczaneler", activity.supportActionBar?.title)
    }

    private fun storeUser(daysAgo: Int) {
        // Home reads the age on the ICU calendar's clock, which is Robolectric's clock here.
        val created = Date(Calendar.getInstance().timeInMillis - daysAgo * 86_400_000L - 60_000L).toISO()
        val user = User("Ayşe", "Yılmaz", null, "5321234567", "10000000146", null, null, "t", created, 1)
        // An activity that was built but not set up is enough as the context for saving.
        Utilities.saveUser(Robolectric.buildActivity(MainActivity::class.java).get(), user)
    }

    @Test
    fun qrButtonForRecentUserStartsQrScreen() {
        // A user six days old keeps the QR button visible.
        storeUser(daysAgo = 6)
        val activity = startApp()
        val qr = activity.findViewById<View>(R.id.qrcode)
        assertEquals(View.VISIBLE, qr.visibility)
        qr.performClick()
        // The tap starts QRCodeActivity; the class name is compared because the intent is only
        // recorded, not launched.
        assertEquals(QRCodeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun userStoredSevenDaysAgoIsRemovedAndHasNoQrButton() {
        // Seven days and one minute old: home removes the user at launch instead of showing the
        // button.
        storeUser(daysAgo = 7)
        val activity = startApp()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.qrcode).visibility)
        // Mode 0 is MODE_PRIVATE; the saved user's key must be gone from the "USER" preferences.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0)
        assertNull(prefs.getString("USKUDAR_USER", null))
    }
}
