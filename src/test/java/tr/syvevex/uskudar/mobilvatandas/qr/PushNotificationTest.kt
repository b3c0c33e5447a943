/*
 * Checks that FirebaseService turns delivered push messages into posted notifications, one per
 * message, whose tap intents carry that message's typeId and referenceId. deliver builds a
 * RemoteMessage from a Bundle and hands it to a newly created service. The test then reads the
 * posted notifications from the shadow of NotificationManager and checks the channel, texts and
 * tap intents.
 */
package tr.syvevex.uskudar.mobilvatandas.qr

import android.app.NotificationManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.model.FirebaseService
import tr.syvevex.uskudar.mobilvatandas.startApp

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private fun deliver(title: String, body: String, typeId: String, referenceId: String) {
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", title)
            putString("gcm.n.body", body)
            putString("typeId", typeId)
            putString("referenceId", referenceId)
        })
        // Each delivery builds and creates a new service instance, so nothing the service keeps in
        // its fields carries over from one message to the next.
        Robolectric.buildService(FirebaseService::class.java).create().get().onMessageReceived(message)
    }

    @Test
    fun eachDeliveredMessageIsShownAndItsTapOpensTheAppWithItsOwnReference() {
        val app = startApp()
        deliver("Yol çalışması", "Yarın Ünalan Caddesi kapalı olacak.", "3", "629001")
        deliver("Kültür", "Konser bu akşam.", "2", "880")

        val manager = app.getSystemService(NotificationManager::class.java)
        val notifications = shadowOf(manager).allNotifications
        // Two messages must give two notifications; posting both under the same id and tag would
        // replace the first one and leave a size of 1.
        assertEquals(2, notifications.size)
        // The notification is picked by title instead of by index, because the order of
        // allNotifications is not asserted.
        val notification = notifications.first { it.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString() == "Yol çalışması" }
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.channelId)
        assertEquals("Yarın Ünalan Caddesi kapalı olacak.", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        // savedIntent is the Intent wrapped inside each notification's content PendingIntent,
        // which is what a tap would start.
        val taps = notifications.map { shadowOf(it.contentIntent).savedIntent }
        assertEquals(MainActivity::class.java.name, taps[0].component?.className)
        // The pairs are compared as a set, so order does not matter, but both pairs must appear;
        // two taps carrying the same extras would fail.
        assertEquals(setOf("3" to "629001", "2" to "880"), taps.map { it.getStringExtra("typeId") to it.getStringExtra("referenceId") }.toSet())
    }
}
