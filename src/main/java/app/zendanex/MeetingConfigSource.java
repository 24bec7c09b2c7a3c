package app.zendanex;

import dyte.room.participants.MeetingType;
import app.permissions.PriroVan;

/**
 * Meeting settings; the setters change the display name, server URL and room name that the
 * matching getters report.
 */
public interface MeetingConfigSource {

    boolean isGuest();

    MeetingConfig getMeetingConfig();

    void setDisplayName(String name);

    void setServerUrl(String url);

    void setRoomName(String name);

    String getDisplayName();

    PriroVan getMeetingProtocol();

    String getServerUrl();

    String getRegion();

    MeetingType getMeetingType();

    String getUserId();

    String getRoomName();

    String getAuthToken();

    String getMeetingId();

}
