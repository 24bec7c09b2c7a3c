// Stands in for the meeting SDK's LocalRecordingRequestPrivilegeStatus (us.zoom.sdk; not served).
package us.zoom.sdk;

public enum LocalRecordingRequestPrivilegeStatus { RequestLocalRecording_AllowRequest, RequestLocalRecording_AutoGrant, RequestLocalRecording_AutoDeny }
