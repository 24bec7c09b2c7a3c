/*
 * Holds one recording's id, type and status as a proto3 message and turns it into protobuf bytes
 * and back. The companion ADAPTER follows proto3 defaults: an empty string or
 * RecordingType.BROWSER is not written, and decode starts from those same values. A default field
 * is therefore absent on the wire and still comes back unchanged. Enum numbers that RecordingType
 * has no constant for are kept among the unknown fields instead of failing the decode.
 */
package socket.room

import com.squareup.wire.internal.sanitize
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString
import recording.RecordingType

public class ActiveRecording(
  recording_id: String,
  recording_type: RecordingType,
  recording_status: String,
  unknownFields: ByteString
) : com.squareup.wire.Message<ActiveRecording, Nothing>(ADAPTER, unknownFields) {
  public val recording_id: String = recording_id

  public val recording_type: RecordingType = recording_type

  public val recording_status: String = recording_status

  // Messages are built through the constructor; there is no builder.
  public override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ActiveRecording) return false
    if (unknownFields != other.unknownFields) return false
    if (recording_id != other.recording_id) return false
    if (recording_type != other.recording_type) return false
    if (recording_status != other.recording_status) return false
    return true
  }

  /**
   * Combines unknown fields, id, type and status with the factor 37. The result is computed once,
   * then cached in the base class field, where zero means not yet computed.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + recording_id.hashCode()
      result = result * 37 + recording_type.hashCode()
      result = result * 37 + recording_status.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * All three fields are printed even when they hold defaults. The two strings go through
   * sanitize, while the type is interpolated as is.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """recording_id=${sanitize(recording_id)}"""
    result += """recording_type=$recording_type"""
    result += """recording_status=${sanitize(recording_status)}"""
    return result.joinToString(prefix = "ActiveRecording{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<ActiveRecording> = object : ProtoAdapter<ActiveRecording>(
      FieldEncoding.LENGTH_DELIMITED, 
      ActiveRecording::class, 
      "type.googleapis.com/socket.room.ActiveRecording", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      public override fun encodedSize(value: ActiveRecording): Int {
        var size = value.unknownFields.size
        // Sizing skips exactly the fields the encoders skip. With recording_id "" and type
        // BROWSER, only the status and the unknown bytes are counted.
        if (value.recording_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.recording_id)
        if (value.recording_type != RecordingType.BROWSER) size +=
            RecordingType.ADAPTER.encodedSizeWithTag(2, value.recording_type)
        if (value.recording_status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.recording_status)
        return size
      }

      // Fields go out in tag order 1, 2, 3, followed by the raw unknown-field bytes.
      public override fun encode(writer: ProtoWriter, value: ActiveRecording): Unit {
        if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.recording_id)
        if (value.recording_type != RecordingType.BROWSER)
            RecordingType.ADAPTER.encodeWithTag(writer, 2, value.recording_type)
        if (value.recording_status != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.recording_status)
        writer.writeBytes(value.unknownFields)
      }

      // This writer prepends, so it writes the unknown bytes first and then tags 3, 2, 1. The
      // finished bytes match the forward encoder.
      public override fun encode(writer: ReverseProtoWriter, value: ActiveRecording): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.recording_status != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.recording_status)
        if (value.recording_type != RecordingType.BROWSER)
            RecordingType.ADAPTER.encodeWithTag(writer, 2, value.recording_type)
        if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.recording_id)
      }

      public override fun decode(reader: ProtoReader): ActiveRecording {
        var recording_id: String = ""
        // Starting values equal the skipped defaults, so a field missing from the input decodes to
        // the value that would not have been written.
        var recording_type: RecordingType = RecordingType.BROWSER
        var recording_status: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag overwrites the earlier value, so the last occurrence wins.
            1 -> recording_id = ProtoAdapter.STRING.decode(reader)
            // A wire number with no RecordingType constant is saved as a varint unknown field
            // under tag 2. recording_type keeps its previous value, and the number is written out
            // again on re-encode.
            2 -> try {
              recording_type = RecordingType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> recording_status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ActiveRecording(
          recording_id = recording_id,
          recording_type = recording_type,
          recording_status = recording_status,
          unknownFields = unknownFields
        )
      }

      // Keeps all three fields and drops only the unknown bytes, including any saved unrecognized
      // enum number.
      public override fun redact(value: ActiveRecording): ActiveRecording = ActiveRecording(
        recording_id = value.recording_id,
        recording_type = value.recording_type,
        recording_status = value.recording_status,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
