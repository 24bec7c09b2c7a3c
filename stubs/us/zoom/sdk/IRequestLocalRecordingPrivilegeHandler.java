// Stands in for the meeting SDK's IRequestLocalRecordingPrivilegeHandler (us.zoom.sdk; not served).
package us.zoom.sdk;

public interface IRequestLocalRecordingPrivilegeHandler {
}
