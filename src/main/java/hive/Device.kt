package hive

import app.rtp2.IdGenerator
import dyte.telemetry.TelemetryLogger as Logger2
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
        // A handler is built here only to read its plan name; transports are given the factory,
        // not this instance.
        val tempHandler = handlerFactory()
        handlerName = tempHandler.getPlanName()
    }

    private suspend fun createTransport(o: TransportOptions): HiveTransport {
        // A new id and this device's handler factory replace whatever the passed options carry.
        return HiveTransport(
            TransportOptions(
                IdGenerator.newId(),
                o.direction,
                handlerFactory,
                o.iceServers,
                o.parameters,
                o.appData,
                o.state,
                o.options
            ),
            coroutineScope, logger
        ).also {
            // The flow has no replay, so if nothing is subscribed this newtransport event is
            // dropped.
            events.emit(HiveEvent("newtransport", it))
        }
    }

    suspend fun createRecvTransport2(s: TransportCreateParams): HiveTransport {
        logger.info("DyteMediaClient: Hive: createRecvTransport()")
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

    suspend fun createSendTransport2(s: TransportCreateParams): HiveTransport {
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
