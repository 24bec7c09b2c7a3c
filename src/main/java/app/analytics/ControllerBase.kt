package app.analytics

import com.galridex.reader.utility.AnalyticsTracker
import org.json.JSONObject

/**
 * Sender of the community chat events that EventTracker builds: each event is handed to the app's
 * analytics tracker under its event type, with the payload as JSON.
 */
class ControllerBase private constructor() {

    fun send(type: String, payload: JSONObject) {
        AnalyticsTracker.sendEvent(type, payload.toString())
    }

    companion object {
        private val controller = ControllerBase()

        @JvmStatic
        fun instance(): ControllerBase = controller
    }
}
