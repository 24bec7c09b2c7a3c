package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import media.PreferredCodec
import qq.h_2

/**
 * Request to consume a peer's media; paused and producerId are nullable so that "not sent" stays
 * distinct from false or an empty string.
 */
public class ConsumePeerRequest(
  public val producingPeerId: String = "",
  public val paused: Boolean? = null,
  public val producerId: String? = null,
  public val preferredCodec: PreferredCodec? = null,
  unknownFields: h_2 = h_2.EMPTY,
) : Message<ConsumePeerRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumePeerRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (producingPeerId != other.producingPeerId) return false
    if (paused != other.paused) return false
    if (producerId != other.producerId) return false
    if (preferredCodec != other.preferredCodec) return false
    return true
  }

  /**
   * Cached like the other messages: nullable fields add 0 when absent, so a null paused and a
   * false paused hash differently.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producingPeerId.hashCode()
      result = result * 37 + (paused?.hashCode() ?: 0)
      result = result * 37 + (producerId?.hashCode() ?: 0)
      result = result * 37 + (preferredCodec?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producing_peer_id=${sanitize(producingPeerId)}"""
    if (paused != null) result += """paused=$paused"""
    // The producer id is shown only when present; the peer id always appears, even when empty.
    if (producerId != null) result += """producer_id=${sanitize(producerId)}"""
    if (preferredCodec != null) result += """preferred_codec=$preferredCodec"""
    return result.joinToString(prefix = "ConsumePeerRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<ConsumePeerRequest> = object : ProtoAdapter<ConsumePeerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumePeerRequest::class, 
      "type.googleapis.com/media.edge.ConsumePeerRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // Fields 2 to 4 carry no explicit check because encodedSizeWithTag counts nothing for a null
      // value; field 1 is a non-null string and is skipped only when empty.
      public override fun encodedSize(value: ConsumePeerRequest): Int {
        var size = value.unknownFields.size
        if (value.producingPeerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.producingPeerId)
        // A paused value of false is still written here, because only null is omitted, so an
        // explicit false survives a round trip.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.producerId)
        size += PreferredCodec.ADAPTER.encodedSizeWithTag(4, value.preferredCodec)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: ConsumePeerRequest): Unit {
        if (value.producingPeerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.producingPeerId)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producerId)
        PreferredCodec.ADAPTER.encodeWithTag(writer, 4, value.preferredCodec)
        writer.writeBytes(value.unknownFields)
      }

      // Descending tag order with unknown fields first, which the back-to-front reverse writer
      // needs to produce the same byte order as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: ConsumePeerRequest): Unit {
        writer.writeBytes(value.unknownFields)
        PreferredCodec.ADAPTER.encodeWithTag(writer, 4, value.preferredCodec)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producerId)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.producingPeerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.producingPeerId)
      }
      override fun redact(value: ConsumePeerRequest): ConsumePeerRequest = ConsumePeerRequest(value.producingPeerId, value.paused, value.producerId, value.preferredCodec, h_2.EMPTY)

      public override fun decode(reader: ProtoReader): ConsumePeerRequest {
        var producingPeerId: String = ""
        var paused: Boolean? = null
        var producerId: String? = null
        var preferredCodec: PreferredCodec? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a tag repeats, the last value read wins, since each branch overwrites the
            // variable.
            1 -> producingPeerId = ProtoAdapter.STRING.decode(reader)
            2 -> paused = ProtoAdapter.BOOL.decode(reader)
            3 -> producerId = ProtoAdapter.STRING.decode(reader)
            4 -> preferredCodec = PreferredCodec.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumePeerRequest(
          producingPeerId = producingPeerId,
          paused = paused,
          producerId = producerId,
          preferredCodec = preferredCodec,
          unknownFields = unknownFields
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
