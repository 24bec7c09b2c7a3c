// Stands in for the meeting SDK's InMeetingChatController (us.zoom.sdk; not served).
package us.zoom.sdk;

public interface InMeetingChatController {

    enum MobileRTCWebinarPanelistChatPrivilege { Panelist_Chat_Privilege_All_Panelist, Panelist_Chat_Privilege_All_Panelist_And_Attendee }
}
