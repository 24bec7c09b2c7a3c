// Stands in for the meeting SDK's kinds of context session (com.belrozo.videobox.conference.context; not in
// the tree). Its callers pick one by ordinal from an intent extra; the names are the stand-in's own.
package com.belrozo.videobox.conference.context;

public enum ZmContextGroupSessionType {
    MEETING,
    SHARE,
    WEBINAR
}
