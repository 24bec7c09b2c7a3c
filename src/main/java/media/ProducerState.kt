/*
 * Holds one producer's state as an immutable proto3 message and carries the Wire adapter that
 * turns it into bytes and back. To encode, encodedSize gives the byte count and then one of two
 * encode methods writes the fields, either forward or back to front. All three skip the same
 * default values, so they must stay in step. decode reads tags until the message ends and keeps
 * any tag it does not recognise in unknownFields. Equality, hashing and re-encoding all carry
 * those unknown bytes along.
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
 * There is no builder, because newBuilder throws AssertionError, and every constructor argument
 * must be given. A null in appData, producingTransportId or mimeType means the field was absent,
 * and that differs from an empty string, which is still encoded and decoded.
 */
class ProducerState(
    val producerId: String,
    val kind: Direction,
    val pause: Boolean,
    val screenShare: Boolean,
    appData: String?,
    producingTransportId: String?,
    val mimeType: String?,
    unknownFields: ByteString
) : Message<ProducerState, Nothing>(ADAPTER, unknownFields) {
    val appData: String? = appData

    val producingTransportId: String? = producingTransportId

    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * unknownFields is compared first and then every declared field, so two messages with the same
     * known values but different unrecognised bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerState) return false
        if (unknownFields != other.unknownFields) return false
        if (producerId != other.producerId) return false
        if (kind != other.kind) return false
        if (pause != other.pause) return false
        if (screenShare != other.screenShare) return false
        if (appData != other.appData) return false
        if (producingTransportId != other.producingTransportId) return false
        if (mimeType != other.mimeType) return false
        return true
    }

    /**
     * The hash is cached in the base class, where 0 means not yet computed, so a hash that really
     * works out to 0 is recomputed on every call. Each field is folded in as result * 37 plus its
     * hash, and a null optional string adds 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + producerId.hashCode()
            result = result * 37 + kind.hashCode()
            result = result * 37 + pause.hashCode()
            result = result * 37 + screenShare.hashCode()
            result = result * 37 + (appData?.hashCode() ?: 0)
            result = result * 37 + (producingTransportId?.hashCode() ?: 0)
            result = result * 37 + (mimeType?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Strings pass through sanitize. The three nullable strings appear only when non-null, while
     * producer_id, kind, pause and screen_share are always shown, even at their defaults.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """producer_id=${sanitize(producerId)}"""
        result += """kind=$kind"""
        result += """pause=$pause"""
        result += """screen_share=$screenShare"""
        if (appData != null) result += """app_data=${sanitize(appData)}"""
        if (producingTransportId != null) result += """producing_transport_id=${sanitize(producingTransportId)}"""
        if (mimeType != null) result += """mime_type=${sanitize(mimeType)}"""
        return result.joinToString(prefix = "ProducerState{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<ProducerState> = object : ProtoAdapter<ProducerState>(
            FieldEncoding.LENGTH_DELIMITED, 
            ProducerState::class, 
            "type.googleapis.com/media.ProducerState", 
            Syntax.PROTO_3, 
            null, 
            "media/common.proto"
        ) {
            // This must skip exactly the fields that both encode methods skip, because a parent
            // message writes this count as the length prefix. Example: producerId "ab" with
            // everything else at its default and no unknown fields gives 1 key byte + 1 length
            // byte + 2 data bytes = 4.
            override fun encodedSize(value: ProducerState): Int {
                var size = value.unknownFields.size
                if (value.producerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producerId)
                if (value.kind != Direction.AUDIO) size += Direction.ADAPTER.encodedSizeWithTag(2, value.kind)
                if (value.pause != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.pause)
                if (value.screenShare != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.screenShare)
                // The optional strings need no check here, because encodedSizeWithTag counts a
                // null as 0 bytes, while an empty string is still counted.
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.appData)
                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.producingTransportId)
                size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.mimeType)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ProducerState) {
                if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
                // kind is left out when it is AUDIO because decode starts kind at AUDIO, so an
                // omitted kind reads back unchanged.
                if (value.kind != Direction.AUDIO) Direction.ADAPTER.encodeWithTag(writer, 2, value.kind)
                if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.pause)
                if (value.screenShare != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screenShare)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.appData)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.producingTransportId)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mimeType)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter builds its output back to front, so writing unknownFields first
            // and the tags in descending order yields the same bytes as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: ProducerState) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mimeType)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.producingTransportId)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.appData)
                if (value.screenShare != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screenShare)
                if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.pause)
                if (value.kind != Direction.AUDIO) Direction.ADAPTER.encodeWithTag(writer, 2, value.kind)
                if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
            }

            // Fields missing from the input keep the proto3 defaults set here, and a repeated tag
            // overwrites the earlier value, so the last one wins.
            // No field of this message is redacted.
            override fun redact(value: ProducerState): ProducerState = ProducerState(value.producerId, value.kind, value.pause, value.screenShare, value.appData, value.producingTransportId, value.mimeType, ByteString.EMPTY)

            // Each local starts at the value an omitted field stands for.
            override fun decode(reader: ProtoReader): ProducerState {
                var producerId: String = ""
                var kind: Direction = Direction.AUDIO
                var pause: Boolean = false
                var screenShare: Boolean = false
                var appData: String? = null
                var producingTransportId: String? = null
                var mimeType: String? = null
                
                // beginMessage and endMessageAndGetUnknownFields must be paired through this
                // token, and nextTag returns -1 once this message's bytes are used up.
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> producerId = ProtoAdapter.STRING.decode(reader)
                        // A kind number with no Direction constant does not fail the decode. The
                        // raw number is kept as an unknown varint under tag 2, kind keeps its
                        // previous value, and re-encoding writes the number back through
                        // unknownFields.
                        2 -> try { kind = Direction.ADAPTER.decode(reader) } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        3 -> pause = ProtoAdapter.BOOL.decode(reader)
                        4 -> screenShare = ProtoAdapter.BOOL.decode(reader)
                        5 -> appData = ProtoAdapter.STRING.decode(reader)
                        6 -> producingTransportId = ProtoAdapter.STRING.decode(reader)
                        7 -> mimeType = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                val unknownFields = reader.endMessageAndGetUnknownFields(token)
                return ProducerState(producerId, kind, pause, screenShare, appData, producingTransportId, mimeType, unknownFields)
            }
        }

        private const val serialVersionUID: Long = 0L
    }
}
