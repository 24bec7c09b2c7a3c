/*
 * StoreKeys pairs a store key string with an optional byte payload as a proto3 message, and its
 * ADAPTER handles the wire form. For the payload, null means absent. Any non-null value is always
 * written, even an empty one, so presence survives a round trip. The key follows the usual proto3
 * rule and is left off the wire when it is empty.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class StoreKeys(
  val store_key: String = "",
  val payload: ByteString? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StoreKeys, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StoreKeys) return false
    if (unknownFields != other.unknownFields) return false
    if (store_key != other.store_key) return false
    if (payload != other.payload) return false
    return true
  }

  // Cached in the message's hashCode field; 0 means not yet computed.
  override fun hashCode(): Int {
    var h0 = super.hashCode
    if (h0 == 0) {
      h0 = unknownFields.hashCode()
      h0 = h0 * 37 + store_key.hashCode()
      // A null payload contributes 0 to the hash in place of a ByteString hash.
      h0 = h0 * 37 + (payload?.hashCode() ?: 0)
      super.hashCode = h0
    }
    return h0
  }

  override fun toString(): String {
    val cs = mutableListOf<String>()
    cs += "store_key=${sanitize(store_key)}"
    // The payload appears in the text only when it is set, while store_key is always shown, even
    // when empty.
    if (payload != null) cs += "payload=$payload"
    return cs.joinToString(", ", prefix = "StoreKeys{", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<StoreKeys> = object : ProtoAdapter<StoreKeys>(
      FieldEncoding.LENGTH_DELIMITED,
      StoreKeys::class,
      "type.googleapis.com/socket.plugin.StoreKeys",
      Syntax.PROTO_3,
      null,
      "socket/plugin.proto"
    ) {
      override fun encodedSize(`value`: StoreKeys): Int {
        var size = value.unknownFields.size
        if (value.store_key != "") size += STRING.encodedSizeWithTag(1, value.store_key)
        // There is no emptiness check here: BYTES.encodedSizeWithTag returns 0 for null. A
        // non-null ByteString.EMPTY still costs 2 bytes (a tag byte and a zero length), matching
        // what encode writes.
        size += BYTES.encodedSizeWithTag(2, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: StoreKeys) {
        if (value.store_key != "") STRING.encodeWithTag(writer, 1, value.store_key)
        BYTES.encodeWithTag(writer, 2, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: StoreKeys) {
        writer.writeBytes(value.unknownFields)
        BYTES.encodeWithTag(writer, 2, value.payload)
        if (value.store_key != "") STRING.encodeWithTag(writer, 1, value.store_key)
      }

      // No field of this message is redacted.
      override fun redact(`value`: StoreKeys): StoreKeys = value

      override fun decode(reader: ProtoReader): StoreKeys {
        var store_key: String = ""
        // This starts as null rather than ByteString.EMPTY, so input without tag 2 decodes to an
        // absent payload, while a zero-length tag 2 decodes to a present, empty one.
        var payload: ByteString? = null
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> store_key = STRING.decode(reader)
            2 -> payload = BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StoreKeys(
          store_key = store_key,
          payload = payload,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
