// Stands in for the meeting SDK's meeting service interface (us.zoom.module.api.meeting; not served):
// only the member its screens call.
package us.zoom.module.api.meeting;

public interface IZmMeetingService {
    boolean isMultitaskEnabled();
}
