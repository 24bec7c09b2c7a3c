/*
 * Collects the meeting's helper objects behind getters typed VideoUtils, VideoScaleType,
 * WebViewHost, PlatformInfo, PermissionsHandler, MediaUtilsApi and RoomUrlResolver. Only the
 * MeetingServices listener can also be set.
 */
package app.video2;

import dyte.room.participants.VideoScaleType;

import app.zendanex.MeetingServices;

public abstract interface ConnectionProvider {
   public abstract VideoUtils getConfig();

   public abstract VideoScaleType getRole();

   public abstract WebViewHost getState();

   public abstract void setListener(MeetingServices listener);

   public abstract MeetingServices getListener();

   public abstract PlatformInfo getAudio();

   public abstract PermissionsHandler getVideo();

   public abstract MediaUtilsApi getChat();

   public abstract RoomUrlResolver getRoomUrlResolver();
}
