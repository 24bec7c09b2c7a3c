/*
 * Describes one poll as an immutable protobuf message: an id, a creator name and id, a question, a
 * list of PollOption messages, two boolean flags and a list of vote strings. Its Wire adapter
 * computes size, writes forward or in reverse, reads and redacts, and hands options to
 * PollOption.ADAPTER both ways. Unlike NewPollRequest, every field is non-null and must be passed
 * to the constructor. Empty strings, false and empty lists are proto3 defaults that are left off
 * the wire and restored by decode.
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
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class Poll(
  public val pollId: String,
  public val createdBy: String,
  public val createdByUserId: String,
  public val question: String,
  options: List<PollOption>,
  public val hideVotes: Boolean,
  public val anonymous: Boolean,
  votes: List<String>,
  unknownFields: ByteString
) : Message<Poll, Nothing>(ADAPTER, unknownFields) {
  public val options: List<PollOption> = immutableCopyOf("options", options)

  public val votes: List<String> = immutableCopyOf("votes", votes)

  /**
   * This throws on every call because there is no builder, so a changed poll is a new Poll built
   * from the old one's properties.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Poll) return false
    if (unknownFields != other.unknownFields) return false
    if (pollId != other.pollId) return false
    if (createdBy != other.createdBy) return false
    if (createdByUserId != other.createdByUserId) return false
    if (question != other.question) return false
    if (options != other.options) return false
    if (hideVotes != other.hideVotes) return false
    if (anonymous != other.anonymous) return false
    if (votes != other.votes) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // The hash is computed once and cached in the inherited field. The eight fields fold in tag
    // order, each step multiplying by 37, and list hashes depend on element order, so reordering
    // votes changes the hash.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pollId.hashCode()
      result = result * 37 + createdBy.hashCode()
      result = result * 37 + createdByUserId.hashCode()
      result = result * 37 + question.hashCode()
      result = result * 37 + options.hashCode()
      result = result * 37 + hideVotes.hashCode()
      result = result * 37 + anonymous.hashCode()
      result = result * 37 + votes.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Strings and votes are sanitized, while options print through PollOption's own toString. Empty
   * lists are omitted, but empty strings still print.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """poll_id=${sanitize(pollId)}"""
    result += """created_by=${sanitize(createdBy)}"""
    result += """created_by_user_id=${sanitize(createdByUserId)}"""
    result += """question=${sanitize(question)}"""
    if (options.isNotEmpty()) result += """options=$options"""
    result += """hide_votes=$hideVotes"""
    result += """anonymous=$anonymous"""
    if (votes.isNotEmpty()) result += """votes=${sanitize(votes)}"""
    return result.joinToString(prefix = "Poll{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Poll> = object : ProtoAdapter<Poll>(
      FieldEncoding.LENGTH_DELIMITED, 
      Poll::class, 
      "type.googleapis.com/socket.polls.Poll", 
      Syntax.PROTO_3, 
      null, 
      "socket/polls.proto"
    ) {
      public override fun encodedSize(`value`: Poll): Int {
        var size = value.unknownFields.size
        // An id "p1" adds 1 + 1 + 2 = 4 bytes: a key byte for tag 1, a length varint, then the two
        // UTF-8 bytes. An empty id adds nothing.
        if (value.pollId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pollId)
        if (value.createdBy != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.createdBy)
        if (value.createdByUserId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.createdByUserId)
        if (value.question != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.question)
        // Each option is sized as a tag 5 key, a length varint and PollOption's own size, and an
        // empty list adds 0.
        size += PollOption.ADAPTER.asRepeated().encodedSizeWithTag(5, value.options)
        // A true flag costs 2 bytes, one key byte and a single varint byte for 1.
        if (value.hideVotes != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(6,
            value.hideVotes)
        if (value.anonymous != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(7,
            value.anonymous)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(8, value.votes)
        return size
      }

      // This uses the same field conditions as encodedSize in ascending tag order. The two must
      // stay in step, or an enclosing GetPollsResponse would get a wrong length prefix.
      public override fun encode(writer: ProtoWriter, `value`: Poll) {
        if (value.pollId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pollId)
        if (value.createdBy != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.createdBy)
        if (value.createdByUserId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.createdByUserId)
        if (value.question != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.question)
        PollOption.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.options)
        if (value.hideVotes != false) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.hideVotes)
        if (value.anonymous != false) ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.anonymous)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.votes)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: Poll) {
        // This mirrors the forward encode, with fields going in from tag 8 down to 1 because this
        // writer builds its output back to front.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.votes)
        if (value.anonymous != false) ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.anonymous)
        if (value.hideVotes != false) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.hideVotes)
        PollOption.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.options)
        if (value.question != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.question)
        if (value.createdByUserId != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.createdByUserId)
        if (value.createdBy != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.createdBy)
        if (value.pollId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pollId)
      }

      public override fun decode(reader: ProtoReader): Poll {
        var pollId: String = ""
        var createdBy: String = ""
        var createdByUserId: String = ""
        var question: String = ""
        val options = mutableListOf<PollOption>()
        var hideVotes: Boolean = false
        var anonymous: Boolean = false
        val votes = mutableListOf<String>()
        // The defaults above stand for any field absent from the bytes. Tags 5 and 8 append one
        // element per record in wire order, and other singular tags keep their last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pollId = ProtoAdapter.STRING.decode(reader)
            2 -> createdBy = ProtoAdapter.STRING.decode(reader)
            3 -> createdByUserId = ProtoAdapter.STRING.decode(reader)
            4 -> question = ProtoAdapter.STRING.decode(reader)
            5 -> options.add(PollOption.ADAPTER.decode(reader))
            6 -> hideVotes = ProtoAdapter.BOOL.decode(reader)
            7 -> anonymous = ProtoAdapter.BOOL.decode(reader)
            8 -> votes.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return Poll(
          pollId = pollId,
          createdBy = createdBy,
          createdByUserId = createdByUserId,
          question = question,
          options = options,
          hideVotes = hideVotes,
          anonymous = anonymous,
          votes = votes,
          unknownFields = unknownFields
        )
      }

      // Only options change, each through PollOption.ADAPTER.redact. Every string, flag and vote
      // is carried over, and the unknown bytes are dropped.
      public override fun redact(`value`: Poll): Poll = Poll(
        pollId = value.pollId,
        createdBy = value.createdBy,
        createdByUserId = value.createdByUserId,
        question = value.question,
        options = value.options.redactElements(PollOption.ADAPTER),
        hideVotes = value.hideVotes,
        anonymous = value.anonymous,
        votes = value.votes,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
