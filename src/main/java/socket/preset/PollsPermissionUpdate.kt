/*
 * Holds a protobuf message with three optional boolean permission flags, and a companion ADAPTER
 * that encodes, sizes, decodes and redacts it. Decoding reads tags 1 to 3 into the flags and keeps
 * the bytes of any other tag as unknownFields, which both encoders write back out, so unrecognized
 * data survives a round trip. equals and hashCode cover the three flags and unknownFields, while
 * toString prints only the flags. Instances are immutable, and newBuilder cannot be used.
 */
package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

class PollsPermissionUpdate(
  @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  val canCreate: Boolean? = null,
  @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  val canVote: Boolean? = null,
  @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  val canView: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<PollsPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type is Nothing, so this always throws; build changed values through the
   * constructor instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollsPermissionUpdate) return false
    // Two messages with the same flags but different unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (canCreate != other.canCreate) return false
    if (canVote != other.canVote) return false
    if (canView != other.canView) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode serves as a cache where 0 means not yet computed, so a hash that really works
    // out to 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null flag adds 0. With hash h for unknownFields and only canCreate=true, the result is
      // ((h*37+1231)*37)*37.
      result = result * 37 + (canCreate?.hashCode() ?: 0)
      result = result * 37 + (canVote?.hashCode() ?: 0)
      result = result * 37 + (canView?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null flags are left out, so a message with only canVote=false prints
    // "PollsPermissionUpdate{can_vote=false}".
    if (canCreate != null) result += """can_create=$canCreate"""
    if (canVote != null) result += """can_vote=$canVote"""
    if (canView != null) result += """can_view=$canView"""
    return result.joinToString(prefix = "PollsPermissionUpdate{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmStatic
    val ADAPTER: ProtoAdapter<PollsPermissionUpdate> = object : ProtoAdapter<PollsPermissionUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      PollsPermissionUpdate::class, 
      "type.googleapis.com/socket.preset.PollsPermissionUpdate", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      override fun encode(writer: ProtoWriter, value: PollsPermissionUpdate) {
        // encodeWithTag writes nothing for a null value, so unset flags take no bytes.
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.canCreate)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.canVote)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.canView)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PollsPermissionUpdate) {
        // ReverseProtoWriter builds output from the end backward, so these steps run in reverse to
        // produce the same bytes as the forward encoder.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.canView)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.canVote)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.canCreate)
      }

      override fun encodedSize(value: PollsPermissionUpdate): Int {
        // This must match what encode writes. Each set flag costs one tag byte and one value byte,
        // so all three set with no unknown fields gives 6.
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.canCreate)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.canVote)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.canView)
        return size
      }
      // Copies the flags but drops unknownFields.
      override fun redact(value: PollsPermissionUpdate): PollsPermissionUpdate = PollsPermissionUpdate(value.canCreate, value.canVote, value.canView)


      override fun decode(reader: ProtoReader): PollsPermissionUpdate {
        var canCreate: Boolean? = null
        var canVote: Boolean? = null
        var canView: Boolean? = null
        // Returns the bytes gathered by readUnknownField. If a tag appears twice, the later value
        // wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> canCreate = ProtoAdapter.BOOL.decode(reader)
            2 -> canVote = ProtoAdapter.BOOL.decode(reader)
            3 -> canView = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PollsPermissionUpdate(
          canCreate = canCreate,
          canVote = canVote,
          canView = canView,
          unknownFields = unknownFields
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
