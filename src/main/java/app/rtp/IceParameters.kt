/*
 * Serializable holder for an endpoint's ICE username fragment, password and ICE lite flag.
 */
package app.rtp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class IceParameters(

    @JsonNames("usernameFragment")
    var usernameFragment: String,

    @JsonNames("password")
    var password: String,

    @JsonNames("iceLite")
    var iceLite: Boolean
)
