// Stands in for the meeting SDK's ZoomSDKInitParams (us.zoom.sdk; not served).
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String jwtToken;
    public String domain = "zoom.us";
}
