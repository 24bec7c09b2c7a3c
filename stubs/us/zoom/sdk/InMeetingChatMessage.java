// Stands in for the meeting SDK's InMeetingChatMessage (us.zoom.sdk; not served).
package us.zoom.sdk;

public interface InMeetingChatMessage {

    String getContent();

    String getSenderDisplayName();
}
