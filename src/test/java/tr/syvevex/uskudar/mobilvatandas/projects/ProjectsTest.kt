/*
 * Drives the app from the home list to the projects list and then into one project's detail,
 * checking what each screen shows. The third home row's show_all control opens ProjectsFragment,
 * whose first row opens ProjectDetailFragment. The detail body, action-bar title and image slider
 * are then checked against the expected project. Each step waits on a condition over the current
 * fragment or its views, because the screens load their content after they appear.
 */
package tr.syvevex.uskudar.mobilvatandas.projects

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.projects.ProjectDetailFragment
import tr.syvevex.uskudar.mobilvatandas.ui.projects.ProjectsFragment
import tr.syvevex.uskudar.mobilvatandas.waitUntil

@RunWith(RobolectricTestRunner::class)
class ProjectsTest {

    @Test
    fun projectsListOpensProjectDetail() {
        val activity = startApp()
        val home = activity.currentFragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // scrollToPosition only requests a layout, so findViewHolderForAdapterPosition(2) stays
        // null until row 2 is laid out; the wait guards the !! on the next line.
        home.scrollToPosition(2)
        waitUntil { home.findViewHolderForAdapterPosition(2) != null }
        home.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.show_all).performClick()
        waitUntil { activity.currentFragment() is ProjectsFragment }

        // The RecyclerView is looked up again because the current fragment is now ProjectsFragment
        // and the earlier reference belongs to the home screen.
        val list = activity.currentFragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Both parts are needed: a count of 3 shows the list data has arrived, and a bound holder
        // at position 0 makes the !! below safe to dereference.
        waitUntil { list.adapter?.itemCount == 3 && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("BEYLERBEYİ SAHİL YÜRÜYÜŞ YOLU", row.findViewById<TextView>(R.id.title).text)
        row.performClick()

        waitUntil { activity.currentFragment() is ProjectDetailFragment }
        val detail = activity.currentFragment().requireView()
        val body = detail.findViewById<TextView>(R.id.body)
        // The body is filled only after the detail loads, so asserting on it earlier would see
        // empty text.
        waitUntil { body.text.isNotEmpty() }
        assertEquals("Beylerbeyi Sahil Yürüyüş Yolu", activity.supportActionBar?.title)
        // The body text is passed as the assertion message so that a failure prints the actual
        // text.
        assertTrue(body.text.toString(), body.text.startsWith("Kentsel Dönüşüm, 2025-02-10"))
        assertTrue(body.text.toString(), body.text.contains("Beylerbeyi, Devam Ediyor"))
        assertTrue(body.text.toString(), body.text.contains("2,4 km uzunluğunda"))
        assertEquals(2, detail.findViewById<ViewPager2>(R.id.image_slider).adapter?.itemCount)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.page_control).visibility)
    }
}
