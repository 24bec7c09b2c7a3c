/*
 * Latitude and longitude pair, stored as one "lat,lon" string by GeoLocationSerializer.
 */
package callstats

import kotlinx.serialization.Serializable

@Serializable(with = GeoLocationSerializer::class)
data class GeoLocation(
    val latitude: Double?,
    val longitude: Double?
)
