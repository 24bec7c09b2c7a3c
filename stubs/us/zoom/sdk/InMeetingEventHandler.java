// Stands in for the meeting SDK's InMeetingEventHandler: what the meeting asks the app for (us.zoom.sdk; not served).
package us.zoom.sdk;

public interface InMeetingEventHandler {

    boolean setRegisterWebinarInfo(String displayName, String email, boolean cookiesCanBeSaved);
}
