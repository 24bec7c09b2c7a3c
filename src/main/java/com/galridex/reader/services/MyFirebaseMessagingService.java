/*
 * Turns Firebase Cloud Messaging pushes into system notifications and sends refreshed registration
 * tokens to the server. onMessageReceived passes COMMUNITY and howler messages to
 * NotificationUtils. It copies any other data payload into instance fields and a JSON object,
 * stores that JSON through BookCacheStore, then calls showNotification, which reads those fields,
 * so the fields must be filled first. onNewToken uploads the token on a background AsyncTask and
 * keeps it in the session only on HTTP 200.
 */
package com.galridex.reader.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.NotificationReceiverActivity;
import com.galridex.reader.reciever.OnNotificationCancelReceiver;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.DebugLogger;
import com.galridex.reader.utility.NotificationUtils;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import cache.BookCacheStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import resources.ColorRes;
import resources.DrawableRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private SessionUtility session;
    /**
     * Filled from the latest payload in onMessageReceived. Title, message and category are never
     * cleared, so a payload without one of them reuses the previous message's value.
     */
    private String notificationTitle = "";
    private String notificationMessage = "";
    private String category = "";
    private String customImage = "";
    private String customIcon = "";
    private String courseId = "";
    /**
     * Recomputed for each data message from the packageName string. When true, course cover images
     * are never fetched.
     */
    private boolean isStucorApp = false;

    private void showNotification(JSONObject jsonObjectData, long id) {
        // The current time cut to an int becomes the delete intent's request code, so calls in
        // different milliseconds get separate PendingIntents instead of matching an earlier one.
        int uniqueInt = (int) System.currentTimeMillis();
        Intent intent = new Intent(MyFirebaseMessagingService.this, OnNotificationCancelReceiver.class);
        intent.putExtra("userId", ApplicationLevel.getInstance().getUserId());
        intent.putExtra("notification_title", notificationTitle);
        intent.putExtra("notification_id", "");
        PendingIntent pendingIntent;
        // Apps targeting Android 12 (S) or later must state mutability, so FLAG_IMMUTABLE is used
        // there. Older versions get FLAG_ONE_SHOT, so the delete broadcast can fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), uniqueInt, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), uniqueInt, intent, PendingIntent.FLAG_ONE_SHOT);
        }



        final Intent intent1;
        intent1 = new Intent(this, NotificationReceiverActivity.class);
        intent1.putExtra("userId", ApplicationLevel.getInstance().getUserId());
        intent1.putExtra("notification_title", notificationTitle);
        intent1.putExtra("notification_id", "");
        // The whole payload, including the timeInMillis and courseId added in onMessageReceived,
        // goes to the activity as one JSON string.
        intent1.putExtra("data", jsonObjectData.toString());

        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Adds any parent declared for the activity beneath it, so Back from
        // NotificationReceiverActivity leads into the app.
        stackBuilder.addNextIntentWithParentStack(intent1);

        PendingIntent destroyIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Each content intent takes the notification's id as its request code, so
            // FLAG_UPDATE_CURRENT does not replace the data of an earlier notification.
            destroyIntent = stackBuilder.getPendingIntent((int) id, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            destroyIntent = stackBuilder.getPendingIntent((int) id, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        }


        // The same id names the channel created below, so the builder and the channel match.
        String channelId = getString(StringRes.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(DrawableRes.ic_notify)
                        .setColor(getResources().getColor(ColorRes.colorPrimary))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationMessage)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setDeleteIntent(pendingIntent)
                        .setContentIntent(destroyIntent);
        // Glide's submit().get() blocks the calling thread until each bitmap loads or fails.
        try {
            Bitmap logoBitmap;
            // An icon counts as set only if it is non-null, non-empty and not the text null in any
            // case. For example, customIcon "NULL" falls back to ic_launcher.
            if (customIcon != null && !customIcon.equalsIgnoreCase("null") && customIcon.length() > 0) {
                logoBitmap = Glide.with(this)
                        .asBitmap()
                        .load(customIcon)
                        .submit()
                        .get();
            } else {
                logoBitmap = BitmapFactory.decodeResource(this.getResources(), DrawableRes.ic_launcher);
            }

            notificationBuilder.setLargeIcon(logoBitmap);

            Bitmap bitmap = null;
            // customImage wins. Otherwise a COURSE or COURSE_PLAYER category with a courseId,
            // outside the stucor build, loads the course cover. For example, courseId 42 gives
            // BASE_URL + "courses/42/cover".
            if (customImage != null && !customImage.equalsIgnoreCase("null") && customImage.length() > 0) {
                bitmap = Glide.with(this)
                        .asBitmap()
                        .load(customImage)
                        .submit()
                        .get();
            } else if ((category.equalsIgnoreCase("COURSE") || category.equalsIgnoreCase("COURSE_PLAYER")) && !courseId.isEmpty() && !isStucorApp) {
                String apiUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "courses/" + courseId + "/cover";
                bitmap = Glide.with(this)
                        .asBitmap()
                        .load(apiUrl)
                        .submit()
                        .get();
            }

            // A loaded picture gives the expanded BigPictureStyle. With no picture, BigTextStyle
            // shows the whole message, which the single content line may cut short.
            if (bitmap != null) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            } else {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage));
            }
        } catch (ExecutionException | InterruptedException e) {
            // A failed load skips the rest of the block. If the icon fails, there is no large icon
            // and no expanded style. If the picture fails, only the style is missing. The
            // notification is still posted below.
            e.printStackTrace();
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Since android Oreo notification channel is needed.
        NotificationChannel channel = new NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_HIGH);
        // Creating a channel whose id already exists keeps the importance set the first time, so
        // calling this for every message leaves the first settings in place.
        notificationManager.createNotificationChannel(channel);
        // Posting with an id already on screen replaces that notification. Every message whose id
        // stayed 0 shares the same id, so each one replaces the last.
        notificationManager.notify((int) id /* ID of notification */, notificationBuilder.build());
        // Only the image fields are cleared, so the next message uses its own images or the
        // defaults instead of these URLs.
        customIcon = "";
        customImage = "";
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Wrapped so a failure while logging cannot stop the message from being handled.
        try {
            Log.d("MyFirebaseMsgService", "onMessageReceived: " + remoteMessage.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Messages from these two sources are shown by NotificationUtils and are neither stored
        // nor counted. A source with any other value goes on to the generic handling below.
        if (remoteMessage.getData().containsKey("source")) {
            String source = remoteMessage.getData().get("source");
            if (!TextUtils.isEmpty(source) && source.equals("COMMUNITY")) {
                NotificationUtils.INSTANCE.showPlainNotification(this, remoteMessage);
                return;
            } else if (!TextUtils.isEmpty(source) && source.equals("howler")) {
                NotificationUtils.INSTANCE.showNotification(this, remoteMessage);
                return;
            }
        }
        if (remoteMessage.getData().size() > 0) {
            session = SessionUtility.getInstance(this);

            isStucorApp = getString(StringRes.packageName).contains("stucor");

            // courseId is reset so it stays empty unless this payload has one. The other fields
            // are not reset here.
            courseId = "";
            Map<String, String> data = remoteMessage.getData();
            JSONObject jsonObjectData = new JSONObject();
            // Every entry goes into the JSON object. Known keys also fill the fields that
            // showNotification reads, and unknown keys reach only the JSON.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                try {
                    jsonObjectData.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (entry.getKey()) {
                    case "title":
                        notificationTitle = entry.getValue();
                        break;
                    case "message":
                        notificationMessage = entry.getValue();
                        break;
                    case "category":
                        category = entry.getValue();
                        break;
                    case "customImage":
                        customImage = entry.getValue();
                        break;
                    case "customIcon":
                        customIcon = entry.getValue();
                        break;
                    case "courseId":
                        courseId = entry.getValue();
                        break;
                }
            }

            // Stays 0 when nothing is stored. It is then used both as the notification id and as
            // the content intent's request code.
            long id = 0;
            if (jsonObjectData.length() > 0) {
                try {
                    // Records when the message arrived. courseId is put again and overwrites the
                    // same value copied in the loop.
                    jsonObjectData.put("timeInMillis", System.currentTimeMillis());
                    if (!courseId.isEmpty()) {
                        jsonObjectData.put("courseId", courseId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a positive row id counts as stored, and only then does the session's
                // notification count go up.
                id = BookCacheStore.insertNotification(this, jsonObjectData.toString());
                if (id > 0) {
                    session.incrementNotificationCount();
                }
            }

            // Shown even when storing failed, in which case id is 0.
            showNotification(jsonObjectData, id);

        }
    }

    @Override
    public void onNewToken(String token) {
        DebugLogger.logDebug("MyFirebaseMsgService", "Refreshed token: " + token);

        session = SessionUtility.getInstance(this);

        // Without an auth token no upload runs, so the new token is not sent and not saved to the
        // session by this method.
        if (!ApplicationLevel.getInstance().getAuthToken().isEmpty()) {
            // THREAD_POOL_EXECUTOR runs the upload alongside other AsyncTasks instead of queuing
            // it behind them on the default serial executor.
            new TokenUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);
        }
    }

    private class TokenUploadTask extends AsyncTask<String, Void, Void> {

        String token;

        @Override
        protected Void doInBackground(String... params) {

            token = params[0];

            // Set before the call so getStatusCode below has an object even when doPost throws
            // IllegalStateException or IOException.
            ApiResponse apiResponse = new ApiResponse("", AppUtils.pendingCount);
            Map map = new HashMap();
            map.put("token", token);
            map.put("platform", "ANDROID");

            try {
                apiResponse = ApiClient.doPost("fcm/token", map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // Only HTTP 200 stores the token in the session. Any other result leaves the stored
            // token unchanged, and this task does not retry.
            if (apiResponse.getStatusCode() == 200) {
                session.setFcmPushToken(token);
            }

            return null;
        }
    }
}
