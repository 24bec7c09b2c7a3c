/*
 * Peer is an immutable proto3 message describing one room participant, paired with a Wire
 * ProtoAdapter that sizes, writes, reads and redacts it. Decoding fills tags 1 to 9, using
 * StageType.ADAPTER for tag 4 and PeerFlags.ADAPTER for tag 9, and keeps unrecognized tags as raw
 * unknownFields bytes so re-encoding passes them through. encodedSize and both encode paths apply
 * the same skip rules, and they must stay in step, or the length prefix written for an embedded
 * Peer will not match its bytes. equals and hashCode cover every field plus unknownFields.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every argument defaults to its proto3 empty value (empty string, false or null), so callers pass
 * only what they set; unknownFields defaults to empty, so nothing extra is re-emitted.
 */
class Peer(
    peerId: String = "",
    userId: String = "",
    displayName: String = "",
    stageType: StageType? = null,
    customParticipantId: String? = null,
    presetId: String? = null,
    displayPictureUrl: String? = null,
    waitlisted: Boolean = false,
    flags: PeerFlags? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Peer, Nothing>(ADAPTER, unknownFields) {
    val peerId: String = peerId

    val userId: String = userId

    val displayName: String = displayName

    /**
     * Null means tag 4 is absent; any non-null value, including the enum's zero constant, is
     * written on encode.
     */
    val stageType: StageType? = stageType

    /**
     * This and the next two strings are nullable, so null (tag not written) is kept distinct from
     * an empty string (tag written with zero length).
     */
    val customParticipantId: String? = customParticipantId

    val presetId: String? = presetId

    val displayPictureUrl: String? = displayPictureUrl

    val waitlisted: Boolean = waitlisted

    /**
     * Written only when non-null; redact swaps it for its own redacted copy.
     */
    val flags: PeerFlags? = flags

    /**
     * The builder type is Nothing, so there is no builder: calling this throws, and a changed Peer
     * must be built through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * unknownFields is compared first, so two peers with equal known fields but different
     * pass-through bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Peer) return false
        if (unknownFields != other.unknownFields) return false
        if (peerId != other.peerId) return false
        if (userId != other.userId) return false
        if (displayName != other.displayName) return false
        if (stageType != other.stageType) return false
        if (customParticipantId != other.customParticipantId) return false
        if (presetId != other.presetId) return false
        if (displayPictureUrl != other.displayPictureUrl) return false
        if (waitlisted != other.waitlisted) return false
        if (flags != other.flags) return false
        return true
    }

    override fun hashCode(): Int {
        // Message keeps the cached hash in super.hashCode, where 0 means not yet computed; a hash
        // that really comes out as 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0,
            // so reordering these lines changes every hash.
            result = result * 37 + peerId.hashCode()
            result = result * 37 + userId.hashCode()
            result = result * 37 + displayName.hashCode()
            result = result * 37 + (stageType?.hashCode() ?: 0)
            result = result * 37 + (customParticipantId?.hashCode() ?: 0)
            result = result * 37 + (presetId?.hashCode() ?: 0)
            result = result * 37 + (displayPictureUrl?.hashCode() ?: 0)
            result = result * 37 + waitlisted.hashCode()
            result = result * 37 + (flags?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The three id strings and waitlisted are always listed, even when empty or false, while
        // nullable fields appear only when non-null; sanitize is applied to each string before it
        // is embedded.
        result += """peer_id=${sanitize(peerId)}"""
        result += """user_id=${sanitize(userId)}"""
        result += """display_name=${sanitize(displayName)}"""
        if (stageType != null) result += """stage_type=$stageType"""
        if (customParticipantId != null) result +=
                """custom_participant_id=${sanitize(customParticipantId)}"""
        if (presetId != null) result += """preset_id=${sanitize(presetId)}"""
        if (displayPictureUrl != null) result += """display_picture_url=${sanitize(displayPictureUrl)}"""
        result += """waitlisted=$waitlisted"""
        if (flags != null) result += """flags=$flags"""
        return result.joinToString(prefix = "Peer{", separator = ", ", postfix = "}")
    }

    companion object {
        /**
         * LENGTH_DELIMITED because a Peer is embedded in other messages as a length-prefixed
         * field, as PeerInfoResponse does at tag 1; the type URL and proto path identify the
         * schema type.
         */
        val ADAPTER: ProtoAdapter<Peer> = object : ProtoAdapter<Peer>(
            FieldEncoding.LENGTH_DELIMITED,
            Peer::class,
            "type.googleapis.com/socket.room.Peer",
            Syntax.PROTO_3,
            null,
            "socket/room.proto"
        ) {
            // Starts from the raw unknownFields length and adds what encode would write; for
            // example, peerId "abc" costs 5 bytes (one tag byte, one length byte, three data
            // bytes), and waitlisted true adds 2.
            override fun encodedSize(value: Peer): Int {
                var size = value.unknownFields.size
                if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
                        value.peerId)
                if (value.userId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
                        value.userId)
                if (value.displayName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
                        value.displayName)
                // There is no null check here: encodedSizeWithTag gives 0 for a null value, and
                // the matching encodeWithTag calls write nothing for null.
                size += StageType.ADAPTER.encodedSizeWithTag(4, value.stageType)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.customParticipantId)
                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.presetId)
                size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.displayPictureUrl)
                // The proto3 default false is left off the wire, and decode restores it, since its
                // local starts at false.
                if (value.waitlisted != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(8,
                        value.waitlisted)
                if (value.flags != null) size += PeerFlags.ADAPTER.encodedSizeWithTag(9, value.flags)
                return size
            }

            // Writes fields in ascending tag order and the unknown bytes last, so a decoded and
            // re-encoded Peer keeps its unknown tags after the known ones.
            override fun encode(writer: ProtoWriter, value: Peer) {
                if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
                if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId)
                if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
                        value.displayName)
                StageType.ADAPTER.encodeWithTag(writer, 4, value.stageType)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.customParticipantId)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.presetId)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.displayPictureUrl)
                if (value.waitlisted != false) ProtoAdapter.BOOL.encodeWithTag(writer, 8,
                        value.waitlisted)
                if (value.flags != null) PeerFlags.ADAPTER.encodeWithTag(writer, 9, value.flags)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end, so the steps run in the opposite
            // order to produce the same byte layout as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: Peer) {
                writer.writeBytes(value.unknownFields)
                if (value.flags != null) PeerFlags.ADAPTER.encodeWithTag(writer, 9, value.flags)
                if (value.waitlisted != false) ProtoAdapter.BOOL.encodeWithTag(writer, 8,
                        value.waitlisted)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.displayPictureUrl)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.presetId)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.customParticipantId)
                StageType.ADAPTER.encodeWithTag(writer, 4, value.stageType)
                if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
                        value.displayName)
                if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId)
                if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
            }

            // Locals start at proto3 defaults, so any tag missing from the input leaves its
            // default, and a repeated tag overwrites the earlier value (the last one wins, with no
            // merging for flags).
            override fun decode(reader: ProtoReader): Peer {
                var peerId: String = ""
                var userId: String = ""
                var displayName: String = ""
                var stageType: StageType? = null
                var customParticipantId: String? = null
                var presetId: String? = null
                var displayPictureUrl: String? = null
                var waitlisted: Boolean = false
                var flags: PeerFlags? = null
                // forEachTag runs the lambda once per tag and returns the bytes collected by
                // readUnknownField and addUnknownField, which become unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> peerId = ProtoAdapter.STRING.decode(reader)
                        2 -> userId = ProtoAdapter.STRING.decode(reader)
                        3 -> displayName = ProtoAdapter.STRING.decode(reader)
                        // A number that StageType does not know raises
                        // EnumConstantNotFoundException; it is kept as a varint unknown field
                        // instead of failing the whole Peer, and stageType keeps its prior value
                        // (null if not seen before).
                        4 -> try {
                            stageType = StageType.ADAPTER.decode(reader)
                        } catch (e: EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT,
                                    e.value.toLong())
                        }
                        5 -> customParticipantId = ProtoAdapter.STRING.decode(reader)
                        6 -> presetId = ProtoAdapter.STRING.decode(reader)
                        7 -> displayPictureUrl = ProtoAdapter.STRING.decode(reader)
                        8 -> waitlisted = ProtoAdapter.BOOL.decode(reader)
                        9 -> flags = PeerFlags.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Peer(
                    peerId = peerId,
                    userId = userId,
                    displayName = displayName,
                    stageType = stageType,
                    customParticipantId = customParticipantId,
                    presetId = presetId,
                    displayPictureUrl = displayPictureUrl,
                    waitlisted = waitlisted,
                    flags = flags,
                    unknownFields = unknownFields
                )
            }

            // None of the fields is marked redacted, so each is copied unchanged; the nested flags
            // are redacted through PeerFlags.ADAPTER, and unknownFields are dropped.
            override fun redact(value: Peer): Peer = Peer(
                peerId = value.peerId,
                userId = value.userId,
                displayName = value.displayName,
                stageType = value.stageType,
                customParticipantId = value.customParticipantId,
                presetId = value.presetId,
                displayPictureUrl = value.displayPictureUrl,
                waitlisted = value.waitlisted,
                flags = value.flags?.let(PeerFlags.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Fixes the Java serialization version of the message class.
         */
        private const val serialVersionUID: Long = 0L
    }
}
