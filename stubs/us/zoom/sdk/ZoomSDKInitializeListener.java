// Stands in for the meeting SDK's ZoomSDKInitializeListener (us.zoom.sdk; not served).
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {

    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
