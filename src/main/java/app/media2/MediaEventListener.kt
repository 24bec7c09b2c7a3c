package app.media2

import app.callstats.EventData
import callstats.IpDetails
import observers.CallStatsObserver

/**
 * Every callback here has an empty body, so events, IP details, status changes and errors
 * delivered to this observer are dropped without effect.
 */
internal class MediaEventListener : CallStatsObserver {
    override fun onEventZ(data: EventData) {

    }

    override fun onEventT(data: EventData) {

    }

    override fun onEventS(data: EventData) {

    }

    override fun onEventN(data: EventData) {

    }

    override fun onEventR(data: EventData) {

    }

    override fun onEventE(data: EventData) {

    }

    override fun onEventA(data: EventData) {

    }

    override fun onEvent(data: EventData) {

    }

    override fun onEventV(data: EventData) {

    }

    override fun onEventM(data: EventData) {

    }

    override fun onEventP(data: EventData) {

    }

    /**
     * The exception is neither logged nor rethrown.
     */
    override fun onError(ex: java.lang.Exception) {

    }

    override fun onEventK(data: EventData) {

    }

    override fun onEventC(data: EventData) {

    }

    override fun onEventO(data: EventData) {

    }

    override fun onEventF(data: EventData) {

    }

    override fun onIpDetails(ipDetails: IpDetails) {

    }

    override fun onEventD(data: EventData) {

    }

    override fun onOtherEvent(data: EventData) {

    }

    override fun onStatusReported(status: String, id: Any) {

    }

    override fun onEventI(data: EventData) {

    }

    override fun onEventU(data: EventData) {

    }

    override fun onEventH(data: EventData) {

    }

    override fun onEventQ(data: EventData) {

    }

    override fun onEventJ(data: EventData) {

    }

    override fun onEventL(data: EventData) {

    }

    override fun onEventB(data: EventData) {

    }

    override fun onEventG(data: EventData) {

    }

    override fun onStatusUpdated(status: String, id: Any) {

    }
}
