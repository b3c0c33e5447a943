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

    @Test
    fun aDeliveredMessageIsShownAndItsTapOpensTheAppWithItsReference() {
        val app = startApp()
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Yol çalışması")
            putString("gcm.n.body", "Yarın Ünalan Caddesi kapalı olacak.")
            putString("typeId", "3")
            putString("referenceId", "629001")
        })
        Robolectric.buildService(FirebaseService::class.java).create().get().onMessageReceived(message)

        val manager = app.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.single()
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.channelId)
        assertEquals("Yol çalışması", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("Yarın Ünalan Caddesi kapalı olacak.", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals("3", tap.getStringExtra("typeId"))
        assertEquals("629001", tap.getStringExtra("referenceId"))
    }
}
