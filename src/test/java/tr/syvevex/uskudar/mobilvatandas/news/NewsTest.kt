/*
 * Robolectric tests for the news tab and the news detail screen. Rows of the list are scrolled
 * into view and tapped. The detail screen counts as ready only once its body text is filled. On
 * that screen the tests check the title, body, image slider and page dots. Another test drives
 * NewsDetailViewModel directly with an ID the server does not have and expects loading to end with
 * no response.
 */
package tr.syvevex.uskudar.mobilvatandas.news

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.holdsServerImage
import tr.syvevex.uskudar.mobilvatandas.model.Content
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.news.NewsDetailFragment
import tr.syvevex.uskudar.mobilvatandas.ui.news.NewsDetailViewModel
import tr.syvevex.uskudar.mobilvatandas.ui.news.NewsFragment
import tr.syvevex.uskudar.mobilvatandas.waitFor
import tr.syvevex.uskudar.mobilvatandas.waitUntil

/**
 * The counts, dates and titles checked are the server's data for the news tab.
 */
@RunWith(RobolectricTestRunner::class)
class NewsTest {

    /**
     * The list is looked up from the current fragment each time, so it stays right after going
     * back from a detail.
     */
    private fun MainActivity.row(position: Int): View {
        val list = currentFragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The fragment switch comes before its content, so the wait also needs a non-empty body before
     * the view is returned.
     */
    private fun MainActivity.openDetail(position: Int): View {
        row(position).performClick()
        waitUntil { currentFragment() is NewsDetailFragment && currentFragment().requireView().findViewById<TextView>(R.id.body).text.isNotEmpty() }
        return currentFragment().requireView()
    }

    @Test
    fun newsListOpensDetailWithTitleDateCategoryBodyAndImages() {
        val activity = startApp()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_news
        waitUntil { activity.currentFragment() is NewsFragment }
        val list = activity.currentFragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // All six items must arrive before row 0 is read; an earlier read could see a partial
        // list.
        waitUntil { list.adapter?.itemCount == 6 }
        assertEquals("Çevre", activity.row(0).findViewById<TextView>(R.id.category).text)
        // The date shows as day.month.year with two-digit day and month.
        assertEquals("03.06.2025", activity.row(0).findViewById<TextView>(R.id.date).text)

        val detail = activity.openDetail(2)
        assertEquals("Acıbadem Caddesi Asfalt Çalışması", activity.supportActionBar?.title)
        val body = detail.findViewById<TextView>(R.id.body).text.toString()
        // body is passed as the failure message, so a mismatch prints the whole text.
        assertTrue(body, body.startsWith("06 Mayıs 2025, Fen İşleri"))
        assertTrue(body, body.contains("gece saatlerinde asfalt yenileme"))
        val slider = detail.findViewById<ViewPager2>(R.id.image_slider)
        // Row 2's item has three images in its slider.
        waitUntil { slider.adapter?.itemCount == 3 }
        // the first image comes from the server through Picasso's default instance
        waitFor { slider.findViewById<ImageView>(R.id.image_view).holdsServerImage() }
        // With more than one image, the page dots are visible.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.page_control).visibility)

        // One image: no dots.
        activity.onBackPressedDispatcher.onBackPressed()
        // Back must land on the list again before row 0 can be tapped.
        waitUntil { activity.currentFragment() is NewsFragment }
        val single = activity.openDetail(0)
        waitUntil { single.findViewById<ViewPager2>(R.id.image_slider).adapter?.itemCount == 1 }
        // Row 0's single image hides the dots entirely: GONE, not INVISIBLE.
        assertEquals(View.GONE, single.findViewById<View>(R.id.page_control).visibility)
    }

    @Test
    fun aNewsItemTheServerNoLongerHasEndsLoadingWithNothingShown() {
        // The app is started first, as in the other tests, even though the view model is used
        // without any fragment.
        startApp()
        val model = NewsDetailViewModel()
        // Only the ContentID is set on the selected content; the ID "999" is one the server has no
        // item for.
        model.selectedContent.value = Gson().fromJson("""{"ContentID": "999"}""", Content::class.java)
        model.fetchData()
        waitUntil { model.loading.value == false }
        // Loading ends, yet response stays null, so nothing is shown for the missing item.
        assertNull(model.response.value)
    }
}
