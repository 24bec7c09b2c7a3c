/*
 * Describes whether a peer may produce and may consume streams, each as an optional
 * StreamPermissionType value, in a proto3 message processed by the Wire library through its
 * companion ADAPTER. Both fields are sized and written with StreamPermissionType.ADAPTER under
 * tags 1 and 2, and unknown bytes are appended after them. Decoding an enum number that
 * StreamPermissionType does not know moves that number into the unknown fields instead of failing
 * the whole message.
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
 * A null field is left out of the encoding and out of toString.
 */
class StreamPermission(
  val canProduce: StreamPermissionType? = null,
  val canConsume: StreamPermissionType? = null,
  unknownFields: ByteString,
) : Message<StreamPermission, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StreamPermission) return false
    if (unknownFields != other.unknownFields) return false
    if (canProduce != other.canProduce) return false
    if (canConsume != other.canConsume) return false
    return true
  }

  /**
   * Combines unknown fields and both enum constants with multiplier 37, caching the result in the
   * base class; 0 means not cached.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (canProduce?.hashCode() ?: 0)
      result = result * 37 + (canConsume?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override
  fun toString(): String {
    val result = mutableListOf<String>()
    if (canProduce != null) result += """can_produce=$canProduce"""
    if (canConsume != null) result += """can_consume=$canConsume"""
    return result.joinToString(prefix = "StreamPermission{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    val ADAPTER: ProtoAdapter<StreamPermission> = object :
        ProtoAdapter<StreamPermission>(
      FieldEncoding.LENGTH_DELIMITED,
      StreamPermission::class,
      "type.googleapis.com/socket.preset.StreamPermission",
      Syntax.PROTO_3,
      null,
      "socket/preset.proto"
    ) {
      override
      // An enum is a varint, so a set field holding a number up to 3 costs one key byte and one
      // value byte; both set gives 4 bytes.
      fun encodedSize(`value`: StreamPermission): Int {
        var size = value.unknownFields.size
        size += StreamPermissionType.ADAPTER.encodedSizeWithTag(1,
            value.canProduce)
        size += StreamPermissionType.ADAPTER.encodedSizeWithTag(2,
            value.canConsume)
        return size
      }

      override fun encode(w: ProtoWriter, `value`: StreamPermission) {
        StreamPermissionType.ADAPTER.encodeWithTag(w, 1,
            value.canProduce)
        StreamPermissionType.ADAPTER.encodeWithTag(w, 2,
            value.canConsume)
        w.writeBytes(value.unknownFields)
      }

      // Reverse order (unknown fields, then tag 2, then tag 1) so the prepended bytes end up in
      // the same order as the forward encode.
      override fun encode(w: ReverseProtoWriter, `value`: StreamPermission) {
        w.writeBytes(value.unknownFields)
        StreamPermissionType.ADAPTER.encodeWithTag(w, 2,
            value.canConsume)
        StreamPermissionType.ADAPTER.encodeWithTag(w, 1,
            value.canProduce)
      }
      // Keeps both enum values and drops unknown fields.
      override fun redact(value: StreamPermission): StreamPermission = StreamPermission(value.canProduce, value.canConsume, ByteString.EMPTY)


      override
      // A repeated tag replaces the earlier value; tags other than 1 and 2 are kept as raw unknown
      // fields.
      fun decode(reader: ProtoReader): StreamPermission {
        var canProduce: StreamPermissionType? = null
        var canConsume: StreamPermissionType? = null
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // Unrecognized enum values are kept as unknown varint fields.
            1 -> try {
              canProduce = StreamPermissionType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // For example, tag 1 with number 9 leaves canProduce null and stores varint 9 under
              // tag 1 in unknownFields, so encode writes it back after the known fields.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> try {
              canConsume = StreamPermissionType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return StreamPermission(
          canProduce = canProduce,
          canConsume = canConsume,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }
  }
}
