// kotlinx.serialization's JSON types under the meeting kit's shortened names: vp.a_2 is Json, vp.w_2 is JsonElement.
package vp

typealias a_2 = kotlinx.serialization.json.Json
typealias w_2 = kotlinx.serialization.json.JsonElement
