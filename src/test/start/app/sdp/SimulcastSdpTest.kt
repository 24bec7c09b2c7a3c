package app.sdp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The media send side: one camera track offered as simulcast layers, and the layers read back from an offer. */
class SimulcastSdpTest {

    private fun cameraSection() = MediaObject(
        ssrcs = mutableListOf(
            Ssrc(1000, "cname", "cam"),
            Ssrc(1000, "msid", "stream-1 track-1"),
            Ssrc(2000, "cname", "cam"),
        ),
        ssrcGroups = mutableListOf(SsrcGroup("FID", "1000 2000")),
    )

    @Test
    fun threeEncodingsGiveOneSimGroupAndAnRtxPairEach() {
        val section = cameraSection()

        SimulcastSdp.addSimulcastStreams(section, 3)

        val groups = section.ssrcGroups.map { it.semantics to it.ssrcs }
        assertEquals(
            listOf("SIM" to "1000 1001 1002", "FID" to "1000 2000", "FID" to "1001 2001", "FID" to "1002 2002"),
            groups,
        )
        assertTrue(section.ssrcs.filter { it.attribute == "msid" }.all { it.value == "stream-1 track-1" })
        // reading the offer back gives one encoding per primary SSRC, the RTX ones left out
        assertEquals(listOf(1000L, 1001L, 1002L), SimulcastSdp.collectSsrcGroups(section).map { it.ssrc })
    }

    @Test(expected = Exception::class)
    fun oneEncodingIsNoSimulcast() {
        SimulcastSdp.addSimulcastStreams(cameraSection(), 1)
    }
}
