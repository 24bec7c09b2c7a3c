// Stands in for kotlinx.serialization's JsonElement and JsonObject under their shortened names (vp.JsonElement2,
// vp.JsonObject2), handed on to the real ones: the plugin store's payloads (app/plugin), a plugin page's messages.
package vp

typealias JsonElement2 = kotlinx.serialization.json.JsonElement
typealias JsonObject2 = kotlinx.serialization.json.JsonObject
