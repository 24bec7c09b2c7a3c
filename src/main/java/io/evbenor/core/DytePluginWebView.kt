package io.evbenor.core

import android.content.Context
import android.webkit.WebView
import app.chat.ui.PluginHost

/**
 * The web view a plugin's page runs in ([app.video2.WebViewController] builds and configures it),
 * knowing the plugin it shows.
 */
class DytePluginWebView(context: Context) : WebView(context) {
    var plugin: PluginHost? = null
        private set

    fun setPlugin(plugin: PluginHost) {
        this.plugin = plugin
    }
}
