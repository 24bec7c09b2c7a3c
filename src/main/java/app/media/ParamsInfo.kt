package app.media

import app.state.transform.RtpEncodingParameters

/**
 * Carries the local id and the encoding parameters passed to setParameters.
 */
class ParamsInfo(
    val localId: String,
    val params: RtpEncodingParameters
)
