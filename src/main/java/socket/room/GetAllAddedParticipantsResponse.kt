/*
 * Holds a list of AddedParticipant messages as a proto3 response that also keeps any fields it
 * doesn't recognise. Its ADAPTER delegates every element to AddedParticipant.ADAPTER: sizing, both
 * encodes, decode and redact all go through it, each as one field-1 entry. Instances don't change;
 * copy builds a changed one, and hashCode caches its result in the base class.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

/**
 * Unlike its neighbours, the constructor has no defaults, so callers must pass both the list and
 * the unknown bytes.
 */
class GetAllAddedParticipantsResponse(
  participants: List<AddedParticipant>,
  unknownFields: ByteString
) : Message<GetAllAddedParticipantsResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Stored through immutableCopyOf, so the list decode fills can't be changed through this field.
   */
  val participants: List<AddedParticipant> = immutableCopyOf("participants", participants)

  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in wire-runtime-jvm-builders; use the 'com.squareup.wire:wire-runtime-jvm-builders' dependency in your project to include it.")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetAllAddedParticipantsResponse) return false
    // Unknown bytes are compared first, then the participant lists element by element.
    if (unknownFields != other.unknownFields) return false
    if (participants != other.participants) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero means not yet computed, so a genuine zero hash is recomputed on every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participants.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Elements print through their own toString without sanitize, and an empty list prints as
    // "GetAllAddedParticipantsResponse{}".
    if (participants.isNotEmpty()) result += """participants=$participants"""
    return result.joinToString(prefix = "GetAllAddedParticipantsResponse{", separator = ", ",
        postfix = "}")
  }

  fun copy(participants: List<AddedParticipant> = this.participants, unknownFields: ByteString =
      this.unknownFields): GetAllAddedParticipantsResponse =
      GetAllAddedParticipantsResponse(participants, unknownFields)

  companion object {
    val ADAPTER: ProtoAdapter<GetAllAddedParticipantsResponse> = object : ProtoAdapter<GetAllAddedParticipantsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetAllAddedParticipantsResponse::class, 
      "type.googleapis.com/socket.room.GetAllAddedParticipantsResponse", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: GetAllAddedParticipantsResponse): Int {
        var size = value.unknownFields.size
        // Each participant is a length-delimited field-1 entry: a tag byte, a length varint, and
        // the nested message's size as reported by AddedParticipant.ADAPTER. An empty list adds
        // nothing.
        size += AddedParticipant.ADAPTER.asRepeated().encodedSizeWithTag(1, value.participants)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetAllAddedParticipantsResponse) {
        AddedParticipant.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.participants)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: GetAllAddedParticipantsResponse) {
        writer.writeBytes(value.unknownFields)
        // Backwards order because the reverse writer fills from the end, yielding the same bytes
        // as the forward encode.
        AddedParticipant.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.participants)
      }

      override fun decode(reader: ProtoReader): GetAllAddedParticipantsResponse {
        val participants = mutableListOf<AddedParticipant>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each field-1 entry decodes one nested participant, appended in arrival order; other
            // tags go into unknownFields.
            1 -> participants.add(AddedParticipant.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetAllAddedParticipantsResponse(
          participants = participants,
          unknownFields = unknownFields
        )
      }

      override
          fun redact(value: GetAllAddedParticipantsResponse): GetAllAddedParticipantsResponse =
          value.copy(
        participants = value.participants.redactElements(AddedParticipant.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
