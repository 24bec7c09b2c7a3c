package app.zendanex;

import app.media2.SfuUtils;
import app.network3.AnalyticsTracker;
import app.network3.ErrorController;
import app.video2.ConnectionProvider;
import chat.BaseController;
import chat2.PollController;
import telritra.FeatureRepository;
import dyte.room.participants.RoomParticipantsManager;
import permission.PermissionController;
import plugin.PluginManager;
import socket.RoomNodeSocket;
import socket.SocketIoMessageResponseParser;
import socket2.SockratesSocketService;
import stage.BaseStageController;

/**
 * Lookup point for the meeting's collaborators. Several getter names do not match their return
 * types (for example getStageController returns RoomNodeSocket), so go by the return type when
 * choosing one.
 */
public interface MeetingServices {

    ParticipantController getCallController();

    RoomController getMessageController();

    MediaController2 getMediaController();

    RoomSocketHandler getRoomController();

    RoomParticipantsManager getRoomSettings();

    BaseController getChatController();

    PollController getPollController();

    PermissionController getPermissionController();

    RoomNodeSocket getStageController();

    SelfController getStateController();

    ConnectionProvider getTransportController();

    SocketIoMessageResponseParser getWaitlistController();

    FeatureRepository getPresentationController();

    SfuUtils getPeerController();

    BaseStageController getAnalyticsController();

    PluginManager getRecordingController();

    RecordingController getRecording();

    SockratesSocketService getUiController();

    PermissionChecker getLayoutController();

    ErrorController getErrorController();

    MeetingConfigSource getConnectionController();

    SessionController getSessionController();

    PlatformProvider getPlatformProvider();

    RoomStateController getRoomStateController();

    RoomEvents getRoomEvents();

    LiveStreamController getLiveStreamController();

    JoinedRoomSync getJoinedRoomSync();

    JoinedRoomLoader getJoinedRoomLoader();

    AnalyticsTracker getApiClient();

    /** Same collaborator as getCallController, under the name the controllers use. */
    default ParticipantController getParticipantController() {
        return getCallController();
    }

    /** Same collaborator as getStateController, under the name the controllers use. */
    default SelfController getSelfController() {
        return getStateController();
    }

    /** Same collaborator as getConnectionController (the meeting's settings), under the name the controllers use. */
    default MeetingConfigSource getMetaController() {
        return getConnectionController();
    }

    /** Same collaborator as getPeerController, under the name the controllers use. */
    default SfuUtils getSfuUtils() {
        return getPeerController();
    }

    /** The local participant's media session, which switches the camera (the media utilities' video controller). */
    default media.MediaController getVideoController() {
        SelfController self = getStateController();
        return self == null ? null : self.getMediaSession();
    }

    /** Same collaborator as getRoomController (the room's events), under the name the media utilities use. */
    default RoomSocketHandler getEventEmitter() {
        return getRoomController();
    }
}
