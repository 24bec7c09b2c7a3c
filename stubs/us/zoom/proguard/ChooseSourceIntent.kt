// Stands in for the meeting SDK's intent that picks a share source (us.zoom.proguard.ChooseSourceIntent;
// not served): the source type chosen.
package us.zoom.proguard

data class ChooseSourceIntent(val sourceType: ShareSourceType) : ShareViewerIntent
