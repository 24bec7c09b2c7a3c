/*
 * Carries three optional yes/no flags about connected meetings and converts them to and from
 * protobuf bytes via the companion ADAPTER, using tags 1, 2 and 3 with the library's BOOL adapter.
 * Decoding keeps any other tag as unknownFields, and both encode paths write those bytes out
 * again, so they survive a round trip. equals, hashCode and toString cover the same three flags
 * plus unknownFields. redact copies the flags unchanged and drops only the unknown bytes.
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
 * Each flag is a nullable Boolean, so false and absent stay distinct: null is not written at all,
 * while false is encoded like any other value.
 */
class ConnectedMeetingPermissionUpdate(
    can_alter_connected_meetings: Boolean?,
    can_switch_to_parent_meeting: Boolean?,
    can_switch_connected_meetings: Boolean?,
    unknownFields: ByteString
) : Message<ConnectedMeetingPermissionUpdate, Nothing>(
    ADAPTER, unknownFields
) {
    /**
     * Always throws; build a new instance through the constructor instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    val can_alter_connected_meetings: Boolean? = can_alter_connected_meetings

    val can_switch_to_parent_meeting: Boolean? = can_switch_to_parent_meeting

    val can_switch_connected_meetings: Boolean? = can_switch_connected_meetings

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConnectedMeetingPermissionUpdate) return false
        // Unknown bytes are compared too, so equal flags with different unrecognised data do not
        // count as equal.
        if (unknownFields != other.unknownFields) return false
        if (can_alter_connected_meetings != other.can_alter_connected_meetings) return false
        if (can_switch_to_parent_meeting != other.can_switch_to_parent_meeting) return false
        if (can_switch_connected_meetings != other.can_switch_connected_meetings) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode caches the hash with 0 as "not computed"; a computed hash of exactly 0 is simply
        // recalculated each time, which is harmless since the fields are immutable.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (can_alter_connected_meetings?.hashCode() ?: 0)
            result = result * 37 + (can_switch_to_parent_meeting?.hashCode() ?: 0)
            result = result * 37 + (can_switch_connected_meetings?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Only non-null flags are printed, so a value with just can_alter_connected_meetings =
        // true prints ConnectedMeetingPermissionUpdate{can_alter_connected_meetings=true}.
        if (can_alter_connected_meetings != null) result += ("can_alter_connected_meetings=" + can_alter_connected_meetings)
        if (can_switch_to_parent_meeting != null) result += ("can_switch_to_parent_meeting=" + can_switch_to_parent_meeting)
        if (can_switch_connected_meetings != null) result += ("can_switch_connected_meetings=" + can_switch_connected_meetings)
        return result.joinToString(prefix = "ConnectedMeetingPermissionUpdate{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        /**
         * The type URL, PROTO_3 syntax and source path describe the message to the library;
         * LENGTH_DELIMITED is the wire type used when this message is embedded in a larger one.
         */
        val ADAPTER: ProtoAdapter<ConnectedMeetingPermissionUpdate> = object : ProtoAdapter<ConnectedMeetingPermissionUpdate>(
            FieldEncoding.LENGTH_DELIMITED,
            ConnectedMeetingPermissionUpdate::class,
            "type.googleapis.com/socket.preset.ConnectedMeetingPermissionUpdate",
            Syntax.PROTO_3,
            null,
            "socket/preset.proto"
        ) {
            override fun redact(value: ConnectedMeetingPermissionUpdate): ConnectedMeetingPermissionUpdate = ConnectedMeetingPermissionUpdate(value.can_alter_connected_meetings, value.can_switch_to_parent_meeting, value.can_switch_connected_meetings, ByteString.EMPTY)

            // Worked example: tags 1 to 3 each take a one-byte key and a one-byte value, so all
            // three flags set with no unknown fields gives 2 + 2 + 2 = 6 bytes; a null flag adds
            // 0.
            override fun encodedSize(value: ConnectedMeetingPermissionUpdate): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_alter_connected_meetings)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_switch_to_parent_meeting)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.can_switch_connected_meetings)
                return size
            }

            // Fields go out in tag order 1, 2, 3, followed by the stored unknown bytes unchanged.
            override fun encode(writer: ProtoWriter, value: ConnectedMeetingPermissionUpdate) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_alter_connected_meetings)
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_switch_to_parent_meeting)
                ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_switch_connected_meetings)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds from the end, so unknown bytes are written first and tags
            // descend, giving the same byte order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: ConnectedMeetingPermissionUpdate) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_switch_connected_meetings)
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_switch_to_parent_meeting)
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_alter_connected_meetings)
            }

            override fun decode(reader: ProtoReader): ConnectedMeetingPermissionUpdate {
                var can_alter_connected_meetings: Boolean? = null
                var can_switch_to_parent_meeting: Boolean? = null
                var can_switch_connected_meetings: Boolean? = null
                // beginMessage() opens the message bound; the same token closes it below, and the unknown
                // fields collected in between come back from that call.
                val token = reader.beginMessage()
                while (true) {
                    // nextTag() returns -1 at the end of this message's bytes, which ends the loop;
                    // unrecognised tags are kept rather than dropped.
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // A repeated tag overwrites the earlier value, so the last occurrence
                        // wins.
                        1 -> can_alter_connected_meetings = ProtoAdapter.BOOL.decode(reader)
                        2 -> can_switch_to_parent_meeting = ProtoAdapter.BOOL.decode(reader)
                        3 -> can_switch_connected_meetings = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Flags whose tags never appeared stay null rather than becoming false.
                return ConnectedMeetingPermissionUpdate(
                    can_alter_connected_meetings = can_alter_connected_meetings,
                    can_switch_to_parent_meeting = can_switch_to_parent_meeting,
                    can_switch_connected_meetings = can_switch_connected_meetings,
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }
        }
    }
}
