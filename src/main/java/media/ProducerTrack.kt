/*
 * Holds the three string ids that tie a track to its producer and stream, as a proto3 message with
 * a Wire adapter that sizes, writes and reads it. Each id is left out of the output when it is
 * empty, and decode turns an absent id back into an empty string, so a missing id and an empty one
 * read back the same. Tags the adapter does not know are kept in unknownFields and written after
 * the known fields.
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

class ProducerTrack(
    val trackId: String,
    val producerId: String,
    val streamId: String,
    unknownFields: ByteString
) : Message<ProducerTrack, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerTrack) return false
        // Unknown bytes count toward equality, so two tracks with the same ids but different
        // unrecognised fields are not equal.
        if (unknownFields != other.unknownFields) return false
        if (trackId != other.trackId) return false
        if (producerId != other.producerId) return false
        if (streamId != other.streamId) return false
        return true
    }

    override fun hashCode(): Int {
        // Zero marks the cached hash as not yet computed, so the hash is built and stored on first
        // use, and a result that happens to be 0 is rebuilt on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + trackId.hashCode()
            result = result * 37 + producerId.hashCode()
            result = result * 37 + streamId.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // All three ids are printed through sanitize, even when they are empty.
        result += """track_id=${sanitize(trackId)}"""
        result += """producer_id=${sanitize(producerId)}"""
        result += """stream_id=${sanitize(streamId)}"""
        return result.joinToString(prefix = "ProducerTrack{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<ProducerTrack> = object : ProtoAdapter<ProducerTrack>(
            FieldEncoding.LENGTH_DELIMITED, 
            ProducerTrack::class, 
            "type.googleapis.com/media.ProducerTrack", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            // These three checks must match both encode methods, because a parent uses this count
            // as the length prefix. Example: trackId "t1", the other ids empty and no unknown
            // fields gives 1 key byte + 1 length byte + 2 data bytes = 4.
            override fun encodedSize(value: ProducerTrack): Int {
                var size = value.unknownFields.size
                if (value.trackId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.trackId)
                if (value.producerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.producerId)
                if (value.streamId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.streamId)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ProducerTrack) {
                if (value.trackId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.trackId)
                if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producerId)
                if (value.streamId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.streamId)
                writer.writeBytes(value.unknownFields)
            }

            // Written back to front, so the finished bytes hold tags 1, 2 and 3 in order, followed
            // by unknownFields, the same as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: ProducerTrack) {
                writer.writeBytes(value.unknownFields)
                if (value.streamId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.streamId)
                if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producerId)
                if (value.trackId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.trackId)
            }

            // Every id is kept as it is, and only unknownFields is dropped.
            override fun redact(value: ProducerTrack): ProducerTrack = ProducerTrack(value.trackId, value.producerId, value.streamId, ByteString.EMPTY)

            override fun decode(reader: ProtoReader): ProducerTrack {
                var trackId: String = ""
                var producerId: String = ""
                var streamId: String = ""
                
                // The token ties this read to endMessageAndGetUnknownFields, which returns
                // whatever readUnknownField buffered. A repeated tag overwrites the earlier value.
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> trackId = ProtoAdapter.STRING.decode(reader)
                        2 -> producerId = ProtoAdapter.STRING.decode(reader)
                        3 -> streamId = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                val unknownFields = reader.endMessageAndGetUnknownFields(token)
                return ProducerTrack(trackId, producerId, streamId, unknownFields)
            }
        }

        private const val serialVersionUID: Long = 0L
    }
}
