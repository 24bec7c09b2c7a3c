/*
 * Writes an EventType as the lowercase form of its enum name and reads it back by uppercasing
 * before valueOf. Locale.ROOT keeps the case mapping the same under any default locale.
 */
package app.callstats

import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object EventTypeSerializer : KSerializer<EventType> {
    override fun deserialize(decoder: Decoder): EventType {
        // A string that matches no constant makes valueOf throw IllegalArgumentException.
        return EventType.valueOf(decoder.decodeString().uppercase(Locale.ROOT))
    }

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("event", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: EventType) {
        encoder.encodeString(value.name.lowercase(Locale.ROOT))
    }
}
