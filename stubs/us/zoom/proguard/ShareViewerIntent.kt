// Stands in for the meeting SDK's share-viewer intents (us.zoom.proguard.ShareViewerIntent; not served):
// what the share chooser's view model is sent.
package us.zoom.proguard

interface ShareViewerIntent
