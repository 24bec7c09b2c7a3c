/*
 * Plugin callbacks, each keyed by a PluginHost, all with empty default bodies.
 */
package app.callbacks

import app.chat.ui.PluginHost

interface PluginListener : BaseEventListener {
    fun onPluginAdded(plugin: PluginHost) {}
    fun onPluginRemoved(plugin: PluginHost) {}
    fun onPluginInitialized(plugin: PluginHost) {}
    /**
     * data is typed Any?, so check its type before casting.
     */
    fun onPluginEvent(plugin: PluginHost, eventName: String, data: Any?) {}
}
