/*
 * Builds the app's server addresses and tenant name from the stored app settings, and reads the
 * landscape option from the session settings. When a setting is null or empty, it falls back to
 * fixed sample values. It keeps no state of its own, so every call reads the settings again.
 */
package com.galridex.reader.utility

object AppConfig {

    // Java screens reach it as AppConfig.instance.
    @JvmField val instance = this

    /**
     * JvmStatic lets Java call AppConfig.getInstance() directly, without going through INSTANCE.
     */
    @JvmStatic
    fun getInstance(): AppConfig = this

    /** The organisation's app plays lessons in landscape only. */
    fun isForceLandscape(): Boolean =
        SessionUtility.getInstance(com.galridex.applicationlevel.ApplicationLevel.getInstance())
            .getAndroidOption("forceLandscape", false)

    /**
     * A null or empty tenant id gives "sampletenant".
     */
    fun getTenantName(): String {
        return if(AnalyticsTracker.getPreferences().getAppSettings().getTenantId().isNullOrEmpty()) "sampletenant"
        else{
            AnalyticsTracker.getPreferences().getAppSettings().getTenantId()!!
        }
    }

    // A domain written with its scheme keeps it; a bare domain is https.
    private fun origin(domain: String): String = if (domain.contains("://")) domain.trimEnd('/') else "https://$domain"

    // Returns the URL for a given client type
    fun getServerUrl(clientType: String): String {
        return when (clientType) {
            "MICRO_URL" -> {
                if(AnalyticsTracker.getPreferences().getAppSettings().getDomain().isNullOrEmpty()) "https://sampletenant.example/t/api/"
                else{
                    "${origin(AnalyticsTracker.getPreferences().getAppSettings().getDomain()!!)}/t/api/"
                }
            }
            "BASE_URL" -> {
                if(AnalyticsTracker.getPreferences().getAppSettings().getDomain().isNullOrEmpty()) "https://sampletenant.example/readerapi/"
                else{
                    "${origin(AnalyticsTracker.getPreferences().getAppSettings().getDomain()!!)}/readerapi/"
                }
            }
            "MICRO_CONTENT_URL" -> {
                if(AnalyticsTracker.getPreferences().getAppSettings().getDomain().isNullOrEmpty()) "https://sampletenant.example/t/api/content/"
                else{
                    "${origin(AnalyticsTracker.getPreferences().getAppSettings().getDomain()!!)}/t/api/content/"
                }
            }
            else -> ""
        }
    }
}
