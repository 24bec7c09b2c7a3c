/*
 * Bundles three optional StreamPermission messages, for video, audio and screenshare, and converts
 * them to and from protobuf bytes via the companion ADAPTER. All three share one nested type and
 * adapter, so only the tag numbers 1, 2 and 3 tell them apart on the wire. Decoding keeps other
 * tags as unknownFields, and both encode paths write them back, so unrecognised data survives a
 * round trip. equals, hashCode and toString cover the same fields plus those bytes.
 */
package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * Any of the three streams may be null, meaning it is not sent; the values are fixed once
 * constructed.
 */
class MediaPermissionUpdate(
    video: StreamPermission?,
    audio: StreamPermission?,
    screenshare: StreamPermission?,
    unknownFields: ByteString
) : Message<MediaPermissionUpdate, Nothing>(
    ADAPTER, unknownFields
) {
    /**
     * Always throws; create changed values through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    val video: StreamPermission? = video

    val audio: StreamPermission? = audio

    val screenshare: StreamPermission? = screenshare

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is MediaPermissionUpdate) return false
        // unknownFields take part, so otherwise matching updates with different unrecognised bytes
        // are unequal.
        if (unknownFields != other.unknownFields) return false
        if (video != other.video) return false
        if (audio != other.audio) return false
        if (screenshare != other.screenshare) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode caches the hash with 0 meaning "not computed"; a real hash of 0 only costs a
        // recomputation.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Fields are folded in the fixed order video, audio, screenshare; a null field
            // contributes 0, so at that step result simply becomes result * 37.
            result = result * 37 + (video?.hashCode() ?: 0)
            result = result * 37 + (audio?.hashCode() ?: 0)
            result = result * 37 + (screenshare?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null streams are omitted; for example, a value with only audio set prints
        // MediaPermissionUpdate{audio=...}.
        if (video != null) result += ("video=" + video)
        if (audio != null) result += ("audio=" + audio)
        if (screenshare != null) result += ("screenshare=" + screenshare)
        return result.joinToString(prefix = "MediaPermissionUpdate{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<MediaPermissionUpdate> = object : ProtoAdapter<MediaPermissionUpdate>(
            FieldEncoding.LENGTH_DELIMITED,
            MediaPermissionUpdate::class,
            "type.googleapis.com/socket.preset.MediaPermissionUpdate",
            Syntax.PROTO_3,
            null,
            "socket/preset.proto"
        ) {
            // Each present stream is passed through StreamPermission's own redact and the unknown
            // bytes are cleared; null streams stay null.
            override fun redact(value: MediaPermissionUpdate): MediaPermissionUpdate = MediaPermissionUpdate(value.video?.let(StreamPermission.ADAPTER::redact), value.audio?.let(StreamPermission.ADAPTER::redact), value.screenshare?.let(StreamPermission.ADAPTER::redact), ByteString.EMPTY)

            // Each present stream adds its one-byte tag key, a length prefix and the nested
            // message size; null streams add 0.
            override fun encodedSize(value: MediaPermissionUpdate): Int {
                var size = value.unknownFields.size
                size += StreamPermission.ADAPTER.encodedSizeWithTag(1, value.video)
                size += StreamPermission.ADAPTER.encodedSizeWithTag(2, value.audio)
                size += StreamPermission.ADAPTER.encodedSizeWithTag(3, value.screenshare)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MediaPermissionUpdate) {
                StreamPermission.ADAPTER.encodeWithTag(writer, 1, value.video)
                StreamPermission.ADAPTER.encodeWithTag(writer, 2, value.audio)
                StreamPermission.ADAPTER.encodeWithTag(writer, 3, value.screenshare)
                writer.writeBytes(value.unknownFields)
            }

            // Reverse writing fills from the end, so tags are written 3, 2, 1 after the unknown
            // bytes to end up in the forward order.
            override fun encode(writer: ReverseProtoWriter, value: MediaPermissionUpdate) {
                writer.writeBytes(value.unknownFields)
                StreamPermission.ADAPTER.encodeWithTag(writer, 3, value.screenshare)
                StreamPermission.ADAPTER.encodeWithTag(writer, 2, value.audio)
                StreamPermission.ADAPTER.encodeWithTag(writer, 1, value.video)
            }

            override fun decode(reader: ProtoReader): MediaPermissionUpdate {
                var video: StreamPermission? = null
                var audio: StreamPermission? = null
                var screenshare: StreamPermission? = null
                // The token from beginMessage() bounds this nested message and must be passed to
                // endMessageAndGetUnknownFields to finish it.
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // Swapping these tag numbers would silently swap which stream lands in
                        // video, audio or screenshare, since all three decode with the same
                        // adapter; a repeated tag replaces the earlier stream.
                        1 -> video = StreamPermission.ADAPTER.decode(reader)
                        2 -> audio = StreamPermission.ADAPTER.decode(reader)
                        3 -> screenshare = StreamPermission.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return MediaPermissionUpdate(
                    video = video,
                    audio = audio,
                    screenshare = screenshare,
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }
        }
    }
}
