/*
 * ConsumerState carries a consumer id with an optional nested ProducerState and ProducerTrack, and
 * its companion ADAPTER converts it to and from protobuf bytes. Each nested value is sized,
 * written and read by its own ADAPTER, so this adapter only places tags 1 to 3 around them.
 * encodedSize and both encode overloads apply the same presence checks. decode starts from the
 * defaults, overwrites them tag by tag and keeps unrecognised tags for encode to write back.
 */
package media

import com.squareup.wire.internal.sanitize
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * Every argument is required, so pass ByteString.EMPTY for unknownFields when building a fresh
 * value.
 */
class ConsumerState(
    public val consumer_id: String,
    public val producer_state: ProducerState?,
    public val producer_track: ProducerTrack?,
    unknownFields: ByteString,
) : Message<ConsumerState, Nothing>(ADAPTER, unknownFields) {
  /**
   * Unlike in Codec, this method is visible from Kotlin, but calling it always throws an
   * AssertionError.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    /**
     * Nested messages are compared with their own equals, and a difference in unknown bytes alone
     * makes two states unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumerState) return false
        if (unknownFields != other.unknownFields) return false
        if (consumer_id != other.consumer_id) return false
        if (producer_state != other.producer_state) return false
        if (producer_track != other.producer_track) return false
        return true
    }

    /**
     * The hash is cached in the inherited hashCode field. A computed value of 0 is not kept, so it
     * is recomputed on each call.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + consumer_id.hashCode()
            result = result * 37 + (producer_state?.hashCode() ?: 0)
            result = result * 37 + (producer_track?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """consumer_id=${sanitize(consumer_id)}"""
        if (producer_state != null) result += """producer_state=$producer_state"""
        if (producer_track != null) result += """producer_track=$producer_track"""
        return result.joinToString(prefix = "ConsumerState{", separator = ", ", postfix = "}")
    }

    public companion object {
        public val ADAPTER: ProtoAdapter<ConsumerState> = object : ProtoAdapter<ConsumerState>(
            FieldEncoding.LENGTH_DELIMITED, 
            ConsumerState::class, 
            "type.googleapis.com/media.ConsumerState", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            // Nested sizes from encodedSizeWithTag include the tag and the length prefix, so the
            // total matches what encode writes. A change to any presence check here must also be
            // made in both encode overloads.
            override fun encodedSize(value: ConsumerState): Int {
                var size = value.unknownFields.size
                // An empty consumer_id is not written, so decoding returns "" both for an empty id
                // and for a missing one.
                if (value.consumer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
                    value.consumer_id)
                // A nested message that is present but empty is still written as its tag plus a
                // zero length, so it decodes as non-null.
                if (value.producer_state != null) size +=
                        ProducerState.ADAPTER.encodedSizeWithTag(2, value.producer_state)
                if (value.producer_track != null) size +=
                        ProducerTrack.ADAPTER.encodedSizeWithTag(3, value.producer_track)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ConsumerState) {
                if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                    value.consumer_id)
                if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2,
                    value.producer_state)
                if (value.producer_track != null) ProducerTrack.ADAPTER.encodeWithTag(writer, 3,
                    value.producer_track)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer takes the fields from the last tag to the first.
            override fun encode(writer: ReverseProtoWriter, value: ConsumerState) {
                // Writing the unknown bytes first makes them come out last, so both encoders
                // produce identical bytes.
                writer.writeBytes(value.unknownFields)
                if (value.producer_track != null) ProducerTrack.ADAPTER.encodeWithTag(writer, 3,
                    value.producer_track)
                if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2,
                    value.producer_state)
                if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                    value.consumer_id)
            }
            // Redaction keeps all three fields and passes the nested states through unchanged. It
            // only drops the preserved unknown bytes.
            override fun redact(value: ConsumerState): ConsumerState = ConsumerState(value.consumer_id, value.producer_state, value.producer_track, ByteString.EMPTY)

            override fun decode(reader: ProtoReader): ConsumerState {
                var consumer_id: String = ""
                var producer_state: ProducerState? = null
                var producer_track: ProducerTrack? = null
                // Each matched tag replaces the local, so a repeated tag keeps its last value. A
                // repeated nested message is replaced, not merged.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> consumer_id = ProtoAdapter.STRING.decode(reader)
                        2 -> producer_state = ProducerState.ADAPTER.decode(reader)
                        3 -> producer_track = ProducerTrack.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ConsumerState(
                    consumer_id = consumer_id,
                    producer_state = producer_state,
                    producer_track = producer_track,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
