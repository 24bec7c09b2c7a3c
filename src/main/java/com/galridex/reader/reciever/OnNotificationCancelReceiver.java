/*
 * When a notification is dismissed, records a notification_deleted analytics event with the user
 * id, notification title and notification id read from the broadcast extras, plus the stored
 * device category and a fixed Android device type. Nothing is tracked when analytics is disabled
 * app-wide. The broadcast is expected to carry an extras bundle, since it is read directly.
 */
package com.galridex.reader.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;

public class OnNotificationCancelReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ApplicationLevel app = ApplicationLevel.getInstance();
		if (!app.isAnalyticsEnabled()) {
			return;
		}
		
		Analytics analytics = Analytics.with(context);
		if (null != analytics) {
			BaseBundle b = intent.getExtras();
			Properties props = new Properties();
			props.putValue("userId", b.getString("userId"));
			props.putValue("deviceCategory", SessionUtility.getInstance(context).getStringPref("device_category"));
			props.putValue("deviceType", "Android");
			props.putValue("notification_title", b.getString("notification_title"));
			props.putValue("notification_id", b.getString("notification_id"));
			analytics
					.track("notification_deleted", props);
		}
	}
}
