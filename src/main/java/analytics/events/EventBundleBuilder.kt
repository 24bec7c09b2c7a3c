package analytics.events

import android.os.Bundle
import analytics.model.AppEvent
import analytics.processing.AppEventSorter
import analytics.util.CrashShield
import app.settings.SettingsManager
import org.json.JSONArray

internal object EventBundleBuilder {

    private val TAG = AppEventType::class.java.simpleName

    @JvmStatic
    fun buildEventParams(
        appEventType: AppEventType.Type,
        applicationId: String,
        appEvents: List<AppEvent>
    ): Bundle? {

        // Returns null once this builder has been flagged as crashing, so callers must treat null
        // as nothing to send.
        if (CrashShield.isObjectCrashing(EventBundleBuilder::class.java)) return null

        return try {

            val eventParams = Bundle()
            eventParams.putString("event", appEventType.toString())
            eventParams.putString("app_id", applicationId)

            if (AppEventType.Type.CUSTOM_APP_EVENTS == appEventType) {
                val customEvents = buildCustomEvents(appEvents, applicationId)
                // A custom-events request with no surviving events yields null rather than a
                // bundle with an empty array.
                if (customEvents!!.length() == 0) {
                    return null
                }
                eventParams.putString("custom_events", customEvents.toString())
            }

            eventParams

        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, EventBundleBuilder::class.java)
            null
        }
    }

    private fun buildCustomEvents(
        appEvents: List<AppEvent>,
        applicationId: String
    ): JSONArray? {

        if (CrashShield.isObjectCrashing(this)) return null

        return try {

            val result = JSONArray()
            val list = appEvents.toMutableList()
            // Sorting a copy leaves the caller's list order untouched.
            AppEventSorter.sort(list)

            val areOtherEventsIncluded = isSettingsEnabled(applicationId)

            for (event in list) {
                // Explicit events are always kept; implicit ones only when the app's settings
                // enable custom events, so with settings missing or failing they are dropped.
                if (!event.isImplicit || (event.isImplicit && areOtherEventsIncluded))
                    result.put(event.jsonObject)
            }

            result

        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, this)
            null
        }
    }

    private fun isSettingsEnabled(applicationId: String): Boolean {

        if (CrashShield.isObjectCrashing(this)) return false

        return try {

            // Missing settings count as disabled.
            SettingsManager.getAppSettings(applicationId, false)?.areCustomEventsEnabled()
                ?: false

        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, this)
            false
        }
    }
}
