package app.rtp

import app.rtp2.LocalRtpCodecParameters
import app.state.transform.MediaStream
import app.state.transform.MediaStreamTrack

/** Additional implementation-specific information. */
class ConsumerInfo(
	val track: MediaStreamTrack,

	/**
     * Provides identifiers for the stream containing the receiving track.
     */
	val stream: MediaStream,

	/** The encodings of the receiver’s track. */
	val encodings: List<*>,

	// Accepted but not stored; the property below always yields null.
	owner: Owner?,

	val rtpParameters: LocalRtpCodecParameters?,

	val active: Boolean,

	val paused: Boolean,


	val closed: Boolean,

	/**
     * User-defined information.
     */
	val appData: Map<*, *>,


	val source: String,
) {
	/**
	 * Callers must treat the owner as absent: a non-null argument is dropped, so any check of
	 * owner against null always takes the null branch.
	 */
	val owner: Owner?
		get() = null
}
