// Stands in for the meeting SDK's InMeetingAudioController (us.zoom.sdk; not served).
package us.zoom.sdk;

public interface InMeetingAudioController {

    enum MobileRTCMicrophoneError { MICROPHONE_ERROR_MICROPHONE_IS_MUTED, MICROPHONE_ERROR_MICROPHONE_NOT_AVAILABLE }
}
