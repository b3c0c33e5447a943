/*
 * Turns each incoming push message into a system notification that opens MainActivity.
 * onMessageReceived reads the title and body from the notification part, and typeId and
 * referenceId from the data map. showNotification attaches the two ids as intent extras and posts
 * the notification. A missing part or key just yields null text or a null extra.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlin.random.Random

import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.R

class FirebaseService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)

    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        showNotification(
            message.notification?.title,
            message.notification?.body,
            message.data["typeId"],
            message.data["referenceId"]
        )
    }

    private fun showNotification(
        title: String?,
        message: String?,
        typeId: String?,
        referenceId: String?
    ) {
        // The same random value is the notification id and the PendingIntent request code, so each
        // notification keeps its own intent and extras instead of reusing an earlier one.
        val notificationId = Random.nextInt()
        val channelId = getString(R.string.default_notification_channel_id)
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("typeId", typeId)
        intent.putExtra("referenceId", referenceId)
        // If MainActivity is already on top, it receives this intent instead of a new instance
        // being created, and activities above it are cleared.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP

        // ONE_SHOT lets the tap fire only once; IMMUTABLE stops other apps from changing the
        // intent.
        val pendingIntent =
            PendingIntent.getActivity(this,
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)


        val builder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(title)
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(notificationId, builder.build())
    }

    private fun getNotificationIcon(): Int {
        return R.mipmap.ic_launcher
    }

}
