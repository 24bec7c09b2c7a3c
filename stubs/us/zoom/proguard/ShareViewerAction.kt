// Stands in for the meeting SDK's share-viewer events (us.zoom.proguard.ShareViewerAction; not served):
// what the chooser's command listener hands its view model when the meeting's share changes.
package us.zoom.proguard

sealed class ShareViewerAction : ShareViewerIntent {
    data class PresentStatusChanged(val info: ShareSourceInfo) : ShareViewerAction()
    object ShareChanged : ShareViewerAction()
    object CloudDocumentChanged : ShareViewerAction()
}
