/*
 * Models a protobuf request carrying a poll question, its answer options, two flags and two
 * optional creator strings, plus a Wire adapter that converts it to and from bytes. The
 * constructor defaults match proto3 defaults, so a bare NewPollRequest() encodes to zero bytes.
 * The adapter's encodedSize and both encode methods test the same conditions for the same fields.
 * Decode rebuilds the object through the constructor and keeps unrecognised tags in unknownFields.
 */
package app.polls

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Every parameter has a default, so callers pass only the fields they set. Options are stored
 * through immutableCopyOf below rather than as given.
 */
class NewPollRequest(
  public val question: String = "",
  options: List<String> = emptyList(),
  public val anonymous: Boolean = false,
  public val hideVotes: Boolean = false,
  public val createdBy: String? = null,
  public val createdByUserId: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<NewPollRequest, Nothing>(ADAPTER, unknownFields) {
  public val options: List<String> = immutableCopyOf("options", options)

  /**
   * No builder exists for this message, and calling this always throws, so a changed request has
   * to be made with the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NewPollRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (question != other.question) return false
    if (options != other.options) return false
    if (anonymous != other.anonymous) return false
    if (hideVotes != other.hideVotes) return false
    if (createdBy != other.createdBy) return false
    if (createdByUserId != other.createdByUserId) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // The hash is cached like in the other messages. The nullable strings hash as 0 when null via
    // Kotlin's Any?.hashCode, and the booleans contribute 1231 for true and 1237 for false.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + question.hashCode()
      result = result * 37 + options.hashCode()
      result = result * 37 + anonymous.hashCode()
      result = result * 37 + hideVotes.hashCode()
      result = result * 37 + createdBy.hashCode()
      result = result * 37 + createdByUserId.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The question and both flags print even at their defaults. Options and the creator fields
    // appear only when non-empty or non-null, with strings passed through Wire's sanitize.
    result += """question=${sanitize(question)}"""
    if (options.isNotEmpty()) result += """options=${sanitize(options)}"""
    result += """anonymous=$anonymous"""
    result += """hide_votes=$hideVotes"""
    if (createdBy != null) result += """created_by=${sanitize(createdBy)}"""
    if (createdByUserId != null) result += """created_by_user_id=${sanitize(createdByUserId)}"""
    return result.joinToString(prefix = "NewPollRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<NewPollRequest> = object : ProtoAdapter<NewPollRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      NewPollRequest::class, 
      "type.googleapis.com/socket.polls.NewPollRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/polls.proto"
    ) {
      public override fun encodedSize(`value`: NewPollRequest): Int {
        var size = value.unknownFields.size
        // An empty question is left out as the proto3 default. A question "ab" costs 1 key byte, 1
        // length byte and 2 data bytes, so 4.
        if (value.question != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.question)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.options)
        if (value.anonymous != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.anonymous)
        if (value.hideVotes != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.hideVotes)
        // No check is needed here because the STRING adapter counts a null value as 0 bytes. Only
        // non-null creator fields add size, even when they are empty strings, unlike question.
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.createdBy)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.createdByUserId)
        return size
      }

      // This must write exactly what encodedSize counted, field by field, or the length prefix an
      // enclosing message takes from encodedSize will not match the bytes.
      public override fun encode(writer: ProtoWriter, `value`: NewPollRequest) {
        if (value.question != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.question)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.options)
        if (value.anonymous != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.anonymous)
        if (value.hideVotes != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.hideVotes)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.createdBy)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.createdByUserId)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: NewPollRequest) {
        // Fields are written in descending tag order because this writer prepends, which leaves
        // the final bytes in ascending tag order with unknown fields last.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.createdByUserId)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.createdBy)
        if (value.hideVotes != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.hideVotes)
        if (value.anonymous != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.anonymous)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.options)
        if (value.question != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.question)
      }

      public override fun decode(reader: ProtoReader): NewPollRequest {
        var question: String = ""
        val options = mutableListOf<String>()
        var anonymous: Boolean = false
        var hideVotes: Boolean = false
        var createdBy: String? = null
        var createdByUserId: String? = null
        // For singular fields, each tag's value replaces the previous one, so a repeated tag 1
        // keeps the last question. Each tag 2 record appends one option.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> question = ProtoAdapter.STRING.decode(reader)
            2 -> options.add(ProtoAdapter.STRING.decode(reader))
            3 -> anonymous = ProtoAdapter.BOOL.decode(reader)
            4 -> hideVotes = ProtoAdapter.BOOL.decode(reader)
            5 -> createdBy = ProtoAdapter.STRING.decode(reader)
            6 -> createdByUserId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return NewPollRequest(
          question = question,
          options = options,
          anonymous = anonymous,
          hideVotes = hideVotes,
          createdBy = createdBy,
          createdByUserId = createdByUserId,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so every value is carried over and only the unknown
      // bytes are dropped.
      public override fun redact(`value`: NewPollRequest): NewPollRequest = NewPollRequest(
        question = value.question,
        options = value.options,
        anonymous = value.anonymous,
        hideVotes = value.hideVotes,
        createdBy = value.createdBy,
        createdByUserId = value.createdByUserId,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
