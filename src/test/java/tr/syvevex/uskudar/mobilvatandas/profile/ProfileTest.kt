/*
 * Robolectric tests of the SMS login on the profile tab, plus two internal helpers that other
 * tests reuse. requestCode switches to the profile tab, types the identity and phone, sends, and
 * waits for the SMS form. logIn then types the code that lastSmsCode reports for that phone and
 * waits for the signed-in list. The tests check the shown user and logout, empty fields and a
 * wrong code, the login history and membership lists, and that leaving the tab during the review
 * account's sign-in throws nothing. Nothing in this class clears the session first.
 */
package tr.syvevex.uskudar.mobilvatandas.profile

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.lastSmsCode
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.home.HomeFragment
import tr.syvevex.uskudar.mobilvatandas.ui.profile.ProfileFragment
import tr.syvevex.uskudar.mobilvatandas.ui.profile.detail.HistoryFragment
import tr.syvevex.uskudar.mobilvatandas.ui.profile.detail.MembershipsFragment
import tr.syvevex.uskudar.mobilvatandas.waitUntil
import java.time.Duration

/** Opens the profile tab and asks for a code for [identity] and [phone]; returns the profile screen on the SMS form. */
internal fun MainActivity.requestCode(identity: String, phone: String): View {
    // Setting selectedItemId switches tabs the same way a tap would.
    findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_profile
    waitUntil { currentFragment() is ProfileFragment }
    val screen = currentFragment().requireView()
    screen.findViewById<TextView>(R.id.identity_number).text = identity
    screen.findViewById<TextView>(R.id.phone_number).text = phone
    screen.findViewById<View>(R.id.send).performClick()
    // The SMS container becomes visible once the code request has gone through.
    waitUntil { screen.findViewById<View>(R.id.sms_container).isVisible }
    return screen
}

/** Logs in on the profile tab with the code the server texted; returns the profile screen showing the user. */
internal fun MainActivity.logIn(identity: String, phone: String): View {
    val screen = requestCode(identity, phone)
    // lastSmsCode gives the code that was texted to this phone.
    screen.findViewById<TextView>(R.id.sms).text = lastSmsCode(phone)
    screen.findViewById<View>(R.id.verify).performClick()
    // The recycler container showing means the user is signed in.
    waitUntil { screen.findViewById<View>(R.id.recycler_container).isVisible }
    return screen
}

/**
 * Reads a child TextView by id as a plain String for assertEquals.
 */
private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * findViewsWithText finds views whose text contains the given text, ignoring case. Only the
 * Material snackbar text view counts, so a label elsewhere with the same words does not.
 */
private fun MainActivity.snackbarShows(text: String): Boolean {
    val found = ArrayList<View>()
    window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.any { it.id == com.google.android.material.R.id.snackbar_text }
}

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @Test
    fun smsLoginShowsTheUserAndLogoutShowsTheFormAgain() {
        val activity = startApp()
        val screen = activity.logIn("12345678950", "5321234567")
        // The profile shows the server's data for this user, and the stored user matches it.
        assertEquals("Ayşe Yılmaz", screen.text(R.id.name))
        assertEquals("ayse.yilmaz@posta.example", screen.text(R.id.value_email))
        assertEquals("5321234567", screen.text(R.id.value_phone_number))
        assertEquals("12345678950", screen.text(R.id.value_identity_number))
        assertEquals("Ayşe", Utilities.getUser(activity)?.name)

        // Logout asks for confirmation. After the positive button, the login form returns and no
        // stored user is left.
        screen.findViewById<View>(R.id.logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { screen.findViewById<View>(R.id.login_container).isVisible }
        assertNull(Utilities.getUser(activity))
    }

    @Test
    fun emptyFieldsWarnAndAWrongCodeShowsTheServersError() {
        val activity = startApp()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_profile
        waitUntil { activity.currentFragment() is ProfileFragment }
        // Sending with empty fields only warns.
        activity.currentFragment().requireView().findViewById<View>(R.id.send).performClick()
        waitUntil { activity.snackbarShows("Eksik veya hatalı bilgi girdiniz") }

        val screen = activity.requestCode("34567891238", "5425550011")
        screen.findViewById<TextView>(R.id.sms).text =
            lastSmsCode("5425550011")!!.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        screen.findViewById<View>(R.id.verify).performClick()
        // The server's error is shown, the SMS form stays visible, and no user is stored.
        waitUntil { activity.snackbarShows("Geçersiz SMS kodu.") }
        assertTrue(screen.findViewById<View>(R.id.sms_container).isVisible)
        assertNull(Utilities.getUser(activity))
    }

    @Test
    fun loginHistoryListsTheUsersRowsWithDates() {
        val activity = startApp()
        activity.logIn("12345678950", "5321234567").findViewById<View>(R.id.login_history).performClick()
        // Rows appear after loading; the first row is the app's own login entry and the last
        // position is the oldest.
        waitUntil { (activity.currentFragment() as? HistoryFragment)?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0 > 0 }
        val list = activity.currentFragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("Mobil uygulama girişi", list.getChildAt(0).text(R.id.label))

        // The last row is laid out only after the list scrolls to it and binds a holder at that
        // position.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) != null }
        val oldest = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView
        assertEquals("Ünalan Spor Kompleksi - Giriş Turnikesi", oldest.text(R.id.label))
        // The value shows the day, the short month name, the year and the 24-hour time.
        assertEquals("12 May 2025 15:02", oldest.text(R.id.value))
    }

    @Test
    fun membershipCardsAreGreenWhenApprovedElseRed() {
        val activity = startApp()
        activity.logIn("12345678950", "5321234567").findViewById<View>(R.id.subscriptions).performClick()
        // Exactly two cards are expected, approved first and waiting second.
        waitUntil { (activity.currentFragment() as? MembershipsFragment)?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == 2 }
        val list = activity.currentFragment().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val (approved, waiting) = (0..1).map { list.getChildAt(it) }
        assertEquals("Ünalan Spor Kompleksi", approved.text(R.id.facility_name))
        assertEquals("Pazartesi, Çarşamba, Cuma", approved.text(R.id.days))
        // The status card's colour follows approval: green for the approved one, red for the
        // other.
        assertEquals(activity.getColor(R.color.md_green_400), approved.findViewById<CardView>(R.id.status).cardBackgroundColor.defaultColor)
        assertEquals("Bağlarbaşı Spor Salonu", waiting.text(R.id.facility_name))
        assertEquals(activity.getColor(R.color.md_red_400), waiting.findViewById<CardView>(R.id.status).cardBackgroundColor.defaultColor)
    }

    @Test
    fun noMembershipsShowsTheWarning() {
        val activity = startApp()
        // This user has no memberships, so the warning label shows and the list is hidden.
        activity.logIn("34567891238", "5425550011").findViewById<View>(R.id.subscriptions).performClick()
        waitUntil { (activity.currentFragment() as? MembershipsFragment)?.view?.findViewById<View>(R.id.warning_label)?.isVisible == true }
        assertFalse(activity.currentFragment().requireView().findViewById<View>(R.id.recycler_view).isVisible)
    }

    @Test
    fun leavingTheProfileWhileTheReviewAccountSignsInCrashesNothing() {
        val activity = startApp()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        tabs.selectedItemId = R.id.navigation_profile
        waitUntil { activity.currentFragment() is ProfileFragment }
        val screen = activity.currentFragment().requireView()
        // The review account constants are typed in as the credentials.
        screen.findViewById<TextView>(R.id.identity_number).text = Constants.appleIdentityNumber
        screen.findViewById<TextView>(R.id.phone_number).text = Constants.appleCellPhone
        screen.findViewById<View>(R.id.send).performClick()
        // Switching to home right after send means the sign-in reply arrives after the profile
        // screen is gone.
        tabs.selectedItemId = R.id.navigation_home
        waitUntil { activity.currentFragment() is HomeFragment }
        // Three seconds of main-looper time let pending work finish; the test passes if nothing
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }
}
