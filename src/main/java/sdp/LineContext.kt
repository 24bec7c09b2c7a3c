/*
 * Holds one SDP line's content, its matched grammar rule and the JSON object being built.
 */
package sdp

import kotlinx.serialization.json.JsonObject

class LineContext (
	val obj : SdpObject,
	var location: JsonObject,
	val content : String
)
