package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import qq.h_2

/**
 * userIds is a single string, not a list; the empty string stands for unset and is never written.
 */
class UpdatePeerPreset(
  val userIds: String = "",
  val patch: PresetUpdates? = null,
  unknownFields: h_2,
) : Message<UpdatePeerPreset, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePeerPreset) return false
    if (unknownFields != other.unknownFields) return false
    if (userIds != other.userIds) return false
    if (patch != other.patch) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // userIds is non-null, so no null fallback is needed, unlike patch.
      result = result * 37 + userIds.hashCode()
      result = result * 37 + (patch?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override
  fun toString(): String {
    val result = mutableListOf<String>()
    // user_ids is always printed, even when empty, and passed through b_2.c rather than shown raw.
    result += """user_ids=${sanitize(userIds)}"""
    if (patch != null) result += """patch=$patch"""
    return result.joinToString(prefix = "UpdatePeerPreset{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    val ADAPTER: ProtoAdapter<UpdatePeerPreset> = object :
        ProtoAdapter<UpdatePeerPreset>(
      FieldEncoding.LENGTH_DELIMITED,
      UpdatePeerPreset::class,
      "type.googleapis.com/socket.preset.UpdatePeerPreset",
      Syntax.PROTO_3,
      null,
      "socket/preset.proto"
    ) {
      override
      fun encodedSize(`value`: UpdatePeerPreset): Int {
        var size = value.unknownFields.size
        // The empty-string and null checks here must match the ones in both encoders, or the size
        // disagrees with the bytes written.
        if (value.userIds != "") size += STRING.encodedSizeWithTag(1,
            value.userIds)
        if (value.patch != null) size += PresetUpdates.ADAPTER.encodedSizeWithTag(2,
            value.patch)
        return size
      }

      override fun encode(w: ProtoWriter, `value`: UpdatePeerPreset) {
        if (value.userIds != "") STRING.encodeWithTag(w, 1, value.userIds)
        if (value.patch != null) PresetUpdates.ADAPTER.encodeWithTag(w, 2,
            value.patch)
        w.writeBytes(value.unknownFields)
      }

      // Reverse writer: unknown bytes, then patch at tag 2, then userIds at tag 1, matching the
      // forward byte order.
      override fun encode(w: ReverseProtoWriter, `value`: UpdatePeerPreset) {
        w.writeBytes(value.unknownFields)
        if (value.patch != null) PresetUpdates.ADAPTER.encodeWithTag(w, 2,
            value.patch)
        if (value.userIds != "") STRING.encodeWithTag(w, 1, value.userIds)
      }
      override fun redact(value: UpdatePeerPreset): UpdatePeerPreset = UpdatePeerPreset(value.userIds, value.patch, h_2.EMPTY)


      override
      fun decode(reader: ProtoReader): UpdatePeerPreset {
        var userIds: String = ""
        var patch: PresetUpdates? = null
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> userIds = STRING.decode(reader)
            // A repeated tag 2 replaces the earlier patch rather than merging into it.
            2 -> patch = PresetUpdates.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdatePeerPreset(
          userIds = userIds,
          patch = patch,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }
  }
}
