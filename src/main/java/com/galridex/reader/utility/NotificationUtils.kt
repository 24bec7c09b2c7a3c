/*
 * Builds and posts system notifications from push messages. Each show call picks a random id,
 * builds a content intent routed by session settings, registers the channel and posts a big-text
 * notification. showNotification first drops messages that shouldSkipNotification rejects, and it
 * can add a group summary keyed by course name; showPlainNotification does neither. Both store the
 * manager and builder in object fields. When the message has an image URL, an image target
 * re-posts the same id with a picture style once the bitmap loads, reading the manager field.
 */
package com.galridex.reader.utility

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import channels.ControllerBase
import chat.isSecureEnabled
import chat.toBundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.community.activities.MessageActivity
import com.google.firebase.messaging.RemoteMessage
import com.galridex.reader.activity.CommunityActivity
import com.galridex.reader.home.activities.HomeActivity
import app.resources2.DrawableRes
import app.resources2.StringIds
import java.util.Locale
import java.util.Random

/**
 * Holds the builder, manager and id of the last notification shown.
 */
object NotificationUtils {

    /**
     * NotificationImageTarget reads this with !!. That holds because each show call assigns it
     * before starting the image load.
     */
    var notificationManager: NotificationManager? = null
        private set
    /**
     * Replaced on every show call. A pending image target keeps its own reference to the builder
     * it was created with.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /** Overwritten with a random value on every show call. */
    private var notificationId = 1212

    /**
     * Logs the key's hash and returns the key unchanged, so it can wrap setGroup arguments.
     */
    private fun logGroupId(id: String?): String? {
        Log.d("NotificationUtils", "getGroupUniqueID: ${id.hashCode()}")
        return id
    }

    // Notification id of the group summary, derived from the group key
    private fun groupUniqueId(id: String?): Int {
        Log.d("NotificationUtils", "getGroupUniqueID: ${id.hashCode()}")
        // Callers pass only non-empty keys here, so the result is the string's hash.
        return id.hashCode()
    }

    /**
     * Chooses the screen a tap opens. It is HomeActivity on the community chat tab when the org
     * string "scenesKey" is non-empty. Otherwise it is MessageActivity if org community is
     * enabled, else CommunityActivity.
     */
    fun buildContentIntent(context: Context, bundle: Bundle): Intent {
        val intent: Intent = if (SessionUtility.getInstance(context).getOrgString("scenesKey").isNullOrEmpty().not()){
            Intent(context, HomeActivity::class.java)
                .apply { putExtra("GO_TO_TAB","COMMUNITY_CHAT") }
        } else {
            if (SessionUtility.getInstance(context).isOrgCommunityEnabled()) {
                Intent(context, MessageActivity::class.java)
            }else{
                Intent(context, CommunityActivity::class.java)
            }
        }
        // The bundle's extras are applied last, so a bundle key with the same name replaces an
        // earlier value.
        return intent
            .putExtra("IS_NOTIFICATION", true)
            .putExtras(bundle)
    }

    fun showNotification(context: Context, remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Skipped messages return before any id, intent or channel is created.
        if (shouldSkipNotification(data.toBundle())) {
            return
        }

        // Otherwise, build & show the notification
        val bundle = remoteMessage.data
        val notification = remoteMessage.notification
        // A random id from 0 to 59999. It is also the PendingIntent request code, so each posted
        // notification keeps its own intent.
        notificationId = Random().nextInt(60000)

        val bundle1 = remoteMessage.data.toBundle()
        val contentIntent = buildContentIntent(context, bundle1)
        val contentPendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            contentIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mixedSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channelId = "GraphyID"

        notificationManager?.let {
            // If the channel already exists, only its name and description are updated. The sound
            // and vibration set here take effect only when the channel is first created.
            createNotificationChannel(it, channelId, mixedSoundUri)
        }

        var notificationTitle = ""
        var notificationBody = ""
        // A null title or body is treated as an empty string.
        try {
            // A notification payload wins over the data map's title and body, even when its own
            // fields are null.
            if (notification != null) {
                notificationTitle = notification.title ?: ""
                notificationBody = notification.body ?: ""
            } else {
                notificationTitle = bundle["title"] ?: ""
                notificationBody = bundle["body"] ?: ""
            }
        } catch (e: Exception) { /* no-op */ }

        val clickAction = bundle["click_action"]
        val groupId = bundle["course_name"]
        val showGroup = groupId.isNullOrEmpty().not()

        notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(DrawableRes.ic_notification_)
            .setContentTitle(notificationTitle)
            .setSubText(context.getString(StringIds.app_name))
            .setAutoCancel(true)
            .setSound(mixedSoundUri)
            .setVibrate(longArrayOf(0, 200, 60, 200))
            .setContentIntent(contentPendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationBody))

        // Content text is set only for a non-empty body.
        if (notificationBody.isNotEmpty()) {
            notificationBuilder?.setContentText(notificationBody)
        }

        if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("huawei").not()) {
            notificationBuilder?.setStyle(NotificationCompat.BigTextStyle().bigText(notificationBody))
        }

        // The summary's id is the group key's hash. Later messages for the same course therefore
        // replace one summary instead of adding more; for example, two messages with course_name
        // "Math" share one summary id.
        if (showGroup) {
            notificationBuilder?.setGroup(logGroupId(groupId))
            val summary = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(DrawableRes.ic_notification_)
                .setStyle(NotificationCompat.InboxStyle().setSummaryText(logGroupId(groupId)))
                .setGroup(logGroupId(groupId))
                .setGroupSummary(true)
                .build()
            notificationManager?.notify(groupUniqueId(groupId), summary)
        }

        // The text notification is posted before the image loads, so it appears at once.
        notificationManager?.notify(notificationId, notificationBuilder?.build())

        val imageUrl = bundle["image"]
        // The image arrives asynchronously; the target then re-posts with a picture style, using
        // the builder and id of this notification.
        if (!imageUrl.isNullOrEmpty()) {
            // The builder was assigned just above, so the assertion holds. The target captures
            // this call's builder and id.
            Glide.with(context)
                .asBitmap()
                .load(bundle["image"])
                .into(NotificationImageTarget(notificationBuilder!!, notificationId))
        }
    }

    /**
     * Same flow as showNotification, but without the skip check or grouping.
     */
    fun showPlainNotification(context: Context, remoteMessage: RemoteMessage) {
        val bundle = remoteMessage.data
        val notification = remoteMessage.notification
        notificationId = Random().nextInt(60000)

        val contentIntent = buildContentIntent(context, bundle.toBundle())
        val contentPendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            contentIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mixedSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channelId = "GraphyID"

        notificationManager?.let {
            createNotificationChannel(it, channelId, mixedSoundUri)
        }

        var notificationTitle = ""
        var notificationBody = ""
        try {
            if (notification != null) {
                notificationTitle = notification.title ?: ""
                notificationBody = notification.body ?: ""
            } else {
                notificationTitle = bundle["title"] ?: ""
                notificationBody = bundle["body"] ?: ""
            }
        } catch (e: Exception) { /* no-op */ }

        notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(DrawableRes.ic_notification_)
            .setContentTitle(notificationTitle)
            .setSubText(context.getString(StringIds.app_name))
            .setAutoCancel(true)
            .setSound(mixedSoundUri)
            .setVibrate(longArrayOf(0, 200, 60, 200))
            .setContentIntent(contentPendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationBody))

        if (notificationBody.isNotEmpty()) {
            notificationBuilder?.setContentText(notificationBody)
        }

        if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("huawei").not()) {
            notificationBuilder?.setStyle(NotificationCompat.BigTextStyle().bigText(notificationBody))
        }

        notificationManager?.notify(notificationId, notificationBuilder?.build())

        val imageUrl = bundle["image"]
        if (!imageUrl.isNullOrEmpty()) {
            Glide.with(context)
                .asBitmap()
                .load(bundle["image"])
                .into(NotificationImageTarget(notificationBuilder!!, notificationId))
        }
    }

    /**
     * Vibration matches the builder's pattern. The sound uses notification usage, so it plays as a
     * notification sound.
     */
    fun createNotificationChannel(
        notificationManager: NotificationManager,
        channelId: String,
        defaultSoundUri: Uri
    ) {
        // IMPORTANCE_DEFAULT makes sound but shows no heads-up popup.
        val channel = NotificationChannel(channelId, "Learnhub", NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = ""
        channel.enableLights(true)
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(0, 200, 60, 200)
        channel.enableVibration(true)

        val builder = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)

        channel.setSound(defaultSoundUri, builder.build())
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * A Glide target that re-posts one notification id once its bitmap is ready. Load failure and
     * clearing change nothing, so the text notification stays as posted.
     */
    private class NotificationImageTarget(
        private val builder: NotificationCompat.Builder,
        private val id: Int
    ) : CustomTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: Drawable?) { }
        override fun onLoadFailed(errorDrawable: Drawable?) { super.onLoadFailed(errorDrawable) }
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            showImageNotification(resource, transition)
        }
        fun showImageNotification(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // The picture goes on the notification this target was created for.
            builder.setStyle(
                NotificationCompat.BigPictureStyle().bigPicture(resource)
            )
            // Uses the same id as the text notification, so this replaces it rather than adding a
            // second one.
            notificationManager!!.notify(id, builder.build())
        }
    }

    /**
     * True while the app is active, or when secure mode is on and category equals
     * "channelMention". A missing category gives null, which is not equal.
     */
    fun shouldSkipNotification(bundle: Bundle): Boolean {
        if(ControllerBase.isAppActive() || (isSecureEnabled()
            && bundle.getString("category").equals("channelMention"))){
            return true
        }
        return false
    }

}
