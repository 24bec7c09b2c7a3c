package plugin

import kotlinx.serialization.json.JsonObject

/**
 * One message for a plugin's web view; [a] gives the text posted to the page.
 */
class IncomingSocketMessage(val payload: JsonObject) {
    fun a(): String = payload.toString()
}
