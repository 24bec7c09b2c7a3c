/*
 * Wraps a repeated list of StageRequest messages in field 1 and encodes and decodes it through
 * Wire, handing each element to StageRequest.ADAPTER. The constructor stores a frozen copy of the
 * list. Decode builds one StageRequest for every field-1 record and passes the list, together with
 * any unrecognised tags, back to the constructor. Redaction is applied to each element in turn and
 * discards this message's own unknown fields.
 */
package socket.livestreaming

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

public class GetStageRequestsResponse(
  stage_requests: List<StageRequest> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetStageRequestsResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Frozen copy of the incoming list, so the message cannot change after it is built; an empty
   * list is the default, and it also stands for the field being absent on the wire.
   */
  public val stageRequests: List<StageRequest> = immutableCopyOf("stage_requests",
      stage_requests)

  public override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetStageRequestsResponse) return false
    // Unknown fields take part in equality, so two responses with equal requests but different
    // preserved extra bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (stageRequests != other.stageRequests) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + stageRequests.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The elements are messages that print themselves, so the list's own toString is used here;
    // when the list is empty, the output is just GetStageRequestsResponse{}.
    if (stageRequests.isNotEmpty()) result += """stage_requests=$stageRequests"""
    return result.joinToString(prefix = "GetStageRequestsResponse{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<GetStageRequestsResponse> = object :
        ProtoAdapter<GetStageRequestsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetStageRequestsResponse::class, 
      "type.googleapis.com/socket.livestreaming.GetStageRequestsResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/livestreaming.proto"
    ) {
      public override fun encode(writer: ProtoWriter, `value`: GetStageRequestsResponse): Unit {
        // Each element is written as a separate tag-1 record whose length prefix comes from
        // StageRequest.ADAPTER's encoded size.
        StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stageRequests)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: GetStageRequestsResponse):
          Unit {
        writer.writeBytes(value.unknownFields)
        // Reverse writing needs the opposite order from the forward encode, so unknown bytes come
        // first here and still land last.
        StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stageRequests)
      }

      public override fun encodedSize(`value`: GetStageRequestsResponse): Int {
        var size = value.unknownFields.size
        // Each element adds its tag, its length prefix and its encoded body; an empty list adds 0.
        size += StageRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.stageRequests)
        return size
      }

      public override fun decode(reader: ProtoReader): GetStageRequestsResponse {
        val stageRequests = mutableListOf<StageRequest>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each field-1 occurrence is decoded as one nested StageRequest from its
            // length-delimited slice of the input.
            1 -> stageRequests.add(StageRequest.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetStageRequestsResponse(
          stage_requests = stageRequests,
          unknownFields = unknownFields
        )
      }

      // redactElements runs StageRequest.ADAPTER.redact on every element, so whatever that adapter
      // hides is hidden in each request.
      public override fun redact(`value`: GetStageRequestsResponse): GetStageRequestsResponse =
          GetStageRequestsResponse(
        stage_requests = value.stageRequests.redactElements(StageRequest.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
