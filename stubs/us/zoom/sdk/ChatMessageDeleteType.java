// Stands in for the meeting SDK's ChatMessageDeleteType (us.zoom.sdk; not served).
package us.zoom.sdk;

public enum ChatMessageDeleteType { SDK_CHAT_DELETE_BY_NONE, SDK_CHAT_DELETE_BY_SELF, SDK_CHAT_DELETE_BY_HOST, SDK_CHAT_DELETE_BY_DLP }
