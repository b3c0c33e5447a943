/*
 * Robolectric UI tests for the request entry form, reached from the first row of the online tab.
 * The setup clears the session, grants camera and fine location, and waits until the search screen
 * shows and Constants.sessionId is set. It then opens the form, so every test starts on
 * RequestInsertFragment. The tests drive the form through the activity extension helpers: the
 * street field depends on a picked district, saving with mandatory fields empty only warns, and a
 * camera photo arrives through the app's provider uri and can be deleted again.
 */
package tr.syvevex.uskudar.mobilvatandas.online

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.online.address.StreetFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.RequestSearchFragment
import tr.syvevex.uskudar.mobilvatandas.ui.online.request.insert.RequestInsertFragment
import tr.syvevex.uskudar.mobilvatandas.view.ResizableImageView
import tr.syvevex.uskudar.mobilvatandas.waitFor
import tr.syvevex.uskudar.mobilvatandas.waitUntil
import java.io.File

/**
 * Runs on a 1600dp-tall screen with native graphics, so bitmap code really runs on the image that
 * the camera test writes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RequestFormTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        clearSession()
        activity = startApp()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        activity.tapOnlineRow(0)
        // Both conditions are awaited, so openForm runs only once the search screen is up and a
        // session id exists.
        waitUntil { activity.currentFragment() is RequestSearchFragment && Constants.sessionId != null }
        activity.openForm()
    }

    @Test
    fun theStreetAsksForADistrictFirstAndPickedPlacesComeBackToTheForm() {
        activity.tapField(R.string.street)
        // Without a district, tapping the street only shows this warning and the form stays open.
        waitFor { activity.snackbarText() == "Önce mahalle seçmelisiniz" }
        assertTrue(activity.currentFragment() is RequestInsertFragment)

        activity.pick(R.string.district, "Beylerbeyi")
        activity.tapField(R.string.street)
        waitUntil { activity.currentFragment() is StreetFragment }
        val streets = activity.screen().findViewById<RecyclerView>(R.id.recycler_view)
        // Row 1 is the second of the two streets this district lists, in the order asserted on the
        // next line.
        val yaliboyu = streets.row(1)
        assertEquals(listOf("Abdullahağa Caddesi", "Yalıboyu Caddesi"), streets.texts())
        yaliboyu.performClick()
        waitUntil { activity.currentFragment() is RequestInsertFragment && "Yalıboyu Caddesi" in activity.screen().texts() }
        assertTrue("Beylerbeyi" in activity.screen().texts())

        // Clearing the district also empties the street that depends on it, as the check after it
        // shows.
        activity.screen().rowLabelled(activity.getString(R.string.district)).findViewById<View>(R.id.clear).performClick()
        waitUntil { "Beylerbeyi" !in activity.screen().texts() }
        assertFalse("Yalıboyu Caddesi" in activity.screen().texts())
    }

    @Test
    fun savingWithAMandatoryFieldEmptyWarns() {
        activity.screen().findViewById<View>(R.id.save).performClick()
        waitFor { activity.snackbarText() == activity.getString(R.string.empty_field_warning) }
        assertTrue(activity.currentFragment() is RequestInsertFragment)
    }

    @Test
    fun aCameraPhotoGoesThroughTheAppsFileProviderAndCanBeRemoved() {
        val camera = ComponentName("camera.example", "camera.example.Capture")
        // A fake camera activity with a default-category ACTION_IMAGE_CAPTURE filter gives the
        // app's capture intent something to resolve to.
        shadowOf(activity.packageManager).addActivityIfNotPresent(camera)
        shadowOf(activity.packageManager).addIntentFilterForActivity(camera,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        activity.tapPicker(1)
        // The capture intent is only recorded, not run, and its EXTRA_OUTPUT uri must carry the
        // app's provider authority.
        val output = shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals("tr.syvevex.uskudar.mobilvatandas.provider", output.authority)
        // the camera app writes the photo where the uri points
        png(File(activity.getExternalFilesDir(null), output.path!!.substringAfter("/external_files/")))
        // The camera result carries no data intent, so the image view can only come from the file
        // at the output uri. A uri path such as /external_files/a.jpg maps to a.jpg in
        // getExternalFilesDir(null).
        activity.answer(null)
        waitUntil { activity.screen().allViews().any { it is ResizableImageView } }

        // Each attached photo shows as a ResizableImageView, and its own delete button removes it.
        activity.screen().allViews().first { it is ResizableImageView }.findViewById<View>(R.id.delete_button).performClick()
        waitUntil { activity.screen().allViews().none { it is ResizableImageView } }
    }
}
