/*
 * Wraps one plugin as a host object that owns a single web view and relays traffic between that
 * view and a meeting-level PluginHost. The view is kept in a SynchronizedStore under one key.
 * Messages from the page pass through webViewCallback to meetingHost.onPluginEvent, while outgoing
 * events are formatted by pluginModel and posted to the view on the main dispatcher. Enable,
 * disable and readiness calls run on the supplied scope's context, and the attach methods block
 * the caller until the fields are set.
 */
package app.chat.ui

import android.webkit.WebView
import app.meeting.Result
import app.meeting.SynchronizedStore
import app.video2.ConnectionProvider
import app.video2.WebViewHost
import app.video2.WebViewListener
import io.evbenor.core.network.models.PluginConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import plugin.IncomingSocketMessage
import plugin.PluginCallbacks
import plugin.PluginHost
import plugin.PluginModel
import dyte.telemetry.TelemetryLogger
import kotlinx.serialization.json.JsonObject

internal class MeetingPlugin(
    val id: String,
    val name: String,
    private val description: String,
    val picture: String,
    private val autoStart: Boolean,
    private val isHost: Boolean,
    private val baseURL: String,
    private val scope: CoroutineScope,
    private val webViewProvider: ConnectionProvider,
    private val pluginModel: PluginModel,
    val config: PluginConfig
) : app.chat.ui.PluginHost {

    companion object {
        // Key under which the plugin's single web view is stored
        private const val DEFAULT_VALUE = "default"
    }

    override val pluginId: String
        get() = id

    val isHostMode: Boolean
        get() = isHost

    /**
     * Holds the WebViewHost under DEFAULT_VALUE; sendMessage and closePlugin reach it through
     * null-safe calls, so they skip the view when no entry is stored.
     */
    private val messageBus = SynchronizedStore()

    /**
     * Both providers stay null until their attach method runs and are nulled again by
     * resetProviders; every use goes through a safe call, so events before attachment are dropped.
     */
    private var fileProvider: PluginCallbacks? = null
    private var meetingHost: PluginHost? = null

    /**
     * Each callback launches on scope, so the listener returns at once and the provider call runs
     * asynchronously.
     */
    private val webViewCallback = object : WebViewListener {
        override fun onFileChooser() {
            scope.launch {
                fileProvider?.onHostReady(this@MeetingPlugin)
            }
        }

        override fun onMessage(message: JsonObject) {
            scope.launch {
                meetingHost?.onPluginEvent(id, IncomingSocketMessage(message))
            }
        }
    }

    // Creates, configures and caches the web view on first access
    val webView: WebView
        get() =
            messageBus.lookupOrExecute(DEFAULT_VALUE, {
                // The host is configured, stored and then read back, so the getter returns the
                // stored instance typed as WebViewHost.
                val webViewHost = webViewProvider.state
                TelemetryLogger.info("DytePlugin::setPlugin::${name}::${config.accessControl}")
                webViewHost.setCallback(this)
                webViewHost.addListener(webViewCallback)
                // Only loads a page when the model has a local URL; otherwise the view is wired up
                // but left unloaded.
                pluginModel.localUrl?.let { url -> webViewHost.loadUrl(url) }
                messageBus.put2(DEFAULT_VALUE, webViewHost)
                messageBus.lookupOrThrow<WebViewHost>(DEFAULT_VALUE)
            }).webView

    override fun attachFileProvider(fileProvider: PluginCallbacks) {
        // runBlocking waits for the assignment on the scope's context, so the provider is set by
        // the time this returns.
        runBlocking(scope.coroutineContext) { this@MeetingPlugin.fileProvider = fileProvider }
    }

    fun loadSession() {
        scope.launch {
            meetingHost?.activatePlugin(id,isHostMode)
        }
    }

    override fun attachHostMeeting(hostMeeting: PluginHost) {
        runBlocking(scope.coroutineContext) {
            meetingHost = hostMeeting
        }
    }

    override fun sendMessage(message: IncomingSocketMessage) {
        // Runs on Main because postMessage touches the web view.
        scope.launch(Dispatchers.Main) {
            messageBus.lookupAs<WebViewHost>(DEFAULT_VALUE)?.postMessage(message.data)
        }
    }

    private fun resetState() {
        messageBus.remove(DEFAULT_VALUE)
    }

    // Disables the plugin locally, blanks and releases the web view, then drops it from the store
    override suspend fun closePlugin(): Result<*> = withContext(scope.coroutineContext) {
        // Disabling happens first and its result is what the method returns, regardless of the
        // cleanup that follows.
        val disableResult = pluginModel.disableLocal()
        // Only the blank-page load is switched to Main; clearing the listener and removing the
        // store entry run back on the scope's context.
        withContext(Dispatchers.Main) {
            messageBus.lookupAs<WebViewHost>(DEFAULT_VALUE)?.loadUrl("about:blank")
        }
        messageBus.lookupAs<WebViewHost>(DEFAULT_VALUE)?.clearListener()
        resetState()
        disableResult
    }

    /**
     * Asks the attached meeting host to deactivate this plugin by id; with no host attached
     * nothing happens.
     */
    fun fetchHostState() {
        scope.launch {
            meetingHost?.deactivatePlugin(id)
        }
    }

    /**
     * Blocks the caller until localId has been read on the scope's context.
     */
    override fun fetchFileName(): String? = runBlocking {
        withContext(scope.coroutineContext) {
            pluginModel.localId
        }
    }

    override suspend fun loadFileInfo(fileId:String): Result<*> =
        withContext(scope.coroutineContext) {
            pluginModel.enableLocal(fileId)
        }

    override suspend fun resetProviders() {
        withContext(scope.coroutineContext) {
            meetingHost = null
            fileProvider = null
        }
    }

    /**
     * Blocks the caller until localEnabled has been read on the scope's context.
     */
    override fun isReady(): Boolean = runBlocking {
       withContext(scope.coroutineContext) { pluginModel.localEnabled }
    }

    fun dispatchEvent(eventName: String, payload: Any?) {
        scope.launch {
            // formatSendData can return null, in which case the coroutine ends without sending
            // anything.
            pluginModel.formatSendData(eventName, payload)?.let { message ->
                sendMessage(message)
            }?: return@launch
        }
    }

}
