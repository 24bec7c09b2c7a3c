/*
 * Groups event entries into one serializable batch under a fixed serial name.
 */
package app.callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.events.EventChunk")
class EventChunk(val entries: MutableList<EventEntry>)
