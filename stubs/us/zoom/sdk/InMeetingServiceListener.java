// Stands in for the meeting SDK's InMeetingServiceListener (us.zoom.sdk; not served, and its
// native media can't run here): the in-meeting events, as the project's listener overrides them.
package us.zoom.sdk;

import java.util.List;

public interface InMeetingServiceListener {

    enum AudioStatus { Audio_None, Audio_Muted, Audio_UnMuted, Audio_Muted_ByHost, Audio_UnMuted_ByHost }

    enum VideoStatus { Video_ON, Video_OFF, Video_Muted_ByHost }

    enum RecordingStatus { Recording_Start, Recording_Stop, Recording_Pause, Recording_Connecting, Recording_DiskFull }

    enum UVCCameraStatus { ATTACHED, DETACHED, OPENED, CLOSED }

    void onAICompanionActiveChangeNotice(boolean b);

    void onActiveSpeakerVideoUserChanged(long l);

    void onActiveVideoUserChanged(long l);

    void onAllowParticipantsRequestCloudRecording(boolean b);

    void onAllowParticipantsShareWhiteBoardNotification(boolean b);

    void onAllowParticipantsStartVideoNotification(boolean b);

    void onAllowParticipantsUnmuteSelfNotification(boolean b);

    void onCameraControlRequestReceived(long l, CameraControlRequestType cameraControlRequestType, ICameraControlRequestHandler iCameraControlRequestHandler);

    void onCameraControlRequestResult(long l, boolean b);

    void onClosedCaptionReceived(String s, long l);

    void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s);

    void onFreeMeetingUpgradeToGiftFreeTrialStart();

    void onFreeMeetingUpgradeToGiftFreeTrialStop();

    void onFreeMeetingUpgradeToProMeeting();

    void onLocalVideoOrderUpdated(List<Long> list);

    void onPermissionRequested(String[] strings);

    void onSinkJoin3rdPartyTelephonyAudio(String s);

    void onSuspendParticipantsActivities();

    void onUVCCameraStatusChange(String s, UVCCameraStatus uvcCameraStatus);

    void onUserAudioTypeChanged(long l);

    void onUserNamesChanged(List<Long> list);

    void onVideoAlphaChannelStatusChanged(boolean b);

    void onMeetingLeaveComplete(long l);

    void onRequestLocalRecordingPrivilegeChanged(LocalRecordingRequestPrivilegeStatus localRecordingRequestPrivilegeStatus);

    void onSinkAttendeeChatPriviledgeChanged(int i);

    void onSinkAllowAttendeeChatNotification(int i);

    void onSinkPanelistChatPrivilegeChanged(InMeetingChatController.MobileRTCWebinarPanelistChatPrivilege mobileRTCWebinarPanelistChatPrivilege);

    void onShareMeetingChatStatusChanged(boolean b);

    void onLowOrRaiseHandStatusChanged(long l, boolean b);

    void onUserConfirmToStartArchive(IMeetingArchiveConfirmHandler iMeetingArchiveConfirmHandler);

    void onSinkMeetingVideoQualityChanged(VideoQuality videoQuality, long l);

    void onMeetingHostChanged(long l);

    void onMyAudioSourceTypeChanged(int i);

    void onMeetingActiveVideo(long l);

    void onHostAskUnMute(long l);

    void onHostAskStartVideo(long l);

    void onSpotlightVideoChanged(List<Long> list);

    void onHostVideoOrderUpdated(List<Long> list);

    void onFollowHostVideoOrderChanged(boolean b);

    void onFocusModeShareTypeChanged(MobileRTCFocusModeShareType mobileRTCFocusModeShareType);

    void onFocusModeStateChanged(boolean b);

    void onSilentModeChanged(boolean b);

    void onAllHandsLowered();

    void onInMeetingUserAvatarPathUpdated(long l);

    void onAllowParticipantsRenameNotification(boolean b);

    void onCloudRecordingStorageFull(long l);

    void onParticipantProfilePictureStatusChange(boolean b);

    void onFreeMeetingReminder(boolean b, boolean b1, boolean b2);

    void onMeetingLockStatus(boolean b);

    void onMeetingCoHostChange(long l, boolean b);

    void onMeetingFail(int i, int i1);

    void onLocalRecordingPrivilegeRequested(IRequestLocalRecordingPrivilegeHandler iRequestLocalRecordingPrivilegeHandler);

    void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler inMeetingEventHandler);

    void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler);

    void onWebinarNeedRegister(String s);

    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler);

    void onWebinarNeedInputScreenName(InMeetingEventHandler inMeetingEventHandler);

    void onMeetingUserJoin(List<Long> list);

    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError);

    void onUserAudioStatusChanged(long l, AudioStatus audioStatus);

    void onUserVideoStatusChanged(long l, VideoStatus videoStatus);

    void onInvalidReclaimHostkey();

    void onRecordingStatus(RecordingStatus recordingStatus);

    void onLocalRecordingStatus(long l, RecordingStatus recordingStatus);

    void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage);

    void onChatMsgDeleteNotification(String s, ChatMessageDeleteType chatMessageDeleteType);

    void onMeetingUserLeave(List<Long> list);

    void onMeetingUserUpdated(long l);

    void onJoinMeetingNeedUserInfo(IMeetingInputUserInfoHandler iMeetingInputUserInfoHandler);
}
