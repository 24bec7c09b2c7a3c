/*
 * Encodes and decodes the socket envelope as a proto3 message through the Wire runtime, using the
 * companion ADAPTER to write, size and read its three fields. A field at its proto3 default (type
 * 0, null nonce or payload) is left off the wire and reads back as that default. Tags the decoder
 * does not know are kept in unknownFields and written back on encode, so passing an envelope
 * through keeps them. equals and hashCode cover unknownFields as well as the three fields.
 */
package protocol

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * One frame of the meeting socket: the message type (field 1), the request id that ties a
 * response to its request (field 2) and the message body, itself protobuf (field 3).
 */
class Envelope(
  val type: Int = 0,
  val nonce: String? = null,
  val payload: ByteString? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<Envelope, Nothing>(ADAPTER, unknownFields) {
  /**
   * Envelopes are made with the constructor; this builder exists only in Java-interop builds and
   * throws here.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are only available in a javaInterop build")

  /**
   * unknownFields take part, so envelopes with equal fields but different unknown bytes are not
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Envelope) return false
    return unknownFields == other.unknownFields && type == other.type && nonce == other.nonce &&
        payload == other.payload
  }

  /**
   * The hash is cached in Message's hashCode field, where 0 means not yet computed. With type 5
   * and no nonce or payload it is ((u*37+5)*37+0)*37+0, where u is the hash of unknownFields.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + type
      result = result * 37 + (nonce?.hashCode() ?: 0)
      result = result * 37 + (payload?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * Shows the payload's byte count instead of its bytes; a null payload shows 0 bytes.
   */
  override fun toString(): String = "Envelope{type=$type, nonce=$nonce, payload=${payload?.size ?: 0} bytes}"

  companion object {
    val ADAPTER: ProtoAdapter<Envelope> = object : ProtoAdapter<Envelope>(
      FieldEncoding.LENGTH_DELIMITED,
      Envelope::class,
      "type.googleapis.com/protocol.Envelope",
      Syntax.PROTO_3,
      null,
      "protocol/envelope.proto"
    ) {
      // Fields go out in tag order, each only when not at its default, with unknownFields appended
      // after them.
      override fun encode(writer: ProtoWriter, value: Envelope) {
        if (value.type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.type)
        if (value.nonce != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.nonce)
        if (value.payload != null) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      // This must use exactly the same conditions as encode, or the length prefix written when the
      // envelope is embedded would not match the bytes.
      override fun encodedSize(value: Envelope): Int {
        var size = value.unknownFields.size
        if (value.type != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.type)
        if (value.nonce != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.nonce)
        if (value.payload != null) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.payload)
        return size
      }

      // Locals start at the defaults, so a missing field decodes as 0 or null; if a tag repeats,
      // the last value wins.
      override fun decode(reader: ProtoReader): Envelope {
        var type = 0
        var nonce: String? = null
        var payload: ByteString? = null
        // forEachTag returns the bytes that readUnknownField collected for tags other than 1 to 3.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> type = ProtoAdapter.INT32.decode(reader)
            2 -> nonce = ProtoAdapter.STRING.decode(reader)
            3 -> payload = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Envelope(type, nonce, payload, unknownFields)
      }

      // Drops only unknownFields; type, nonce and payload are kept as they are.
      override fun redact(value: Envelope): Envelope = Envelope(value.type, value.nonce, value.payload)
    }
  }
}
