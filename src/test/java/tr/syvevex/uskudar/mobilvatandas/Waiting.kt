package tr.syvevex.uskudar.mobilvatandas

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import java.io.File
import java.time.Duration

/** Runs the main looper until [done] holds: server replies reach the app on the main thread. */
fun waitUntil(seconds: Int = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    fail("not done within $seconds s")
}

/** waitUntil with the clock running: delayed list refreshes, snackbars, animations and Picasso's batches move on. */
fun waitFor(done: () -> Boolean) = waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

/** Whether this image holds a picture the city server drew (96 px wide), not none or a placeholder. */
fun ImageView.holdsServerImage() = (drawable as? BitmapDrawable)?.bitmap?.width == 96

/** The last one-time code the city server stand-in "texted" to [phone]. */
fun lastSmsCode(phone: String): String? =
    File(System.getProperty("city.server.outbox") ?: "/tmp/city-server/outbox.txt").takeIf { it.exists() }
        ?.readLines()?.lastOrNull { it.contains("\t$phone\t") }?.takeLast(6)

/** Picasso's default instance can be set once per class loader, and Robolectric keeps one across test classes. */
private var picassoSet = false

/**
 * Starts the app as its launcher does. Picasso's provider is declared in the manifest, which Robolectric does not start;
 * Picasso's default instance goes through the app's own client, so that the setting city.server.address covers it.
 */
fun startApp(): MainActivity {
    Robolectric.setupContentProvider(PicassoProvider::class.java, "tr.syvevex.uskudar.mobilvatandas.com.squareup.picasso")
    if (!picassoSet) {
        Picasso.setSingletonInstance(Utilities.getPicasso(RuntimeEnvironment.getApplication()))
        picassoSet = true
    }
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** The fragment the navigation host shows now. */
fun MainActivity.currentFragment(): Fragment =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager.primaryNavigationFragment!!
