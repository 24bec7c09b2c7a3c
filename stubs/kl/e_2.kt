// A JSON helper of the meeting kit under its shortened name: the text of an acknowledgement argument
// (a string's own content, any other element as JSON).
package kl

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

object e_2 {
    fun a(element: JsonElement): String =
        if (element is JsonPrimitive && element.isString) element.content else element.toString()
}
