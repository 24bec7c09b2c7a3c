// Stands in for kotlinx.serialization's JsonElement under its shortened name (vp.JsonElement2), handed on to the
// real one: the plugin store's payloads (app/plugin).
package vp

typealias JsonElement2 = kotlinx.serialization.json.JsonElement
