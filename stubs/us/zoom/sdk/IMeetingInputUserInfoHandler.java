// Stands in for the meeting SDK's IMeetingInputUserInfoHandler (us.zoom.sdk; not served).
package us.zoom.sdk;

public interface IMeetingInputUserInfoHandler {
}
