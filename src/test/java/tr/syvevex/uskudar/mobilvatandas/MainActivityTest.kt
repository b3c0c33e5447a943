/*
 * Launches the app under Robolectric and checks the home screen. Once the news slider shows its
 * image, it saves a picture of the screen. It then selects each bottom-navigation tab and waits
 * for that tab's fragment.
 */
package tr.syvevex.uskudar.mobilvatandas

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import tr.syvevex.uskudar.mobilvatandas.ui.events.EventsFragment
import tr.syvevex.uskudar.mobilvatandas.ui.home.HomeFragment
import tr.syvevex.uskudar.mobilvatandas.ui.news.NewsFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.OnlineFragment
import tr.syvevex.uskudar.mobilvatandas.ui.profile.ProfileFragment
import java.io.File
import java.time.Duration

/**
 * Native graphics mode makes draw produce real pixels for the saved picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {

    @Test
    fun startsOnHomeAndEachTabShowsItsScreen() {
        val activity = startApp()
        assertEquals(HomeFragment::class.java, activity.currentFragment().javaClass)
        // The elvis operator binds before the comparison, so a missing view or adapter counts as
        // zero items.
        waitUntil { activity.currentFragment().view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 >= 4 }
        // the news slider's image from the server, before the picture
        val home = activity.currentFragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Checks the row at adapter position 1; until that row is laid out the chain yields null,
        // which counts as false.
        waitFor {
            val news = home.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<ViewPager2>(R.id.image_slider)
            news?.findViewById<ImageView>(R.id.image_view)?.holdsServerImage() == true
        }
        saveScreen(activity)

        val tabs = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // mapOf keeps insertion order: news, events, online, profile, then home, so the last step
        // checks the return to the start tab.
        val screens = mapOf(
            R.id.navigation_news to NewsFragment::class.java,
            R.id.navigation_events to EventsFragment::class.java,
            R.id.navigation_online to OnlineFragment::class.java,
            R.id.navigation_profile to ProfileFragment::class.java,
            R.id.navigation_home to HomeFragment::class.java
        )
        for ((tab, screen) in screens) {
            // Setting selectedItemId goes through the listener that setupWithNavController
            // installed, as a tap would.
            tabs.selectedItemId = tab
            waitUntil { activity.currentFragment().javaClass == screen }
        }
    }

    /** The start command's picture of the screen. */
    private fun saveScreen(activity: MainActivity) {
        // Advancing the main looper by one second of simulated time lets pending layout and posted
        // work run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val root = activity.window.decorView
        // createBitmap throws when the decor view has zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screen-home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
