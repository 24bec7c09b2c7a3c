/*
 * PeerFlags is a proto3 message of three fields, two strings and a flag, nested in Peer at tag 9,
 * with a Wire adapter that sizes, encodes, decodes and redacts it. The constructor has no
 * defaults, so every caller, including decode, must supply all four values. A field at its proto3
 * default (empty string or false) is left off the wire by both encoders and by encodedSize, and
 * decode restores those defaults for missing tags, so an all-default PeerFlags round-trips to an
 * equal value. Unknown tags are kept as raw bytes and written back after the known fields.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PeerFlags(
    presetName: String,
    recorderType: String,
    hiddenParticipant: Boolean,
    unknownFields: ByteString
) : Message<PeerFlags, Nothing>(ADAPTER, unknownFields) {
    val presetName: String = presetName

    val recorderType: String = recorderType

    val hiddenParticipant: Boolean = hiddenParticipant

    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * unknownFields takes part, so pass-through bytes affect equality just as in Peer.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerFlags) return false
        if (unknownFields != other.unknownFields) return false
        if (presetName != other.presetName) return false
        if (recorderType != other.recorderType) return false
        if (hiddenParticipant != other.hiddenParticipant) return false
        return true
    }

    override fun hashCode(): Int {
        // Cached in Message's hashCode slot, where 0 means not yet computed; otherwise it is the
        // same 37-multiplier chain as Peer.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + presetName.hashCode()
            result = result * 37 + recorderType.hashCode()
            result = result * 37 + hiddenParticipant.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // All three fields print even at their defaults, since none of them is nullable.
        result += """preset_name=${sanitize(presetName)}"""
        result += """recorder_type=${sanitize(recorderType)}"""
        result += """hidden_participant=$hiddenParticipant"""
        return result.joinToString(prefix = "PeerFlags{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<PeerFlags> = object : ProtoAdapter<PeerFlags>(
            FieldEncoding.LENGTH_DELIMITED,
            PeerFlags::class,
            "type.googleapis.com/socket.room.PeerFlags",
            Syntax.PROTO_3,
            null,
            "socket/room.proto"
        ) {
            // Example: presetName "host" takes 1 tag byte, 1 length byte and 4 data bytes, 6 in
            // total, and hiddenParticipant true adds 2; empty strings, false and no unknown fields
            // size to 0.
            override fun encodedSize(value: PeerFlags): Int {
                var size = value.unknownFields.size
                if (value.presetName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
                        value.presetName)
                if (value.recorderType != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
                        value.recorderType)
                if (value.hiddenParticipant != false) size +=
                        ProtoAdapter.BOOL.encodedSizeWithTag(3, value.hiddenParticipant)
                return size
            }

            // Writes tags 1, 2 and 3 in order, then the unknown bytes; the skip rules must match
            // encodedSize, or the length prefix Peer writes before this message will be wrong.
            override fun encode(writer: ProtoWriter, value: PeerFlags) {
                if (value.presetName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                        value.presetName)
                if (value.recorderType != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
                        value.recorderType)
                if (value.hiddenParticipant != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3,
                        value.hiddenParticipant)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds from the end, so fields go in the opposite order to give
            // the same layout as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: PeerFlags) {
                writer.writeBytes(value.unknownFields)
                if (value.hiddenParticipant != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3,
                        value.hiddenParticipant)
                if (value.recorderType != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
                        value.recorderType)
                if (value.presetName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                        value.presetName)
            }

            // A repeated tag overwrites the earlier value, and any tag other than 1 to 3 goes to
            // unknownFields through readUnknownField.
            override fun decode(reader: ProtoReader): PeerFlags {
                var presetName: String = ""
                var recorderType: String = ""
                var hiddenParticipant: Boolean = false
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> presetName = ProtoAdapter.STRING.decode(reader)
                        2 -> recorderType = ProtoAdapter.STRING.decode(reader)
                        3 -> hiddenParticipant = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PeerFlags(
                    presetName = presetName,
                    recorderType = recorderType,
                    hiddenParticipant = hiddenParticipant,
                    unknownFields = unknownFields
                )
            }

            // Copies all three fields as they are and drops the unknown bytes; Peer's redact calls
            // this for its nested flags.
            override fun redact(value: PeerFlags): PeerFlags = PeerFlags(
                presetName = value.presetName,
                recorderType = value.recorderType,
                hiddenParticipant = value.hiddenParticipant,
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
