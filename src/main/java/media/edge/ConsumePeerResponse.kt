/*
 * Holds a response carrying a status flag, an optional producer-to-consumer id map and an optional
 * session description, and converts it to and from protobuf bytes through the companion ADAPTER.
 * The adapter writes tags 1 to 3 followed by unknown bytes, and decode rebuilds an instance from
 * whatever tags arrive. Unlike the request types here, the constructor has no defaults, so every
 * caller must supply all four values, unknownFields included.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import media.ProducerIdToConsumerMap
import media.SessionDescription
import okio.ByteString

public class ConsumePeerResponse(
  public val status: Boolean,
  public val consumerIdsMap: ProducerIdToConsumerMap?,
  public val description: SessionDescription?,
  unknownFields: ByteString,
) : Message<ConsumePeerResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder exists; newBuilder always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumePeerResponse) return false
    // Equality includes the retained unknown bytes as well as the three known fields.
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    if (consumerIdsMap != other.consumerIdsMap) return false
    if (description != other.description) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // The cached hash lives in the base class. Status contributes its Boolean hash, null fields
    // contribute 0, and 37 is the step multiplier.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + status.hashCode()
      result = result * 37 + (consumerIdsMap?.hashCode() ?: 0)
      result = result * 37 + (description?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Status is always printed, even when false; the two nullable fields appear only when set.
    result += """status=$status"""
    if (consumerIdsMap != null) result += """consumer_ids_map=$consumerIdsMap"""
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ConsumePeerResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<ConsumePeerResponse> = object : ProtoAdapter<ConsumePeerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumePeerResponse::class, 
      "type.googleapis.com/media.edge.ConsumePeerResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(value: ConsumePeerResponse): Int {
        var size = value.unknownFields.size
        // A false status is the proto3 default and takes no bytes, while a true status adds 1 tag
        // byte + 1 value byte = 2. The map is null-checked here, but a null description is left to
        // the adapter, which adds nothing for it.
        if (value.status != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.status)
        if (value.consumerIdsMap != null) size +=
            ProducerIdToConsumerMap.ADAPTER.encodedSizeWithTag(2, value.consumerIdsMap)
        size += SessionDescription.ADAPTER.encodedSizeWithTag(3, value.description)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: ConsumePeerResponse): Unit {
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
        if (value.consumerIdsMap != null) ProducerIdToConsumerMap.ADAPTER.encodeWithTag(writer, 2,
            value.consumerIdsMap)
        SessionDescription.ADAPTER.encodeWithTag(writer, 3, value.description)
        // Unknown bytes follow the known tags, matching the byte count from encodedSize.
        writer.writeBytes(value.unknownFields)
      }

      // Runs the forward steps backwards because the reverse writer fills from the end, which
      // gives identical output.
      public override fun encode(writer: ReverseProtoWriter, value: ConsumePeerResponse): Unit {
        writer.writeBytes(value.unknownFields)
        SessionDescription.ADAPTER.encodeWithTag(writer, 3, value.description)
        if (value.consumerIdsMap != null) ProducerIdToConsumerMap.ADAPTER.encodeWithTag(writer, 2,
            value.consumerIdsMap)
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
      }
      // Copies the known fields unchanged and discards the unknown bytes.
      override fun redact(value: ConsumePeerResponse): ConsumePeerResponse = ConsumePeerResponse(value.status, value.consumerIdsMap, value.description, ByteString.EMPTY)


      public override fun decode(reader: ProtoReader): ConsumePeerResponse {
        var status: Boolean = false
        var consumerIdsMap: ProducerIdToConsumerMap? = null
        var description: SessionDescription? = null
        // Missing tags leave status false and both objects null. Repeated tags keep the last
        // value, and unrecognized tags are collected into unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.BOOL.decode(reader)
            2 -> consumerIdsMap = ProducerIdToConsumerMap.ADAPTER.decode(reader)
            3 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumePeerResponse(
          status = status,
          consumerIdsMap = consumerIdsMap,
          description = description,
          unknownFields = unknownFields
        )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
