/*
 * Encodes a MediaDirection as a plain string and decodes it back, with both lookups done through
 * MediaDirection's companion maps.
 */
package app.rtp2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object MediaDirectionSerializer : KSerializer<MediaDirection> {
	/**
	 * Reusing the String descriptor makes the schema a primitive string rather than an enum.
	 */
	override val descriptor = String.serializer().descriptor

	override fun deserialize(input: Decoder): MediaDirection {
		val data = input.decodeString()
		return MediaDirection.fromSerialName(data)
	}

	override fun serialize(output: Encoder, obj: MediaDirection) {
		val data = MediaDirection.toSerialName(obj)
		output.encodeString(data)
	}
}
