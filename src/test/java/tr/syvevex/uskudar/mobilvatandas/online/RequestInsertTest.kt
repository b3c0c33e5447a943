/*
 * Robolectric tests that save new requests through the form and read them back from the server
 * with the search screen. The setup grants media read and fine location permissions and waits for
 * the search screen and a session id. fill enters every field, including the date dialog, the
 * district and street pickers and the hide switch. save presses save and pulls the tracking number
 * out of the confirmation dialog. One test checks that the saved fields and attachments come back.
 * The other saves the same content twice and expects two numbers, with the first request then
 * closed.
 */
package tr.syvevex.uskudar.mobilvatandas.online

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.RequestSearchFragment
import tr.syvevex.uskudar.mobilvatandas.view.InfoResizableImageView
import tr.syvevex.uskudar.mobilvatandas.view.ResizableImageView
import tr.syvevex.uskudar.mobilvatandas.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RequestInsertTest {
    private lateinit var activity: MainActivity
    /**
     * The same identity number is typed by fill and used for every search after saving.
     */
    private val identityNumber = "45678912316"

    @Before
    fun start() {
        clearSession()
        activity = startApp()
        // Granted up front for the media pickers and location that the form uses.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_FINE_LOCATION)
        activity.tapOnlineRow(0)
        waitUntil { activity.currentFragment() is RequestSearchFragment && Constants.sessionId != null }
    }

    @Test
    fun aNewRequestIsTrackedAndTheServerReturnsItWithTheSameFields() {
        activity.openForm()
        // The nanoTime suffix keeps this run's content from matching text that an earlier run
        // saved.
        fill("Sokak lambası yanmıyor ${System.nanoTime()}")
        activity.tapPicker(0)
        // The document picker is answered with a file uri to a small PDF in the cache dir, and the
        // form then lists its file name.
        activity.answer(Intent().setData(Uri.fromFile(File(activity.cacheDir, "kroki.pdf").apply { writeText("%PDF-1.4 kroki") })))
        waitUntil { "kroki.pdf" in activity.screen().texts() }
        activity.tapPicker(2)
        // Picker 2 gets a PNG, which turns up as a ResizableImageView.
        activity.answer(Intent().setData(Uri.fromFile(png(File(activity.cacheDir, "kapi.png")))))
        waitUntil { activity.screen().allViews().any { it is ResizableImageView } }
        val trackingNumber = save()

        val detail = activity.search(identityNumber, trackingNumber)
        // The server's copy returns every value typed in fill, the picked places, the received
        // status and the file name. The birth date shows as 17.05.1990.
        for (shown in listOf(identityNumber, "Deniz Ak", "5551112233", "deniz@posta.example", "17.05.1990", "Altunizade",
                "Kuşbakışı Caddesi", "7", "2", "Cami yanı", "Alındı", "kroki.pdf")) assertTrue(shown, shown in detail.texts())
        // The single attached image shows as exactly one InfoResizableImageView.
        assertEquals(1, detail.allViews().count { it is InfoResizableImageView })

        // back on the search screen, the request-received dialog does not come again
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { activity.currentFragment() is RequestSearchFragment }
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun aRepeatOfAnOpenRequestIsSentAgainWithAutoCloseWhichClosesTheFirst() {
        val content = "Konteyner taşıyor ${System.nanoTime()}"
        activity.openForm()
        fill(content)
        // The same content is saved twice: each save must give its own tracking number, and a
        // later search for the first one shows it closed.
        val first = save()
        activity.openForm()
        fill(content)
        val second = save()
        assertNotEquals(first, second)
        assertTrue("Kapatıldı" in activity.search(identityNumber, first).texts())
    }

    /**
     * Fills the open form in order. District is picked before street because the street needs a
     * district, and the given content text goes in last.
     */
    private fun fill(content: String) {
        val form = activity.screen()
        form.type(activity.getString(R.string.identity_number), identityNumber)
        activity.tapField(R.string.birthdate)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so 4 is May and the form shows 17 Mayıs 1990.
        picker.updateDate(1990, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { "17 Mayıs 1990" in form.texts() }
        form.type(activity.getString(R.string.name_surname), "Deniz Ak")
        form.type(activity.getString(R.string.cell_phone), "5551112233")
        form.type(activity.getString(R.string.email), "deniz@posta.example")
        // The email row's EditText must use the email-address text input type.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            form.rowLabelled(activity.getString(R.string.email)).findViewById<EditText>(R.id.edit_text).inputType)
        val hide = activity.getString(R.string.hide_collocutor_info)
        // Turns the hide switch on; it must still be on after the pickers.
        form.rowLabelled(hide).findViewById<SwitchMaterial>(R.id.boolean_switch).performClick()
        activity.pick(R.string.district, "Altunizade")
        activity.pick(R.string.street, "Kuşbakışı Caddesi")
        // the form came back from the pickers as a new view, with the values given so far
        val back = activity.screen()
        assertTrue(back.rowLabelled(hide).findViewById<SwitchMaterial>(R.id.boolean_switch).isChecked)
        assertTrue("Deniz Ak" in back.texts())
        back.type(activity.getString(R.string.exterior_door), "7")
        back.type(activity.getString(R.string.interior_door), "2")
        back.type(activity.getString(R.string.address), "Cami yanı")
        back.type(activity.getString(R.string.content), content)
    }

    /** Saves the form; the search screen then tells the new tracking number. */
    private fun save(): String {
        activity.screen().findViewById<View>(R.id.save).performClick()
        // A successful save leaves the form for the search screen and shows a dialog, so the test
        // waits for both.
        waitUntil { activity.currentFragment() is RequestSearchFragment && ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.endsWith("Durumunu sorgulayabilmek için bu numarayı lütfen kaydediniz."))
        dialog.dismiss()
        // The tracking number is the digit run after Talebiniz. A message containing Talebiniz 123
        // takip returns 123.
        return Regex("Talebiniz (\\d+) takip").find(message)!!.groupValues[1]
    }
}
