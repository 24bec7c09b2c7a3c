// Stands in for the meeting SDK's action item settings (us.zoom.proguard.ActionItemConfig; not
// served): whether pinning is on, whether this message may be pinned, and the items' click handler.
package us.zoom.proguard

class ActionItemConfig(val pinEnabled: Boolean, val canPin: Boolean, val onActionClick: ((String) -> Unit)?)
