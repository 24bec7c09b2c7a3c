/*
 * Posts an ongoing screen-share notification and returns its id paired with the notification.
 * showNotification registers the "screen_share" channel first and then builds against that same
 * channel id, because on Android 8.0 and later a notification posted to a channel that does not
 * exist is not shown.
 */
package screenshare.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat

import app.meeting.R

object NotificationHelper {
  fun showNotification(context: Context): Pair<Int, Notification> {
    createChannel(context)
    val notification = buildNotification(context)
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // A fixed id is both posted and returned, so calling this again replaces the earlier
    // notification instead of adding a second one.
    notificationManager.notify(1337, notification)

    return Pair(1337, notification)
  }

  private fun buildNotification(context: Context): Notification {
    val builder = NotificationCompat.Builder(context, "screen_share")

    builder.setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(Notification.CATEGORY_SERVICE)

    // Ongoing means the user cannot swipe the notification away.
    builder.setOngoing(true)
    builder.setSmallIcon(R.drawable.ic_baseline_videocam_24)
    builder.setContentTitle("Screen Share")
    builder.setContentText("Recording")
    // Later updates under the same id change the content without sounding or vibrating again.
    builder.setOnlyAlertOnce(true)

    val notification: Notification = builder.build()
    return notification
  }

  private fun createChannel(context: Context) {
    // On Android 8.0 and later, the channel's low importance decides how intrusive the
    // notification is, and the builder's high priority is ignored. Re-creating an existing channel
    // on each call does not reset its importance.
    val channel =
        NotificationChannel(
            "screen_share",
            "Acme",
            android.app.NotificationManager.IMPORTANCE_LOW
        )
    // On a secure lock screen, the notification's content is hidden.
    channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.createNotificationChannel(channel)
  }
}
