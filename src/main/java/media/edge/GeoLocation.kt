/*
 * Holds a latitude, a longitude and an optional region as a proto3 message, and the companion
 * ADAPTER turns it into protobuf bytes and back. Each float is left out of the output when it
 * equals 0.0f. The region field has explicit presence: null means absent, and any non-null string,
 * even an empty one, is written. Decoding starts from 0.0f, 0.0f and null, fills in whichever tags
 * appear, and keeps every other tag as unknownFields, which encode writes back out.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

class GeoLocation(
  val latitude: Float = 0.0f,
  val longitude: Float = 0.0f,
  val region: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GeoLocation, Nothing>(ADAPTER, unknownFields) {
  /**
   * Instances can only be built through the constructor, because newBuilder always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GeoLocation) return false
    if (unknownFields != other.unknownFields) return false
    // The float comparison here is IEEE, so a NaN coordinate makes an instance unequal to a
    // separate copy of itself, and only the identity check above matches it.
    if (latitude != other.latitude) return false
    if (longitude != other.longitude) return false
    if (region != other.region) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + latitude.hashCode()
      result = result * 37 + longitude.hashCode()
      // A null region adds 0 to the hash.
      result = result * 37 + (region?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """latitude=$latitude"""
    result += """longitude=$longitude"""
    // When region is null it is left out of the text entirely rather than printed as null.
    if (region != null) result += """region=${sanitize(region)}"""
    return result.joinToString(prefix = "GeoLocation{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<GeoLocation> = object : ProtoAdapter<GeoLocation>(
      FieldEncoding.LENGTH_DELIMITED, 
      GeoLocation::class, 
      "type.googleapis.com/media.edge.GeoLocation", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: GeoLocation): Int {
        var size = value.unknownFields.size
        // Float.equals treats -0.0f as different from 0.0f, so a negative-zero coordinate is still
        // counted and written, and only positive zero is skipped.
        if (!value.latitude.equals(0.0f)) size += ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.latitude)
        if (!value.longitude.equals(0.0f)) size += ProtoAdapter.FLOAT.encodedSizeWithTag(2, value.longitude)
        // Region has no default check, so an empty string still costs a tag and a length byte,
        // while null is handed to the adapter, which counts nothing for it.
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.region)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GeoLocation) {
        if (!value.latitude.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.latitude)
        if (!value.longitude.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.longitude)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.region)
        // Unknown fields go last, after all known tags.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: GeoLocation) {
        writer.writeBytes(value.unknownFields)
        // The reverse writer builds from the back, so unknown fields come first and tags run 3, 2,
        // 1 to produce the same bytes as the forward encode.
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.region)
        if (!value.longitude.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.longitude)
        if (!value.latitude.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.latitude)
      }

      override fun decode(reader: ProtoReader): GeoLocation {
        var latitude: Float = 0.0f
        var longitude: Float = 0.0f
        var region: String? = null
        // Each recognised tag replaces its variable, and every other tag is captured into the
        // returned unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> latitude = ProtoAdapter.FLOAT.decode(reader)
            2 -> longitude = ProtoAdapter.FLOAT.decode(reader)
            3 -> region = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GeoLocation(
          latitude = latitude,
          longitude = longitude,
          region = region,
          unknownFields = unknownFields
        )
      }

      // No field is redacted, so the value is returned unchanged.
      override fun redact(`value`: GeoLocation): GeoLocation = value
    }

    private const val serialVersionUID: Long = 0L
  }
}
