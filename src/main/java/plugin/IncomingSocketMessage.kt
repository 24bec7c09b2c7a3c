package plugin

import kotlinx.serialization.json.JsonObject

/**
 * One message between a plugin's web view and the meeting: its JSON object ([data]).
 */
class IncomingSocketMessage(val data: JsonObject)
