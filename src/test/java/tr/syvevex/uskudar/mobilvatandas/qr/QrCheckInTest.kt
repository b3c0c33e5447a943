/*
 * Exercises the QR check-in screen under Robolectric: a logged-in user opens QRCodeActivity from
 * home, a simulated GPS fix clears the location warning, and a generated QR image is fed to the
 * scanner as one camera preview frame. openReader prepares permissions, the GPS provider, a fake
 * back camera and the login, then builds the activity from the intent the home button started. It
 * keeps the ActivityController in reader so that a test can recreate the activity. camera() reads
 * the private codeScanner field of the activity and that scanner's device field by reflection. The
 * tests check the success fragment and vibration, the refusal dialog and its retry, and the error
 * fragment, including after the activity is recreated.
 */
package tr.syvevex.uskudar.mobilvatandas.qr

import android.Manifest
import android.content.DialogInterface
import android.hardware.Camera
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import tr.syvevex.uskudar.mobilvatandas.QRCodeActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.currentFragment
import tr.syvevex.uskudar.mobilvatandas.profile.logIn
import tr.syvevex.uskudar.mobilvatandas.startApp
import tr.syvevex.uskudar.mobilvatandas.ui.home.HomeFragment
import tr.syvevex.uskudar.mobilvatandas.ui.qr.QRErrorFragment
import tr.syvevex.uskudar.mobilvatandas.ui.qr.QRSuccessFragment
import tr.syvevex.uskudar.mobilvatandas.waitUntil

@RunWith(RobolectricTestRunner::class)
class QrCheckInTest {

    /** A logged-in user taps home's QR button, with location and camera allowed and a back camera present. */
    private fun openReader(withCamera: Boolean = true): QRCodeActivity {
        val main = startApp()
        // Both permissions are granted before the activity is built further down, so it starts
        // with them already held.
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        shadowOf(main.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Clears any camera registered earlier, so withCamera = false leaves no camera at all;
        // CodeScanner.findCameraId then returns -1 and open throws "Camera not found".
        ShadowCamera.clearCameraInfo()
        // Id 0 facing back is the camera that the default CAMERA_BACK lookup in
        // CodeScanner.findCameraId picks.
        if (withCamera) ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        main.logIn("23456789138", "5339876543")
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        waitUntil { main.currentFragment() is HomeFragment }
        main.currentFragment().requireView().findViewById<View>(R.id.qrcode).performClick()
        // Robolectric does not launch started activities by itself, so the intent that the QR
        // button started is taken from the shadow and driven through a controller.
        reader = Robolectric.buildActivity(QRCodeActivity::class.java, shadowOf(main).nextStartedActivity)
        return reader.setup().get()
    }

    /**
     * Set by openReader; reading it before openReader has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reader: ActivityController<QRCodeActivity>

    /** The phone gets a position fix at [lat], [lon]. */
    private fun QRCodeActivity.fixAt(lat: Double, lon: Double) {
        // Precondition: until a fix arrives the warning is visible and no camera is open, so
        // show() can only run after fixAt.
        assertTrue(findViewById<View>(R.id.location_warning).isVisible && camera() == null)
        shadowOf(getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // A small accuracy and current wall-clock and elapsed-realtime stamps make the fix
            // current by both clocks.
            latitude = lat; longitude = lon; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        waitUntil { !findViewById<View>(R.id.location_warning).isVisible }
    }

    private fun QRCodeActivity.camera(): Camera? {
        // Returns null while codeScanner is unassigned; if either field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        val scanner = QRCodeActivity::class.java.getDeclaredField("codeScanner").apply { isAccessible = true }.get(this) ?: return null
        return scanner.javaClass.getDeclaredField("device").apply { isAccessible = true }.get(scanner) as Camera?
    }

    /** Holds a QR code of [text] in front of the camera for one preview frame (NV21: the Y plane is the picture). */
    private fun QRCodeActivity.show(text: String) {
        // invokePreviewCallback only reaches the callback that startPreview sets, so the frame is
        // sent only once the preview runs.
        waitUntil { camera()?.let { shadowOf(it).isPreviewing } == true }
        val camera = camera()!!
        val size = camera.parameters.previewSize
        // The code is 40 pixels smaller than the shorter side to leave a quiet margin; with a
        // 640x480 preview, side is 440 and the offsets are 100 and 20.
        val side = minOf(size.width, size.height) - 40
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        // NV21 is width*height luminance bytes followed by half as many chroma bytes; the chroma
        // is filled with neutral 128, and the scanner reads only the luminance plane.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        for (y in 0 until size.height) for (x in 0 until size.width) {
            val cx = x - (size.width - side) / 2
            val cy = y - (size.height - side) / 2
            // Dark modules become 0 and everything else 255, so the code appears black on white
            // and centred in the frame.
            frame[y * size.width + x] = if (cx in 0 until side && cy in 0 until side && code[cx, cy]) 0 else 255.toByte()
        }
        // The callback runs synchronously on this thread, so the decode and its callback have
        // happened when this returns.
        shadowOf(camera).invokePreviewCallback(frame)
    }

    @Test
    fun aReaderCodeScannedNearTheReaderChecksIn() {
        val qr = openReader()
        qr.fixAt(41.0078, 29.0681)
        qr.show("101")
        waitUntil { qr.supportFragmentManager.findFragmentByTag("QRSuccessFragment") is QRSuccessFragment }
        // Reads the duration of the last vibration that the shadow recorded.
        assertEquals(500L, shadowOf(qr.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun aRefusedReaderShowsTheDialogWhoseRetryRestartsTheScanner() {
        val qr = openReader()
        qr.fixAt(41.0078, 29.0681)
        qr.show("201")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Hata", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Okuyucuya uzaktasınız"))
        // CodeScanner in SINGLE mode stops the preview after a decode, so the preview stays off
        // while the dialog is showing.
        assertFalse(shadowOf(qr.camera()).isPreviewing)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button has to start the preview again for this wait to end.
        waitUntil { shadowOf(qr.camera()).isPreviewing }
        // Retrying only resumes scanning; it must not count as a successful check-in.
        assertTrue(qr.supportFragmentManager.findFragmentByTag("QRSuccessFragment") == null)
    }

    @Test
    fun aScannerErrorShowsItsMessageUntilFinishClosesIt() {
        val qr = openReader(withCamera = false)
        qr.fixAt(41.0078, 29.0681)
        waitUntil { qr.supportFragmentManager.findFragmentByTag("QRErrorFragment")?.view != null }
        val error = qr.supportFragmentManager.findFragmentByTag("QRErrorFragment") as QRErrorFragment
        // The text is the message of the RuntimeException that CodeScanner.open throws when
        // findCameraId finds no back camera.
        assertEquals("Camera not found", error.requireView().findViewById<TextView>(R.id.error).text.toString())

        // A back camera is registered before the first click, so a later camera open no longer
        // fails with the same error.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        qr.findViewById<View>(R.id.finish).performClick()
        waitUntil { qr.supportFragmentManager.findFragmentByTag("QRErrorFragment") == null }
        // The first finish click only removes the error fragment; the second, with no error
        // showing, finishes the activity.
        assertFalse(qr.isFinishing)
        qr.findViewById<View>(R.id.finish).performClick()
        assertTrue(qr.isFinishing)
    }

    @Test
    fun aScannerErrorIsStillShownWhenTheScreenIsRebuilt() {
        val qr = openReader(withCamera = false)
        qr.fixAt(41.0078, 29.0681)
        waitUntil { qr.supportFragmentManager.findFragmentByTag("QRErrorFragment")?.view != null }
        // recreate destroys the activity and builds a new one, so the fragment must be found on
        // the new instance's fragment manager with its message restored.
        val rebuilt = reader.recreate().get()
        val error = rebuilt.supportFragmentManager.findFragmentByTag("QRErrorFragment") as QRErrorFragment
        assertEquals("Camera not found", error.requireView().findViewById<TextView>(R.id.error).text.toString())
    }
}
