/*
 * Builds HiveTransport objects for sending or receiving from shared transport settings, each with
 * a freshly generated id. Construction calls the configured handler factory once, only to read its
 * plan name, and does not keep that handler. Both public creators map BaseTransportOptions to
 * TransportOptions with a fixed direction. createTransport then emits a "newtransport" event
 * carrying the new transport.
 */
package hive

import app.rtp2.Logger2
import app.support.UuidProvider
import app.state.transform.SessionKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import webrtc.Transport

internal class Device(
    private val options: HandlerConfig,
    private val coroutineScope: CoroutineScope,
    private val logger: Logger2
) {
    private val handlerFactory: () -> Transport = options.handlerFactory

    private var handlerName: String

    private val events: MutableSharedFlow<HiveEvent> = MutableSharedFlow()

    init {
        val tempHandler = handlerFactory()
        handlerName = tempHandler.getPlanName()
    }

    private suspend fun createTransport(o: TransportOptions): HiveTransport {
        // A new id replaces whatever the passed options carry; the transport makes its own hive client.
        return HiveTransport(
            AppConfig(
                UuidProvider().generateId(),
                o.direction,
                o.iceServers
            ),
            coroutineScope, logger
        ).also {
            events.emit(HiveEvent("newtransport", it))
        }
    }

    suspend fun createRecvTransport(s: BaseTransportOptions): HiveTransport {
        logger.info("DyteMediaClient: Hive: createRecvTransport()")
        // iceServers must be non-null, or NullPointerException is thrown before any transport is
        // built. Parameters, appData, state and options are passed along, but createTransport
        // reads only direction and iceServers.
        return createTransport(
            TransportOptions(
                direction = SessionKind.RecvOnly,
                iceServers = s.iceServers!!,
                parameters = s.parameters,
                appData = s.appData,
                state = s.state,
                options = s.options
            )
        )
    }

    /**
     * Same as createRecvTransport except that the direction is SendOnly.
     */
    suspend fun createSendTransport(s: BaseTransportOptions): HiveTransport {
        logger.info("DyteMediaClient: Hive: createSendTransport()")
        return createTransport(
            TransportOptions(
                direction = SessionKind.SendOnly,
                iceServers = s.iceServers!!,
                parameters = s.parameters,
                appData = s.appData,
                state = s.state,
                options = s.options
            )
        )
    }


}
