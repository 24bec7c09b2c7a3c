/*
 * Converts a GeoLocation to and from a single comma-separated "lat,lon" string, so in serialized
 * form it is a primitive string rather than an object.
 */
package callstats

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object GeoLocationSerializer: KSerializer<GeoLocation> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("GeoLocation", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): GeoLocation {
        // Text without a comma gives one element, so split[1] throws and the catch applies;
        // "12.5,-3.1" yields 12.5 and -3.1, and parts after the second are ignored.
        val split = decoder.decodeString().split(',')
        return try {
            GeoLocation(
                latitude = split[0].toDouble(),
                longitude = split[1].toDouble()
            )
        } catch (e: Exception) {
            // Malformed "lat,lon" input yields an empty location
            GeoLocation(
                latitude = null,
                longitude = null
            )
        }
    }

    override fun serialize(encoder: Encoder, value: GeoLocation) {
        encoder.encodeString("${value.latitude},${value.longitude}")
    }
}
