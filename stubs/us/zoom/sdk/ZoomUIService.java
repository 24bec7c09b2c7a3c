// Stands in for the meeting SDK's ZoomUIService (us.zoom.sdk; not served): which activity shows a
// meeting.
package us.zoom.sdk;

public class ZoomUIService {

    private Class<?> newMeetingUI = NewMeetingActivity.class;

    public void setNewMeetingUI(Class<?> activityClass) {
        newMeetingUI = activityClass;
    }

    public Class<?> getNewMeetingUI() {
        return newMeetingUI;
    }
}
