// Stands in for the meeting SDK's IMeetingArchiveConfirmHandler (us.zoom.sdk; not served).
package us.zoom.sdk;

public interface IMeetingArchiveConfirmHandler {
}
