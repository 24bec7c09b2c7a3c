// Stands in for the meeting SDK's MeetingService (us.zoom.sdk; not served). Joining opens the
// meeting screen set through ZoomUIService with the meeting's number and display name; no audio or
// video is ever connected here.
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;

public class MeetingService {

    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;

    public static final String EXTRA_MEETING_NO = "us.zoom.sdk.MEETING_NO";
    public static final String EXTRA_DISPLAY_NAME = "us.zoom.sdk.DISPLAY_NAME";

    private final ZoomUIService uiService;
    private JoinMeetingParams current;

    MeetingService(ZoomUIService uiService) {
        this.uiService = uiService;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        if (params == null || params.meetingNo == null || params.meetingNo.isEmpty()) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        current = params;
        Intent intent = new Intent(context, uiService.getNewMeetingUI())
                .putExtra(EXTRA_MEETING_NO, params.meetingNo)
                .putExtra(EXTRA_DISPLAY_NAME, params.displayName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return MEETING_ERROR_SUCCESS;
    }

    public JoinMeetingParams getCurrentMeeting() {
        return current;
    }
}
