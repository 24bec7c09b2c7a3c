// Stands in for the meeting SDK's whiteboard load parameters (us.zoom.proguard.WebLoadUrlParams; not
// served): the address and its request headers.
package us.zoom.proguard

class WebLoadUrlParams(val url: String, val headers: Map<String, String> = emptyMap())
