// Stands in for the meeting SDK's manager of the share session's panels (us.zoom.proguard.PanelManager;
// not served): finds and removes a panel by its layout.
package us.zoom.proguard

interface PanelManager {
    fun findPanel(layoutId: Int): Any?
    fun removePanel(layoutId: Int)
}
