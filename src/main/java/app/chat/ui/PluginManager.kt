/*
 * Exposes a plugin controller as a session: runSession initializes plugins on the scope's context
 * and then cancels the scope, and the two fetch methods block the caller while they read plugin
 * lists on that scope's context.
 */
package app.chat.ui

import core.SessionBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import plugin.PluginManager as PluginsController

class PluginManager(val pluginsController: PluginsController, private val scope: CoroutineScope):SessionBase<Unit>() {
     /** Initializes the plugins on the scope's context, then cancels the scope. */
     suspend fun runSession(){
         withContext(scope.coroutineContext){
             pluginsController.initializePlugins()
         }
         scope.cancel()
    }

    fun fetchPolls(): List<Any> = runBlocking {
        // Removing the scope's Job means these reads do not stop when runSession has cancelled the
        // scope.
        withContext(scope.coroutineContext.minusKey(Job)) { pluginsController.getActivePlugins() }
    }


    fun fetchPollResults(): List<Any> = runBlocking {
        withContext(scope.coroutineContext.minusKey(Job)) { pluginsController.getPlugins() }
    }
}
