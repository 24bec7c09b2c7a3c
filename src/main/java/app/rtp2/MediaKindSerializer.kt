/*
 * Writes MediaKind as a plain string through MediaKind's name maps, so JSON holds "audio" rather
 * than the enum constant name.
 */
package app.rtp2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object MediaKindSerializer : KSerializer<MediaKind> {

    override val descriptor = String.serializer().descriptor

    override fun serialize(output: Encoder, obj: MediaKind) {
        output.encodeString(MediaKind.toName(obj))
    }

    /**
     * Unknown strings throw from fromName.
     */
    override fun deserialize(input: Decoder): MediaKind = MediaKind.fromName(input.decodeString())
}
