// Stands in for the meeting SDK's ICameraControlRequestHandler (us.zoom.sdk; not served).
package us.zoom.sdk;

public interface ICameraControlRequestHandler {
}
