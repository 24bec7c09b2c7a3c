/*
 * Builds the Android Bundle that describes a batch of app events for the on-device processing
 * remote service, or returns null when there is nothing to send or a step fails. buildEventParams
 * always sets the event type and app id. For custom app events it calls buildCustomEvents, which
 * copies the list, runs deactivation processing on the copy and keeps events according to
 * isSettingsEnabled. Every method first checks CrashShieldHandler and sends any Throwable to it,
 * then returns a neutral value of null or false.
 */
package analytics.events

import android.os.Bundle
import com.facebook.appevents.AppEvent
import com.facebook.appevents.eventdeactivation.EventDeactivationManager
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import org.json.JSONArray

internal object EventBundleBuilder {

    private val TAG = RemoteServiceWrapper::class.java.simpleName

    @JvmStatic
    fun buildEventParams(
        appEventType: RemoteServiceWrapper.EventType,
        applicationId: String,
        appEvents: List<AppEvent>
    ): Bundle? {

        // Once the crash shield has flagged this object, no bundle is built at all.
        if (CrashShieldHandler.isObjectCrashing(EventBundleBuilder::class.java)) return null

        return try {

            val eventParams = Bundle()
            eventParams.putString("event", appEventType.toString())
            eventParams.putString("app_id", applicationId)

            // Other event types carry only "event" and "app_id".
            if (RemoteServiceWrapper.EventType.CUSTOM_APP_EVENTS == appEventType) {
                val customEvents = buildCustomEvents(appEvents, applicationId)
                // If every event is filtered out (for example, three implicit events while
                // implicit logging is unsupported), the whole bundle is null, so callers send
                // nothing. A null from buildCustomEvents makes the !! throw, and the catch below
                // turns that into null as well.
                if (customEvents!!.length() == 0) {
                    return null
                }
                eventParams.putString("custom_events", customEvents.toString())
            }

            eventParams

        } catch (e: Throwable) {
            // Any failure is reported to the crash shield, and the caller sees the same null as
            // for an empty batch.
            CrashShieldHandler.handleThrowable(e, EventBundleBuilder::class.java)
            null
        }
    }

    private fun buildCustomEvents(
        appEvents: List<AppEvent>,
        applicationId: String
    ): JSONArray? {

        if (CrashShieldHandler.isObjectCrashing(this)) return null

        return try {

            val result = JSONArray()
            val list = appEvents.toMutableList()
            // Processing a copy leaves the caller's list untouched.
            EventDeactivationManager.processEvents(list)

            // Settings are looked up once for the batch rather than once per event.
            val areOtherEventsIncluded = isSettingsEnabled(applicationId)

            for (event in list) {
                // Explicit events are always kept; implicit ones only when the app's settings
                // support implicit logging, so with settings missing or failing they are dropped.
                if (!event.isImplicit || (event.isImplicit && areOtherEventsIncluded))
                    result.put(event.jsonObject)
            }

            result

        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
            null
        }
    }

    private fun isSettingsEnabled(applicationId: String): Boolean {

        if (CrashShieldHandler.isObjectCrashing(this)) return false

        return try {

            // A null settings object yields false.
            FetchedAppSettingsManager.queryAppSettings(applicationId, false)?.supportsImplicitLogging()
                ?: false

        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
            false
        }
    }
}
