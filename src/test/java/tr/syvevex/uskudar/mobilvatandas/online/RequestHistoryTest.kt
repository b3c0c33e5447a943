/*
 * Robolectric tests for the request history that a logged-in user sees from the first row of the
 * online tab. startLoggedIn writes a User as JSON into the USER shared preferences before the
 * activity starts, so the app launches signed in and opens RequestHistoryFragment. One test walks
 * from the history list into a request's detail, back again, and into a new request form filled
 * from the stored user. The other test uses an identity number the city does not know and expects
 * the warning view and a snackbar.
 */
package tr.syvevex.uskudar.mobilvatandas.online

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.model.User
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.model.toISO
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.RequestHistoryFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.detail.RequestDetailFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.insert.RequestInsertFragment
import tr.syvevex.uskudar.mobilvatandas.waitFor
import tr.syvevex.uskudar.mobilvatandas.waitUntil
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class RequestHistoryTest {

    /**
     * Only the session is cleared here, because each test has to store its user before it starts
     * its own activity.
     */
    @Before
    fun start() = clearSession()

    @Test
    fun aLoggedInUsersRequestRowListsTheirRequestsWhichOpenAsDetailOrANewRequest() {
        val activity = startLoggedIn("12345678950", "Ayşe", "Yılmaz", "5321234567")
        val screen = activity.screen()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // The list fills in after loading, so the test waits for a known tracking number before it
        // reads the rows.
        waitUntil { "629002" in list.texts() }
        assertEquals("GEÇMİŞ TALEPLERİM", activity.supportActionBar?.title)
        val rows = list.texts()
        for (shown in listOf("629001", "Tamamlandı", "İşleme Alındı", "Evimizin önündeki çınar ağacının dalları elektrik tellerine değiyor."))
            assertTrue(shown, shown in rows)
        // Tracking number 629003 must not appear in this user's list.
        assertFalse("629003" in rows)
        // the collocutor lookup is kept with the stored user
        assertEquals(3001, Utilities.getUser(activity)?.collocutorId)

        (0 until list.adapter!!.itemCount).map { list.row(it) }.first { "629002" in it.texts() }.performClick()
        waitUntil { activity.currentFragment() is RequestDetailFragment }
        val detail = activity.screen()
        waitUntil { "Ağaç budama" in detail.texts() }

        // Back returns from the detail to the history list, whose new_task button opens the form.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { activity.currentFragment() is RequestHistoryFragment }
        activity.screen().findViewById<View>(R.id.new_task).performClick()
        waitUntil { activity.currentFragment() is RequestInsertFragment }
        val form = activity.screen()
        // The form shows the stored user's name and identity number only after it opens, hence the
        // wait.
        waitUntil { "Ayşe Yılmaz" in form.texts() }
        assertTrue("12345678950" in form.texts())
    }

    @Test
    fun aMemberUnknownToTheCityGetsTheWarning() {
        val activity = startLoggedIn("56789123416", "Can", "Ak", "5550001122")
        val warning = activity.screen().findViewById<View>(R.id.warning)
        waitFor { warning.visibility == View.VISIBLE && activity.snackbarText() == "Bu kimlik numarasına ait kişi bulunamadı." }
    }

    /** A user who logged in by SMS within the last days, then taps the request row of the online tab. */
    private fun startLoggedIn(identityNumber: String, name: String, surname: String, phone: String): MainActivity {
        // The login time is now, in ISO form, and the token is a fixed string; the other optional
        // fields are null.
        val user = User(name, surname, null, phone, identityNumber, null, null, "token", Date().toISO(), null)
        // commit writes synchronously, so the user is saved before startApp runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE)
            .edit().putString("USKUDAR_USER", Gson().toJson(user)).commit()
        val activity = startApp()
        activity.tapOnlineRow(0)
        // Returns only once the history screen is showing.
        waitUntil { activity.currentFragment() is RequestHistoryFragment }
        return activity
    }
}
