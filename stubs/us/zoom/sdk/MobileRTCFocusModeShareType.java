// Stands in for the meeting SDK's MobileRTCFocusModeShareType (us.zoom.sdk; not served).
package us.zoom.sdk;

public enum MobileRTCFocusModeShareType { MobileRTCFocusModeShareType_None, MobileRTCFocusModeShareType_HostOnly, MobileRTCFocusModeShareType_AllParticipants }
