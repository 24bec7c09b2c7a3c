/*
 * Supplies strings and actions to the meeting code. These cover string lookup by key, duration
 * formatting from a long, meeting, auth and user identifiers, base URL, device type and version
 * strings, deep-link parsing into PlatformFile, and disconnect.
 */
package app.video2;

import android.net.Uri;

import kotlin.jvm.functions.Function0;

/**
 * runOnMain takes a Kotlin Function0 returning Unit; getSelf and getRoom
 * return Object, so callers must cast.
 */
public abstract interface PlatformInfo {
   public abstract String lookupString(String key);

   public abstract String formatDuration(long value);

   public abstract String getToken();

   public abstract String getMeetingId();

   public abstract String getAuthToken();

   public abstract String getBaseUrl();

   public abstract void runOnMain(Function0<kotlin.Unit> block);

   public abstract String getDeviceType();

   public abstract PlatformFile parseDeepLink(Uri uri);

   public abstract Object getSelf();

   public abstract Object getRoom();

   public abstract String getName();

   public abstract String getUserId();

   public abstract void disconnect();

   public abstract String getVersion();
}
