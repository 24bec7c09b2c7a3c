package com.galridex.reader.utility

/**
 * The app's server addresses by client type (a ServerUrlType name), built by AppConfig from the
 * organisation domain held in the session. Callers reach it as ServerUrls, ServerUrls.instance,
 * ServerUrls.INSTANCE or ServerUrls.Companion.
 */
object ServerUrls {
    @JvmField val instance = this
    @JvmField val Companion = this

    /** Where ReaderApi.fetchIpInfo looks up the device's address, country and region. */
    @JvmField var ipInfoUrl = "https://ipinfo.io"

    /** The community chat's REST server (ChatSdkConfig's server URL) and its socket. */
    @JvmField var communityUrl = "https://community-backend.example/"
    @JvmField var communitySocketUrl = "wss://community-backend.example"

    @JvmStatic
    fun getServerUrl(clientType: String): String = AppConfig.getServerUrl(clientType)

    @JvmStatic
    fun getUrl(clientType: String): String = getServerUrl(clientType)

    @JvmStatic
    fun getValue(clientType: String): String = getServerUrl(clientType)

    @JvmStatic
    val tenantName: String
        get() = AppConfig.getTenantName()
}
