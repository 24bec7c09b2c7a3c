package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import media.SessionDescription
import qq.h_2

/**
 * Request to close a producer, optionally carrying a session description.
 */
public class ProducerCloseRequest(
  public val producerId: String = "",
  public val description: SessionDescription? = null,
  unknownFields: h_2 = h_2.EMPTY,
) : Message<ProducerCloseRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerCloseRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (producerId != other.producerId) return false
    if (description != other.description) return false
    return true
  }

  /**
   * The hash is cached in the base class and rebuilt only while the cached value is zero.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producerId.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producer_id=${sanitize(producerId)}"""
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ProducerCloseRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<ProducerCloseRequest> = object : ProtoAdapter<ProducerCloseRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerCloseRequest::class, 
      "type.googleapis.com/media.edge.ProducerCloseRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // An empty producer id and a null description both add nothing, so a default request encodes
      // only its unknown fields.
      public override fun encodedSize(value: ProducerCloseRequest): Int {
        var size = value.unknownFields.size
        if (value.producerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.producerId)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(2,
            value.description)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: ProducerCloseRequest): Unit {
        if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2,
            value.description)
        writer.writeBytes(value.unknownFields)
      }

      // Writes in reverse tag order so the finished buffer reads tag 1 first.
      public override fun encode(writer: ReverseProtoWriter, value: ProducerCloseRequest): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2,
            value.description)
        if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
      }

      // Unrecognised tags are kept as unknown fields and written back out on encode, so fields
      // from a newer schema survive a decode and re-encode.
      override fun redact(value: ProducerCloseRequest): ProducerCloseRequest = ProducerCloseRequest(value.producerId, value.description, h_2.EMPTY)

      public override fun decode(reader: ProtoReader): ProducerCloseRequest {
        var producerId: String = ""
        var description: SessionDescription? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producerId = ProtoAdapter.STRING.decode(reader)
            2 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerCloseRequest(
          producerId = producerId,
          description = description,
          unknownFields = unknownFields
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
