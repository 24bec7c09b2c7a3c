/*
 * Optional details about one IP address, each defaulting to null; the "loc" key is read into
 * location as a "lat,lon" string.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.IPDetails")
data class IPDetails(
    val ip: String? = null,
    val city: String? = null,
    val region: String? = null,
    val country: String? = null,
    @SerialName("loc")
    val location: GeoLocation? = null,
    val org: String? = null,
    val postal: String? = null,
    val timezone: String? = null
)
