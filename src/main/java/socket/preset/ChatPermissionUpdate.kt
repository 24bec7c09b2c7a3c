/*
 * Holds an immutable pair of optional nested permission messages, public_ and private_, and
 * converts it to and from protobuf bytes through the companion ADAPTER. Decoding reads tags 1 and
 * 2 through the nested adapters and keeps any other field as raw unknownFields bytes. Encoding
 * writes those bytes back after the known fields, so unrecognised data survives a round trip.
 * equals, hashCode and toString cover the same two fields plus unknownFields, and redact rebuilds
 * the value with each nested message redacted and the unknown bytes dropped.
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
 * Either field may be null, meaning it is absent on the wire; the constructor stores them as given
 * and no field can change afterwards.
 */
class ChatPermissionUpdate(
    public_: PublicChatPermission?,
    private_: PrivateChatPermission?,
    unknownFields: ByteString
) : Message<ChatPermissionUpdate, Nothing>(
    ADAPTER, unknownFields
) {
    /**
     * Always throws, so a changed value has to be made by calling the constructor with new field
     * values.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    val public_: PublicChatPermission? = public_

    val private_: PrivateChatPermission? = private_

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ChatPermissionUpdate) return false
        // Unknown bytes count toward equality, so two updates with equal fields but different
        // unrecognised data are not equal.
        if (unknownFields != other.unknownFields) return false
        if (public_ != other.public_) return false
        if (private_ != other.private_) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in super.hashCode, with 0 meaning not yet computed; a value whose real hash is 0
        // is recomputed on every call, which is still correct because the fields never change.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (public_?.hashCode() ?: 0)
            result = result * 37 + (private_?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null fields are left out: with only public_ set the result is
        // ChatPermissionUpdate{public_=...}, and with neither set it is ChatPermissionUpdate{}.
        if (public_ != null) result += ("public_=" + public_)
        if (private_ != null) result += ("private_=" + private_)
        return result.joinToString(prefix = "ChatPermissionUpdate{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<ChatPermissionUpdate> = object : ProtoAdapter<ChatPermissionUpdate>(
            FieldEncoding.LENGTH_DELIMITED,
            ChatPermissionUpdate::class,
            "type.googleapis.com/socket.preset.ChatPermissionUpdate",
            Syntax.PROTO_3,
            null,
            "socket/preset.proto"
        ) {
            override fun redact(value: ChatPermissionUpdate): ChatPermissionUpdate = ChatPermissionUpdate(value.public_?.let(PublicChatPermission.ADAPTER::redact), value.private_?.let(PrivateChatPermission.ADAPTER::redact), ByteString.EMPTY)

            // A null field adds 0 bytes; a present one adds its tag byte, a length prefix and the
            // nested message's own encoded size.
            override fun encodedSize(value: ChatPermissionUpdate): Int {
                var size = value.unknownFields.size
                size += PublicChatPermission.ADAPTER.encodedSizeWithTag(1, value.public_)
                size += PrivateChatPermission.ADAPTER.encodedSizeWithTag(2, value.private_)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ChatPermissionUpdate) {
                PublicChatPermission.ADAPTER.encodeWithTag(writer, 1, value.public_)
                PrivateChatPermission.ADAPTER.encodeWithTag(writer, 2, value.private_)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end, so fields go in reverse order to
            // leave the bytes laid out like the forward encode: tag 1, tag 2, then unknown bytes.
            override fun encode(writer: ReverseProtoWriter, value: ChatPermissionUpdate) {
                writer.writeBytes(value.unknownFields)
                PrivateChatPermission.ADAPTER.encodeWithTag(writer, 2, value.private_)
                PublicChatPermission.ADAPTER.encodeWithTag(writer, 1, value.public_)
            }

            override fun decode(reader: ProtoReader): ChatPermissionUpdate {
                var public_: PublicChatPermission? = null
                var private_: PrivateChatPermission? = null
                // The token from beginMessage() must be handed back to endMessageAndGetUnknownFields, or the
                // message's length bound and skipped fields are lost.
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // If a tag appears more than once, the later decoded message replaces the
                        // earlier one.
                        1 -> public_ = PublicChatPermission.ADAPTER.decode(reader)
                        2 -> private_ = PrivateChatPermission.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ChatPermissionUpdate(
                    public_ = public_,
                    private_ = private_,
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }
        }
    }
}
