// Stands in for the meeting SDK's meeting UI event types (com.belrozo.videobox.conference.model.message;
// not in the tree): the ones the share chooser listens to.
package com.belrozo.videobox.conference.model.message

enum class ZmConfUICmdType {
    SHARE_ACTIVE_USER_CHANGED,
    SHARE_SOURCE_CHANGE,
    CLOUD_DOCUMENT_UI_CHANGED
}
