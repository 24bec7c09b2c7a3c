/*
 * Converts protocol envelopes to and from bytes through the envelope adapter.
 */
package app.transport

import protocol.Envelope

abstract class MessageCodec {

	companion object Default {

		fun encode(message: Envelope): ByteArray = Envelope.ADAPTER.encode(message)

		fun decode(message: ByteArray): Envelope = Envelope.ADAPTER.decode(message)

	}

}
