package app.sdp

import app.rtp.DtlsRole as AssessmentSession
import app.rtp.DtlsParameters
import app.rtp.IceCandidate
import app.rtp.IceParameters
import app.rtp2.MediaDirection

/**
 * base implementation for media sections
 */
abstract class MediaSectionBase internal constructor(
    iceParameters: IceParameters?,
    iceCandidates: List<*>?,
    dtlsParameters: DtlsParameters?,
    active: Boolean
) {


    abstract var mid: String?


    private var active: Boolean? = null

    /**
     * gets media object that we use
     */
    var state = MediaObject()
        private set

    /**
     *  gets media object set at construction
     */
    var initialState: MediaObject? = null
        private set


    /**
     * resets direction, port and media attributes of the media object
     */
    fun resetAll() {
        state.direction = MediaDirection.Inactive
        state.port = 0
        state.ext = mutableListOf()
        state.ssrcs = mutableListOf()
        state.ssrcGroups = mutableListOf()
        state.simulcast = null
        state.simulcast03 = null
        state.rids = mutableListOf()
        state.extmapAllowMixed = null
    }

    /**
     * resets the state without removing attributes related to the ports
     */
    fun resetPartial() {
        state.direction = MediaDirection.Inactive
        state.ext = mutableListOf()
        state.ssrcs = mutableListOf()
        state.ssrcGroups = mutableListOf()
        state.simulcast = null
        state.simulcast03 = null
        state.rids = mutableListOf()
    }



    /**
     * A section counts as idle exactly when its port is zero, which resetAll sets but resetPartial
     * keeps.
     */
    fun isIdle(): Boolean {
        return state.port == 0
    }

    /**
     * sets role for transport
     * @param role
     */
    abstract fun setupRole(role: AssessmentSession)

    /**
     * applies ice parameters
     * @param iceParameters
     */
    fun applyIceParameters(iceParameters: IceParameters) {
        state.iceUfrag = iceParameters.usernameFragment
        state.icePwd = iceParameters.password
    }

    /**
     * Runs before subclass initializers, so setupRole and the mid read here see subclass fields
     * still unset; mid is copied from a fresh state.
     */
    init {
        this.active = active

        state = MediaObject()
        if (iceParameters != null) applyIceParameters(iceParameters)
        if (iceCandidates != null) state!!.candidates = iceCandidates as List<IceCandidate>


        if (dtlsParameters != null) setupRole(dtlsParameters.role)

        // Init initial state.
        mid = state!!.mid
        // Holds the same object as state, not a copy, so later changes to state show through it.
        initialState = state
    }
}
