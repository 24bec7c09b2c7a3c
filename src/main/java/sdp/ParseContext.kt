/*
 * Carries a rule's regex matches, the output JSON object, an optional single target key and the
 * field specs for filling values.
 */
package sdp

import kotlinx.serialization.json.JsonObject

class ParseContext (
    val match: Sequence<MatchResult>,
    var location: JsonObject,
    val text: String?,
    val tokens: List<SdpField>?,
)
