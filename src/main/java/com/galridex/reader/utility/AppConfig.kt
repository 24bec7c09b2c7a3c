package com.galridex.reader.utility

object AppConfig {

    fun getTenantName(): String {
        // An empty or null tenant id falls back to the default tenant name.
        return if(AnalyticsTracker.getPreferences().getAppSettings().getTenantId().isNullOrEmpty()) "sampletenant"
        else{
            AnalyticsTracker.getPreferences().getAppSettings().getTenantId()!!
        }
    }

    // Returns the URL for a given client type
    fun getServerUrl(clientType: String): String {
        // Each known client type ends in "/", so callers can append a path directly; an empty or
        // null domain uses the default host.
        return when (clientType) {
            "MICRO_URL" -> {
                if(AnalyticsTracker.getPreferences().getAppSettings().getDomain().isNullOrEmpty()) "https://sampletenant.example/t/api/"
                else{
                    "https://${AnalyticsTracker.getPreferences().getAppSettings().getDomain()}/t/api/"
                }
            }
            "BASE_URL" -> {
                if(AnalyticsTracker.getPreferences().getAppSettings().getDomain().isNullOrEmpty()) "https://sampletenant.example/readerapi/"
                else{
                    "https://${AnalyticsTracker.getPreferences().getAppSettings().getDomain()}/readerapi/"
                }
            }
            "MICRO_CONTENT_URL" -> {
                if(AnalyticsTracker.getPreferences().getAppSettings().getDomain().isNullOrEmpty()) "https://sampletenant.example/t/api/content/"
                else{
                    "https://${AnalyticsTracker.getPreferences().getAppSettings().getDomain()}/t/api/content/"
                }
            }
            else -> ""
        }
    }
}
