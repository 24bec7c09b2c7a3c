// Stands in for the meeting SDK's CameraControlRequestType (us.zoom.sdk; not served).
package us.zoom.sdk;

public enum CameraControlRequestType { RequestControl, GiveUpControl }
