// Stands in for the meeting SDK's JoinMeetingParams: which meeting to join, and as whom (us.zoom.sdk; not served).
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}
