/*
 * Function object that returns the services' peer controller cast to the media controller type.
 */
package app.zendanex

import app.media2.MediaController2 as IDyteHive

internal class HiveProvider(private val services: MeetingServices) : () -> IDyteHive {
    override fun invoke(): IDyteHive = services.peerController as IDyteHive
}
