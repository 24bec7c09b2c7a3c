package app.zendanex

import coremedia.IDyteHive

/**
 * Throws ClassCastException if peerController is not an IDyteHive.
 */
class HiveProvider(private val services: MeetingServices) : () -> IDyteHive {
    override fun invoke(): IDyteHive = services.peerController as IDyteHive
}
