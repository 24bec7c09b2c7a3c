/*
 * Fixed set of room requests, each bound to the method name string that getMethodName returns. The
 * strings are written out for each constant rather than derived from name(). Renaming a constant
 * therefore leaves getMethodName's result unchanged, and editing a string changes it for every
 * caller.
 */
package signaling;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RoomRequest {

    GET_ROOM_STATE("getRoomState"),
    GET_ROUTER_RTP_CAPABILITIES("getRouterRtpCapabilities"),
    CREATE_WEB_RTC_TRANSPORT("createWebRtcTransport"),
    JOIN_ROOM("joinRoom"),
    CONNECT_WEB_RTC_TRANSPORT("connectWebRtcTransport"),
    PRODUCE("produce"),
    PAUSE_PRODUCER("pauseProducer"),
    RESUME_PRODUCER("resumeProducer"),
    CLOSE_PRODUCER("closeProducer"),
    /**
     * Method names do not always mirror the constant: this one is muteSelf, and the unmute below
     * is unmuteSelf.
     */
    MUTE_SELF_AUDIO("muteSelf"),
    UN_MUTE_SELF_AUDIO("unmuteSelf"),

    GET_CHAT_MESSAGES("getChatMessages"),
    SEND_CHAT_MESSAGE("chatMessage"),

    VOTE_POLL("votePoll"),
    GET_POLLS("getPolls"),
    NEW_POLL("newPoll"),
    GET_PAGE("getPage"),

    MUTE_ALL_VIDEO("muteAllVideo"),
    /**
     * The all-audio mute maps to muteAllNew and the peer audio mute below maps to
     * disableAudioPeerNew, so search by string, not by constant name.
     */
    MUTE_ALL_AUDIO("muteAllNew"),
    KICK_ALL("kickAll"),

    MUTE_PEER_AUDIO("disableAudioPeerNew"),
    MUTE_PEER_VIDEO("disableVideoPeer"),
    KICK_PEER("kick"),


    ADD_ROOM_PLUGIN("addPlugin"),
    REMOVE_ROOM_PLUGIN("removePlugin"),

    PIN_PARTICIPANT("pinPeer"),

    START_PRESENTING("startPresenting"),
    STOP_PRESENTING("stopPresenting"),
    ACCEPT_PRESENTING_REQUEST("acceptAllRequestToJoinStage"),
    REJECT_PRESENTING_REQUEST("rejectRequestToJoinStage"),
    REMOVE_PEER_FROM_STAGE("removePeerFromStage"),
    REQUEST_TO_JOIN_STAGE("requestToJoinStage"),
    WITHDRAW_REQUEST_TO_JOIN_STAGE("withdrawRequestToJoinStage"),

    ACCEPT_WAITLIST_REQUEST("acceptWaitingRequest"),
    REJECT_WAITLIST_REQUEST("rejectWaitingRequest"),

    ROOM_MESSAGE("roomMessage"),
    PEER_MESSAGE("message");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String methodName;

    RoomRequest(String methodName) {
        this.methodName = methodName;
    }
    public final String getMethodName() {
          return methodName;
      }
}
