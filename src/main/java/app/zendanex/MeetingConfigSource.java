package app.zendanex;

import dyte.room.participants.MeetingType;
import app.permissions.PriroVan;

/**
 * Meeting settings: who this peer is, which room and meeting it is in, and how it connects;
 * setRoomUuid changes what getRoomUuid reports.
 */
public interface MeetingConfigSource {

    boolean isGuest();

    boolean getEnabled();

    void setMeetingStartedTimestamp(String timestamp);

    MeetingConfig getMeetingConfig();

    void setMeetingTitle(String title);

    void setRoomUuid(String roomUuid);

    void setRoomName(String name);

    String getPeerId();

    /** A new peer id for this participant (a reconnect joins under it), which getPeerId returns from then on. */
    String regeneratePeerId();

    PriroVan getMeetingProtocol();

    String getRoomUuid();

    String getRegion();

    MeetingType getMeetingType();

    String getUserId();

    String getRoomName();

    String getAuthToken();

    String getMeetingId();

    String getOrganizationId();

}
