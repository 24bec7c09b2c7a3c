// Stands in for the meeting SDK's kind of share source (us.zoom.proguard.ShareSourceType; not served):
// a normal share or the whiteboard, the two its chooser code tells apart.
package us.zoom.proguard

enum class ShareSourceType {
    NORMAL,
    WHITEBOARD
}
