/*
 * Holds one chat message as an immutable value and converts it to and from protobuf bytes through
 * the Wire library. Most fields follow proto3 rules: a string, flag or number equal to its default
 * is left off the wire. The timestamp, millisecond and channel fields are nullable and are written
 * whenever they are set, so their presence survives a round trip. Encoding walks the fields in tag
 * order, and decoding fills local defaults and overwrites them as tags arrive. Tags outside 1 to
 * 14 are kept as unknown bytes and written back after the known ones.
 */
package chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString
import java.time.Instant

/**
 * Built directly, because no builder exists. unknownFields must contain bytes already in protobuf
 * form, since encode copies them verbatim into the output.
 */
class ChatMessage(
    chatId: String,
    peerId: String,
    userId: String,
    displayName: String,
    pinned: Boolean,
    isEdited: Boolean,
    payloadType: Int,
    payload: String,
    obsoleteCreatedAt: Instant?,
    targetUserIds: List<String>,
    createdAt: Long,
    createdAtMs: Long?,
    channelId: String?,
    channelIndex: String?,
    unknownFields: ByteString,
) : Message<ChatMessage, Nothing>(ADAPTER, unknownFields) {
    val chatId: String = chatId

    val peerId: String = peerId

    val userId: String = userId

    val displayName: String = displayName

    /**
     * Left off the wire when false, so false and "never sent" look the same after decoding.
     */
    val pinned: Boolean = pinned

    val isEdited: Boolean = isEdited

    /**
     * An Int encoded as INT32, and omitted when 0. A negative value still encodes, costing ten
     * bytes as a varint.
     */
    val payloadType: Int = payloadType

    val payload: String = payload

    /**
     * Encoded by Wire's INSTANT adapter, which writes a protobuf Timestamp message under tag 9;
     * null means the tag is absent.
     */
    val obsoleteCreatedAt: Instant? = obsoleteCreatedAt

    val targetUserIds: List<String> = immutableCopyOf("target_user_ids", targetUserIds)

    /**
     * A non-null Long that is skipped when 0. After decoding, a message that never carried tag 11
     * reads as 0 here.
     */
    val createdAt: Long = createdAt

    /**
     * Nullable, so presence is tracked. A createdAtMs of 0 is written as tag 12 with value 0 and
     * decodes back as 0, while null writes nothing and decodes as null. createdAt cannot make that
     * distinction.
     */
    val createdAtMs: Long? = createdAtMs

    /**
     * Like channelIndex, null is omitted and any non-null string, including an empty one, is
     * encoded.
     */
    val channelId: String? = channelId

    val channelIndex: String? = channelIndex

    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ChatMessage) return false
        // Unrecognised tags take part in equality before any known field is compared.
        if (unknownFields != other.unknownFields) return false
        return chatId == other.chatId
                && peerId == other.peerId
                && userId == other.userId
                && displayName == other.displayName
                && pinned == other.pinned
                && isEdited == other.isEdited
                && payloadType == other.payloadType
                && payload == other.payload
                && obsoleteCreatedAt == other.obsoleteCreatedAt
                && targetUserIds == other.targetUserIds
                && createdAt == other.createdAt
                && createdAtMs == other.createdAtMs
                && channelId == other.channelId
                && channelIndex == other.channelIndex
    }

    /**
     * Each field is folded in as result * 37 + its hash, starting from the unknown-field hash. The
     * total is cached in the base class unless it comes out as 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + chatId.hashCode()
            result = result * 37 + peerId.hashCode()
            result = result * 37 + userId.hashCode()
            result = result * 37 + displayName.hashCode()
            result = result * 37 + pinned.hashCode()
            result = result * 37 + isEdited.hashCode()
            result = result * 37 + payloadType.hashCode()
            result = result * 37 + payload.hashCode()
            // Null references contribute 0 to the sum.
            result = result * 37 + (obsoleteCreatedAt?.hashCode() ?: 0)
            result = result * 37 + targetUserIds.hashCode()
            result = result * 37 + createdAt.hashCode()
            result = result * 37 + (createdAtMs?.hashCode() ?: 0)
            result = result * 37 + (channelId?.hashCode() ?: 0)
            result = result * 37 + (channelIndex?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """chat_id=${sanitize(chatId)}"""
        result += """peer_id=${sanitize(peerId)}"""
        result += """user_id=${sanitize(userId)}"""
        result += """display_name=${sanitize(displayName)}"""
        result += """pinned=$pinned"""
        result += """is_edited=$isEdited"""
        result += """payload_type=$payloadType"""
        // Strings pass through sanitize so that commas or braces inside them cannot be confused
        // with the separators joinToString adds.
        result += """payload=${sanitize(payload)}"""
        // Optional entries are printed only when present; the non-null scalars are always printed,
        // even at their default.
        if (obsoleteCreatedAt != null) result +=
            """obsolete_created_at=$obsoleteCreatedAt"""
        if (targetUserIds.isNotEmpty()) result += """target_user_ids=${sanitize(targetUserIds)}"""
        result += """created_at=$createdAt"""
        if (createdAtMs != null) result += """created_at_ms=$createdAtMs"""
        if (channelId != null) result += """channel_id=${sanitize(channelId)}"""
        if (channelIndex != null) result += """channel_index=${sanitize(channelIndex)}"""
        return result.joinToString(prefix = "ChatMessage{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        /**
         * The type URL, proto3 syntax and source path are passed through to Wire; no identity
         * value is given.
         */
        val ADAPTER: ProtoAdapter<ChatMessage> = object : ProtoAdapter<ChatMessage>(
            FieldEncoding.LENGTH_DELIMITED, 
            ChatMessage::class, 
            "type.googleapis.com/socket.chat.ChatMessage", 
            Syntax.PROTO_3, 
            null, 
            "socket/chat.proto"
        ) {
            // Sums the per-field costs with the same skip tests used by both encode methods. For
            // example, payloadType 7 costs 1 key byte plus 1 varint byte, which is 2. The nullable
            // fields call the adapters directly, because a null value costs 0.
            override fun encodedSize(value: ChatMessage): Int = run {
                var size = value.unknownFields.size
                if (value.chatId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chatId)
                if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.peerId)
                if (value.userId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.userId)
                if (value.displayName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.displayName)
                if (value.pinned != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.pinned)
                if (value.isEdited != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.isEdited)
                if (value.payloadType != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(7, value.payloadType)
                if (value.payload != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.payload)
                size += ProtoAdapter.INSTANT.encodedSizeWithTag(9, value.obsoleteCreatedAt)
                // A repeated string field, one tag-10 record per element and nothing for an empty
                // list.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(10, value.targetUserIds)
                // A non-zero INT64 costs 1 key byte plus 1 to 10 varint bytes; 1000 takes 2, for a
                // total of 3.
                if (value.createdAt != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(11, value.createdAt)
                size += ProtoAdapter.INT64.encodedSizeWithTag(12, value.createdAtMs)
                size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.channelId)
                size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.channelIndex)
                size
            }

            // Writes tags 1 to 14 in order, then the preserved unknown bytes. Any change to a skip
            // test here must also be made in encodedSize and in the reverse encoder.
            override fun encode(writer: ProtoWriter, value: ChatMessage) {
                if (value.chatId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chatId)
                if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peerId)
                if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.userId)
                if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.displayName)
                if (value.pinned != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.pinned)
                if (value.isEdited != false) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.isEdited)
                if (value.payloadType != 0) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.payloadType)
                if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.payload)
                // A null Instant writes nothing, so no check is needed before this call or the
                // nullable calls below.
                ProtoAdapter.INSTANT.encodeWithTag(writer, 9, value.obsoleteCreatedAt)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 10, value.targetUserIds)
                if (value.createdAt != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 11, value.createdAt)
                ProtoAdapter.INT64.encodeWithTag(writer, 12, value.createdAtMs)
                ProtoAdapter.STRING.encodeWithTag(writer, 13, value.channelId)
                ProtoAdapter.STRING.encodeWithTag(writer, 14, value.channelIndex)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer grows its buffer toward the front, so calls go from the unknown
            // bytes down to tag 1, and the final bytes read in ascending tag order.
            override fun encode(writer: ReverseProtoWriter, value: ChatMessage) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 14, value.channelIndex)
                ProtoAdapter.STRING.encodeWithTag(writer, 13, value.channelId)
                ProtoAdapter.INT64.encodeWithTag(writer, 12, value.createdAtMs)
                if (value.createdAt != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 11, value.createdAt)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 10, value.targetUserIds)
                ProtoAdapter.INSTANT.encodeWithTag(writer, 9, value.obsoleteCreatedAt)
                if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.payload)
                if (value.payloadType != 0) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.payloadType)
                if (value.isEdited != false) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.isEdited)
                if (value.pinned != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.pinned)
                if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.displayName)
                if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.userId)
                if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peerId)
                if (value.chatId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chatId)
            }

            // Each local starts at the value a missing tag should produce: the proto3 default for
            // the plain fields and null for the fields that track presence.
            override fun decode(reader: ProtoReader): ChatMessage {
                var chatId: String = ""
                var peerId: String = ""
                var userId: String = ""
                var displayName: String = ""
                var pinned: Boolean = false
                var isEdited: Boolean = false
                var payloadType: Int = 0
                var payload: String = ""
                var obsoleteCreatedAt: Instant? = null
                val targetUserIds = mutableListOf<String>()
                var createdAt: Long = 0L
                var createdAtMs: Long? = null
                var channelId: String? = null
                var channelIndex: String? = null
                // Reads tag by tag until the message ends. The returned ByteString gathers every
                // field handed to readUnknownField.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> chatId = ProtoAdapter.STRING.decode(reader)
                        2 -> peerId = ProtoAdapter.STRING.decode(reader)
                        3 -> userId = ProtoAdapter.STRING.decode(reader)
                        4 -> displayName = ProtoAdapter.STRING.decode(reader)
                        // A repeated singular tag keeps only its last value.
                        5 -> pinned = ProtoAdapter.BOOL.decode(reader)
                        6 -> isEdited = ProtoAdapter.BOOL.decode(reader)
                        7 -> payloadType = ProtoAdapter.INT32.decode(reader)
                        8 -> payload = ProtoAdapter.STRING.decode(reader)
                        9 -> obsoleteCreatedAt = ProtoAdapter.INSTANT.decode(reader)
                        // Entries accumulate in arrival order; the constructor then takes an
                        // immutable copy.
                        10 -> targetUserIds.add(ProtoAdapter.STRING.decode(reader))
                        11 -> createdAt = ProtoAdapter.INT64.decode(reader)
                        // Once any tag-12 record is seen, the field becomes non-null, even if its
                        // value is 0.
                        12 -> createdAtMs = ProtoAdapter.INT64.decode(reader)
                        13 -> channelId = ProtoAdapter.STRING.decode(reader)
                        14 -> channelIndex = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Named arguments guard against swapping the many same-typed String and Long
                // parameters.
                return ChatMessage(
                    chatId = chatId,
                    peerId = peerId,
                    userId = userId,
                    displayName = displayName,
                    pinned = pinned,
                    isEdited = isEdited,
                    payloadType = payloadType,
                    payload = payload,
                    obsoleteCreatedAt = obsoleteCreatedAt,
                    targetUserIds = targetUserIds,
                    createdAt = createdAt,
                    createdAtMs = createdAtMs,
                    channelId = channelId,
                    channelIndex = channelIndex,
                    unknownFields = unknownFields
                )
            }

            // No known field is cleared, nested or otherwise; the only change is that unknown
            // bytes are dropped, so the redacted copy no longer equals the original when any were
            // present.
            override fun redact(value: ChatMessage): ChatMessage = ChatMessage(
                chatId = value.chatId,
                peerId = value.peerId,
                userId = value.userId,
                displayName = value.displayName,
                pinned = value.pinned,
                isEdited = value.isEdited,
                payloadType = value.payloadType,
                payload = value.payload,
                obsoleteCreatedAt = value.obsoleteCreatedAt,
                targetUserIds = value.targetUserIds,
                createdAt = value.createdAt,
                createdAtMs = value.createdAtMs,
                channelId = value.channelId,
                channelIndex = value.channelIndex,
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
