/*
 * Holds RTCP settings; only cname can be reassigned, and reducedSize defaults to true.
 */
package app.rtp2

class RtcpInfo(val enabled: Boolean? = null,
               var cname: String = "",
               val reducedSize: Boolean = true)
