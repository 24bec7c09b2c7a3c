/*
 * Posts download notifications through one shared instance. Each notification id gets a
 * NotificationCompat.Builder, cached in a map under the id's string form and created together with
 * its own channel. Every show or update method reuses that builder, replaces its custom
 * RemoteViews content and posts it under the same id, so a later call replaces the earlier
 * notification. Settings a method does not touch, such as a content intent or content text, stay
 * on the cached builder from earlier calls. release drops the shared instance and the cache.
 */
package com.galridex.reader.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.R;

import java.util.HashMap;

public class NotificationHelper {

    /**
     * Shared instance. The first Context passed to getInstance is kept for its whole life, and
     * later contexts are ignored.
     */
    private static NotificationHelper instance;


    private Context context;
    private NotificationManagerCompat compatManager;
    /**
     * Raw map keyed by String.valueOf(notificationId) with NotificationCompat.Builder values,
     * hence the cast when reading.
     */
    private HashMap notificationBuilders = new HashMap<String, NotificationCompat.Builder>();
    private ApplicationLevel applicationLevel;

    private NotificationHelper(Context context) {
        this.context = context;
        applicationLevel = ApplicationLevel.getInstance();
        compatManager = NotificationManagerCompat.from(context);
    }

    /**
     * The channel id includes the notification id, so each notification gets its own
     * low-importance channel, e.g. id 7 gives "galridex_notification7". Creating a channel whose id
     * already exists leaves its importance unchanged.
     */
    private String createNotificationChannel2(int progress) {
        String channelId="galridex_notification"+progress;
// Create the NotificationChannel
        String name = "Foreground Service Channel";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

// Register the channel with the system. You can't change the importance
// or other notification behaviors after this
        NotificationManager notificationManager = this.context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(mChannel);

        return channelId;
    }

    /**
     * Creates the instance on first use and afterwards returns it as is, whatever context is
     * passed.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /**
     * The first use of an id creates its channel and builder. Later uses return the same builder
     * with every setting it was last given.
     */
    private NotificationCompat.Builder getOrCreateBuilder(int notificationId) {
        String key = String.valueOf(notificationId);
        if (!this.notificationBuilders.containsKey(key)) {
            // Create the channel.
            String channelId = createNotificationChannel2(notificationId);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

            this.notificationBuilders.put(key, notificationBuilder);
            return notificationBuilder;
        } else {
            return (NotificationCompat.Builder) this.notificationBuilders.get(key);
        }
    }

    /**
     * The parameter progress is the notification id: it selects the builder and channel and serves
     * as both the PendingIntent request code and the notify id. Shows an indeterminate bar and
     * marks the notification ongoing, so the user cannot swipe it away.
     */
    public void showProgressNotification(Intent pIntent, String text, String title, int progress) {

        NotificationCompat.Builder builder = getOrCreateBuilder(progress);
        if (builder != null) {
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_view);
            notificationLayout.setTextViewText(R.id.title, title);
            notificationLayout.setTextViewText(R.id.text, text);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(notificationLayout);
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentText("progress")
                    .setOnlyAlertOnce(false)
                    .setProgress(0, 0, true)
                    .setOngoing(true);
            // setFlags replaces any flags already on the caller's Intent, so the activity starts
            // in a new task that clears the existing one.
            pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


            PendingIntent indeterminateIntent;
            // From Android 12 every PendingIntent must declare mutability, so IMMUTABLE is used
            // there. The notification id is the request code, so each notification keeps its own
            // PendingIntent slot for a matching intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                indeterminateIntent = PendingIntent.getActivity(this.context, progress, pIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                indeterminateIntent = PendingIntent.getActivity(this.context, progress, pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(indeterminateIntent);
            this.compatManager.notify(progress, builder.build());
        }
    }


    /**
     * Cancels every notification this app posted through the manager. Cached builders stay.
     */
    public void cancelAll(){
        if(this.compatManager!=null){
            this.compatManager.cancelAll();
        }
    }


    /**
     * For an unseen id this first creates a builder and channel, then cancels. The builder stays
     * cached for reuse.
     */
    public void cancelNotification(int id) {
        NotificationCompat.Builder builder = getOrCreateBuilder(id);
        if (builder != null) {
            this.compatManager.cancel(id);
        }
    }

    /**
     * Afterwards the released object holds a null manager and map, so only a new getInstance
     * result should be used; the next getInstance builds a fresh one. Channels already created
     * stay registered with the system.
     */
    public void release() {
        instance = null;
        compatManager = null;
        if (this.notificationBuilders != null) {
            this.notificationBuilders.clear();
            this.notificationBuilders = null;
        }
    }

    /**
     * Shows an error icon with no bar, since setProgress(0, 0, false) removes it. The notification
     * is not ongoing, so the user can dismiss it, and the text comes from a localized string
     * resource.
     */
    public void showDownloadFailed(String title, int id){
        NotificationCompat.Builder builder = getOrCreateBuilder(id);
        if (builder != null) {
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_view);
            notificationLayout.setTextViewText(R.id.title, title);
            notificationLayout.setTextViewText(R.id.text, this.applicationLevel.getLocalizedString(R.string.download_failed, "download_failed"));
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(notificationLayout);
            builder.setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentText("err")
                    .setOnlyAlertOnce(true)
                    .setProgress(0, 0, false)
                    .setOngoing(false);

            this.compatManager.notify(id, builder.build());
        }


    }

    /**
     * The title view is not filled in here. Because the RemoteViews is new, the earlier title is
     * not carried over.
     */
    public void showDownloadPaused(int notificationId) {
        NotificationCompat.Builder builder = getOrCreateBuilder(notificationId);
        if (builder != null) {
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_view);
            notificationLayout.setTextViewText(R.id.text, this.applicationLevel.getLocalizedString(R.string.download_paused,"download_paused"));
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(notificationLayout);
            builder.setSmallIcon(R.drawable.stat_sys_download_anim0)
                    .setContentText("err")
                    .setOnlyAlertOnce(true)
                    .setProgress(0, 0, false)
                    .setOngoing(false);


            this.compatManager.notify(notificationId, builder.build());
        }
    }


    /**
     * Same indeterminate, ongoing look as showProgressNotification, but it keeps the builder's
     * existing content intent rather than setting one.
     */
    public void showDownloadProcessing(String title, int notificationId){
        NotificationCompat.Builder builder = getOrCreateBuilder(notificationId);

        if (builder != null) {
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_view);
            notificationLayout.setTextViewText(R.id.title, title);
            notificationLayout.setTextViewText(R.id.text, this.applicationLevel.getLocalizedString(R.string.processing_download,"processing_download"));
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(notificationLayout);
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentText("progress")
                    .setOnlyAlertOnce(false)
                    .setProgress(0, 0, true)
                    .setOngoing(true);

            this.compatManager.notify(notificationId, builder.build());
        }
    }

    /**
     * Clears the bar and the ongoing flag. Content text and intent from earlier calls stay on the
     * cached builder.
     */
    public void showDownloadComplete(String title, int notificationId){
        NotificationCompat.Builder builder = getOrCreateBuilder(notificationId);
        if (builder != null) {
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_view);
            notificationLayout.setTextViewText(R.id.title, title);
            notificationLayout.setTextViewText(R.id.text, this.applicationLevel.getLocalizedString(R.string.download_complete,"download_complete"));
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(notificationLayout);
            builder.setSmallIcon(R.drawable.ic_stat_download_complete)
                    .setOnlyAlertOnce(true)
                    .setProgress(0, 0, false)
                    .setOngoing(false);

            this.compatManager.notify(notificationId, builder.build());
        }
    }

    /**
     * Like showDownloadComplete, but it also replaces the content intent.
     */
    public void showDownloadCompleteWithIntent(String title, int notificationId, Intent intent){
        NotificationCompat.Builder builder = getOrCreateBuilder(notificationId);
        if (builder != null) {
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_view);
            notificationLayout.setTextViewText(R.id.title, title);
            notificationLayout.setTextViewText(R.id.text, this.applicationLevel.getLocalizedString(R.string.download_complete,"download_complete"));
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(notificationLayout);
            builder.setSmallIcon(R.drawable.ic_stat_download_complete)
                    .setOnlyAlertOnce(true)
                    .setProgress(0, 0, false)
                    .setOngoing(false);

            // The notification id is the request code, as for the progress notification, so with an
            // equal intent one PendingIntent per id is reused or updated.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);



            PendingIntent indeterminateIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                indeterminateIntent = PendingIntent.getActivity(this.context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                indeterminateIntent = PendingIntent.getActivity(this.context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(indeterminateIntent);
            this.compatManager.notify(notificationId, builder.build());
        }
    }

    /**
     * Returns early when the context is null. Shows a determinate bar, e.g. max 200 and progress
     * 50 fills a quarter. Unlike the indeterminate views it is not ongoing, so the user can
     * dismiss it mid-download.
     */
    public void updateProgress(String title, String text, int max, int progress, int notificationId) {
        if (this.context == null) {
            return;
        }
        NotificationCompat.Builder builder = getOrCreateBuilder(notificationId);
        if (builder != null) {
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification_view);
            notificationLayout.setTextViewText(R.id.title, title);
            notificationLayout.setTextViewText(R.id.text, text);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(notificationLayout);

            // setOnlyAlertOnce(false) lets each update alert again, within what the channel's low
            // importance allows.
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentText("progress")
                    .setOnlyAlertOnce(false)
                    .setProgress(max, progress, false)
                    .setOngoing(false);

            this.compatManager.notify(notificationId, builder.build());
        }
    }

}
