package socket

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import signaling.WebSocketEvent
import socket.payloads.inbound.WebSocketActiveSpeakerModel

/** The room's signalling: a socket message's wire name picks its event and the payload model it decodes to. */
class SocketMessageParserTest {

    @Test
    fun activeSpeakerMessageDecodesToItsModel() {
        val message = SocketMessageParser().parse(
            """{"eventName":"websocket/active-speaker","payload":{"peerId":"p7"},"extra":1}"""
        )

        assertEquals(WebSocketEvent.WEB_SOCKET_ACTIVE_SPEAKER, message.event)
        assertEquals("p7", (message.payload as WebSocketActiveSpeakerModel).peerId)
    }

    @Test
    fun unknownEventOrMissingPayloadIsRefused() {
        // the enum constant's own name is not a wire name
        assertThrows(IllegalArgumentException::class.java) {
            SocketMessageParser().parse("""{"eventName":"WEB_SOCKET_ACTIVE_SPEAKER","payload":{"peerId":"p7"}}""")
        }
        assertThrows(IllegalArgumentException::class.java) {
            SocketMessageParser().parse("""{"eventName":"websocket/active-speaker"}""")
        }
    }
}
