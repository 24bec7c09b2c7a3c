package app.rtp

import app.media2.FirstLogBridge
import app.rtp2.LocalRtpCodecParameters
import app.rtp2.LocalRtpParameters
import app.rtp2.MediaKind
import app.rtp2.RtcpInfo
import app.rtp2.RtpCapabilities
import app.state.transform.MediaStream
import app.state.transform.RtpEncodingParameters
import app.state.transform.VideoStreamTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The media send side through the kit's own media client: the device loaded with the router's capabilities, a send
 * transport on the media session (the stand-in peer connection writes the offer), and a camera track produced on
 * it once the signalling answers with the server's producer id; closing it stops the sending and tells the server.
 */
// In the sandbox: outside it, a coroutine's failure path probes android.os.Build, whose failed start breaks the
// Robolectric tests that run after it in the same JVM.
@RunWith(RobolectricTestRunner::class)
class ZendanexTransportTest {

    private val router = """
        {"codecs":[
          {"kind":"audio","mimeType":"audio/opus","preferredPayloadType":100,"clockRate":48000,"channels":2},
          {"kind":"video","mimeType":"video/VP8","preferredPayloadType":101,"clockRate":90000,
           "rtcpFeedback":[{"type":"nack"},{"type":"ccm","parameter":"fir"}]},
          {"kind":"video","mimeType":"video/rtx","preferredPayloadType":102,"clockRate":90000,"parameters":{"apt":101}}],
         "headerExtensions":[]}
    """

    @Test
    fun aCameraTrackIsProducedWithTheOfferedStreamOnceTheServerNamesItsProducer() = runBlocking {
        val client = MediaClient(FirstLogBridge())
        client.load(Json { ignoreUnknownKeys = true }.decodeFromString<RtpCapabilities>(router))
        assertTrue(client.canProduce(MediaKind.RTCRtpMediaTypeVideo))

        val transport = client.createSendTransport(
            "send-1",
            IceParameters("srvufrag", "srvpwd", true),
            emptyList(),
            DtlsParameters(DtlsRole.auto, listOf(DtlsFingerprint("sha-256", "11:22:33"))),
        )
        // the signalling side: answers "produce" with the server's producer id, as the media service does
        val produced = kotlinx.coroutines.CompletableDeferred<TransportEvent>()
        val closed = kotlinx.coroutines.CompletableDeferred<TransportEvent>()
        val signalling = launch(Dispatchers.Default) {
            transport.getEventBus().collect { event ->
                if (event.name == "producerClose") closed.complete(event)
                if (event.name == "produce") {
                    produced.complete(event)
                    transport.getConnectionStates().subscriptionCount.first { it > 0 }
                    transport.getConnectionStates().emit(TransportEvent("returnProduce", mapOf("producerId" to "server-producer-1")))
                }
            }
        }
        transport.getEventBus().subscriptionCount.first { it > 0 }

        val producer = withTimeout(10_000) {
            transport.produce(VideoStreamTrack("camera-1"), MediaStream("stream-1"), kind = "video")
        }

        assertEquals("server-producer-1", producer.id)
        assertEquals("0", producer.localID)
        val parameters = produced.await().data!!["rtpParameters"] as LocalRtpParameters
        assertEquals("0", parameters.mid)
        assertEquals(listOf("video/VP8", "video/rtx"), parameters.codecs.map { it.mimeType })
        // the stream's SSRC and CNAME come from the offer the peer connection wrote for the track
        assertEquals("stand-in", parameters.rtcp?.cname)
        assertEquals(1, parameters.encodings?.size)
        assertTrue(parameters.encodings!![0].ssrc != null)

        // closing the producer stops its sending on the session, then the transport tells the server
        producer.emitter.subscriptionCount.first { it > 0 }
        producer.close()
        assertEquals("server-producer-1", withTimeout(10_000) { closed.await() }.data!!["producerId"])
        assertTrue(producer.isClosed)
        signalling.cancel()

        // a receive-only transport refuses to produce
        val recv = client.createRecvTransport(
            "recv-1",
            IceParameters("srvufrag", "srvpwd", true),
            emptyList(),
            DtlsParameters(DtlsRole.auto, listOf(DtlsFingerprint("sha-256", "11:22:33"))),
        )
        val refused = runCatching { recv.produce(VideoStreamTrack("camera-2"), MediaStream("stream-2"), kind = "video") }
        assertEquals("Not a sending transport", refused.exceptionOrNull()?.message)
    }

    @Test
    fun eachConsumedTrackComesWithTheStreamItsProducerSendsIn() = runBlocking {
        val client = MediaClient(FirstLogBridge())
        client.load(Json { ignoreUnknownKeys = true }.decodeFromString<RtpCapabilities>(router))
        val recv = client.createRecvTransport(
            "recv-1",
            IceParameters("srvufrag", "srvpwd", true),
            emptyList(),
            DtlsParameters(DtlsRole.auto, listOf(DtlsFingerprint("sha-256", "11:22:33"))),
        )
        // the server's consumers of two peers' cameras: VP8 on one SSRC each, in the stream its CNAME names
        fun camera(ssrc: Long, cname: String) = LocalRtpParameters(null,
            mutableListOf(LocalRtpCodecParameters(MediaKind.RTCRtpMediaTypeVideo, "video/VP8", clockRate = 90000, payloadType = 101)),
            mutableListOf(), listOf(RtpEncodingParameters().apply { this.ssrc = ssrc }), RtcpInfo(cname = cname))
        recv.consume("consumer-1", "producer-1", "recv-1", MediaKind.RTCRtpMediaTypeVideo, camera(1111, "peer-a"))

        // the app's background pool is busy with other work while the second track arrives
        val busy = java.util.concurrent.CountDownLatch(1)
        val workers = List(Runtime.getRuntime().availableProcessors()) { launch(Dispatchers.Default) { busy.await(10, java.util.concurrent.TimeUnit.SECONDS) } }
        val second = try {
            recv.consume("consumer-2", "producer-2", "recv-1", MediaKind.RTCRtpMediaTypeVideo, camera(2222, "peer-b"))
        } finally {
            busy.countDown()
            workers.forEach { it.join() }
        }

        assertEquals("peer-b", second.stream.id)
    }
}
