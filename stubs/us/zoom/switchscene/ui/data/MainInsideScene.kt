// Stands in for the meeting SDK's in-meeting scenes (us.zoom.switchscene.ui.data.MainInsideScene; not
// served): the scenes a meeting screen switches between; the web whiteboard fragment shows one.
package us.zoom.switchscene.ui.data

enum class MainInsideScene {
    NormalScene,
    ShareViewerScene,
    WebWbScene,
}
