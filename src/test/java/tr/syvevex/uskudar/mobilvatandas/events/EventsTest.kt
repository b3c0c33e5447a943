/*
 * Robolectric tests for the events tab, opened through the bottom navigation. Each row is scrolled
 * into view and read field by field. The date picker is opened from the menu and confirmed with
 * its positive button. The tests check that rows start from the chosen day and come in time order
 * within one month, and that a month with no events shows the warning and hides the list.
 */
package tr.syvevex.uskudar.mobilvatandas.events

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.events.EventsFragment
import tr.syvevex.uskudar.mobilvatandas.waitUntil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Assertions on today's date depend on the server's programme covering the current month.
 */
@RunWith(RobolectricTestRunner::class)
class EventsTest {

    /**
     * Returns only once the events fragment is current; its list may still be empty and loading.
     */
    private fun openEvents(): MainActivity {
        val activity = startApp()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_events
        waitUntil { activity.currentFragment() is EventsFragment }
        return activity
    }

    /**
     * Looked up from the current fragment on every call instead of being held.
     */
    private fun MainActivity.list() = currentFragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /** What each row shows, read while that row is scrolled into view. */
    private fun <T> MainActivity.rows(read: (View) -> T): List<T> = (0 until list().adapter!!.itemCount).map { i ->
        list().scrollToPosition(i)
        // scrollToPosition takes effect at the next layout pass, so the holder is awaited rather
        // than read at once.
        waitUntil { list().findViewHolderForAdapterPosition(i) != null }
        read(list().findViewHolderForAdapterPosition(i)!!.itemView)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** "dd HH:mm" of each row, which sorts as the rows' times within one month. */
    private fun MainActivity.times() = rows { it.text(R.id.day) + " " + it.text(R.id.category_and_time).split(" ")[1] }

    /**
     * DatePicker months are zero-based, so pickDate(2025, 5, 10) chooses 10 June 2025 and
     * pickDate(2023, 10, 1) chooses 1 November 2023.
     */
    private fun MainActivity.pickDate(year: Int, month: Int, day: Int) {
        shadowOf(this).clickMenuItem(R.id.date_picker)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.datePicker.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun thisMonthsEventsFromTodayEarliestFirst() {
        val activity = openEvents()
        val warning = activity.currentFragment().requireView().findViewById<View>(R.id.warning)
        // Whichever view becomes visible first marks the end of loading: rows or the warning.
        waitUntil { activity.list().visibility == View.VISIBLE || warning.visibility == View.VISIBLE }
        val today = Date()
        val times = activity.times()
        // The warning is visible exactly when there are no rows.
        assertEquals(times.isEmpty(), warning.visibility == View.VISIBLE)
        assertEquals(times.sorted(), times)
        // Plain string comparison: on day "05", a row "05 10:00" is ≥ "05" because the longer
        // string with an equal prefix sorts after it, and "04 …" sorts before it.
        assertTrue(times.all { it >= SimpleDateFormat("dd", Locale.ROOT).format(today) })
        // The Turkish three-letter month, such as "Haz" for June, must be the same on every row.
        val month = SimpleDateFormat("MMM", Locale("tr", "TR")).format(today)
        assertTrue(activity.rows { it.text(R.id.month) }.all { it == month })
    }

    @Test
    fun datePickerRefetchesFromChosenDayAndWarnsOnEmptyMonth() {
        val activity = openEvents()
        activity.pickDate(2025, 5, 10)
        // Waiting for the first holder as well as the count means row 0 is bound before its fields
        // are read.
        waitUntil { activity.list().adapter?.itemCount == 10 && activity.list().findViewHolderForAdapterPosition(0) != null }
        val first = activity.list().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Haz", first.text(R.id.month))
        // The chosen day is the 10th but the first event is on the 11th, so the list starts at the
        // first event on or after that day.
        assertEquals("11", first.text(R.id.day))
        assertEquals("Çarşamba Akşamı Sineması", first.text(R.id.title))
        assertEquals("Çar 21:00 * Sinema", first.text(R.id.category_and_time))
        assertEquals("Altunizade Yazlık Sinema", first.text(R.id.location))
        assertEquals(R.drawable.category_sinema, shadowOf(first.findViewById<ImageView>(R.id.image_view).drawable).createdFromResId)
        // With the first row above, day "11" and "Çar 21:00 * Sinema" give "11 21:00" here.
        val times = activity.times()
        assertEquals(times.sorted(), times)
        // The last event of June sorts as "28 11:00".
        assertEquals("28 11:00", times.last())

        // Before the programme's first month there are no events.
        activity.pickDate(2023, 10, 1)
        // November 2023 yields nothing, so the warning shows and the list is GONE, not merely
        // empty.
        val warning = activity.currentFragment().requireView().findViewById<View>(R.id.warning)
        waitUntil { warning.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.list().visibility)
    }
}
