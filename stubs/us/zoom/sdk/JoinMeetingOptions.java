// Stands in for the meeting SDK's JoinMeetingOptions: how the meeting screen is set up (us.zoom.sdk; not served).
package us.zoom.sdk;

public class JoinMeetingOptions {
    public boolean no_driving_mode;
    public boolean no_invite;
    public boolean no_dial_in_via_phone;
    public boolean no_webinar_register_dialog;
    public int meeting_views_options;
}
