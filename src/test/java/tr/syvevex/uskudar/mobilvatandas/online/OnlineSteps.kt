package tr.syvevex.uskudar.mobilvatandas.online

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.ui.online.OnlineFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.address.DistrictFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.address.StreetFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.RequestSearchFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.detail.RequestDetailFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.insert.RequestInsertFragment
import tr.syvevex.uskudar.mobilvatandas.waitFor
import tr.syvevex.uskudar.mobilvatandas.waitUntil
import java.io.File

/** Session state a new app process starts without (Robolectric keeps statics between tests). */
fun clearSession() {
    Constants.webTicketUser = null
    Constants.bridgeUser = null
    Constants.sessionId = null
    Constants.originatorMemberId = null
}

fun MainActivity.screen(): View = currentFragment().requireView()

/** Taps the online tab, then the menu row at [position]. */
fun MainActivity.tapOnlineRow(position: Int) {
    findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_online
    waitUntil { currentFragment() is OnlineFragment }
    screen().findViewById<RecyclerView>(R.id.recycler_view).row(position).performClick()
}

/** On the request search screen: asks for a request and returns the detail screen showing it ([shown] on it). */
fun MainActivity.search(identityNumber: String, trackingNumber: String, shown: String = trackingNumber): View {
    screen().findViewById<EditText>(R.id.identity_number).setText(identityNumber)
    screen().findViewById<EditText>(R.id.tracking_number).setText(trackingNumber)
    screen().findViewById<View>(R.id.send).performClick()
    waitUntil { currentFragment() is RequestDetailFragment }
    waitUntil { shown in screen().texts() }
    return screen()
}

/** From the request search screen to the new request form. */
fun MainActivity.openForm() {
    waitUntil { currentFragment() is RequestSearchFragment }
    screen().findViewById<View>(R.id.new_task).performClick()
    waitUntil { currentFragment() is RequestInsertFragment }
    screen().rowLabelled(getString(R.string.content))
}

fun MainActivity.tapField(label: Int) =
    screen().rowLabelled(getString(label)).findViewById<EditText>(R.id.edit_text).performClick()

/** Opens the district or street list from the form and taps [place]. */
fun MainActivity.pick(label: Int, place: String) {
    tapField(label)
    waitUntil { currentFragment() is DistrictFragment || currentFragment() is StreetFragment }
    val list = screen().findViewById<RecyclerView>(R.id.recycler_view)
    waitUntil { list.adapter!!.itemCount > 0 }
    (0 until list.adapter!!.itemCount).map { list.row(it) }.first { place in it.texts() }.performClick()
    waitUntil { currentFragment() is RequestInsertFragment && place in screen().texts() }
}

/** The attachment "+" of the form, then the option at [item]: 0 file, 1 photo, 2 gallery. */
fun MainActivity.tapPicker(item: Int) {
    screen().allViews().first { it.id == R.id.add_attachment_button }.performClick()
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
}

/** What the picker or camera app hands back. */
fun MainActivity.answer(data: Intent?) =
    shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, data)

fun png(file: File): File = file.apply {
    parentFile!!.mkdirs()
    outputStream().use { Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3f51b5.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

fun RecyclerView.row(position: Int): View {
    waitFor { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Every visible text under [this], nested lists included. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

fun View.allViews(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else emptyList()

/** The row (label's parent) of the form or detail field whose label starts with [label]. */
fun View.rowLabelled(label: String): View {
    val find = { allViews().firstOrNull { it.id == R.id.label && (it as TextView).text.startsWith(label) } }
    waitUntil { find() != null }
    return find()!!.parent as View
}

/** Types into a form field as a person does: focus first (the form listens only while focused). */
fun View.type(label: String, text: String) {
    val edit = rowLabelled(label).findViewById<EditText>(R.id.edit_text)
    edit.requestFocus()
    edit.setText(text)
}

fun MainActivity.snackbarText(): String? =
    window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
