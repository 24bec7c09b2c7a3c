// Stands in for the meeting SDK's remote-control panel (us.zoom.proguard.RemoteControlFloatPanel; not
// served): only the state update the share chooser calls.
package us.zoom.proguard

interface RemoteControlFloatPanel {
    fun updateRemoteControlState(enabled: Boolean, controlling: Boolean)
}
