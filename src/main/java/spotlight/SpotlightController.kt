package spotlight

import app.zendanex.MeetingServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import dyte.room.participants.TabType
import dyte.telemetry.TelemetryLogger

/**
 * Abstract base for spotlight controllers.
 * This class enforces the methods that a spotlight controller must implement.
 *
 * @param controllerContainer the services in a meeting
 * @param scope coroutine scope of the controller
 */
abstract class SpotlightController(
    protected val controllerContainer: MeetingServices,
    private val scope: CoroutineScope
) {

    protected val logger: TelemetryLogger = TelemetryLogger
    protected val meetingInfo get() = controllerContainer.connectionController
    val features = MeetingFeatures()
    protected val isEnabled get() = features.spotlight.enabled

    /**
     * The current active tab.
     */
    private val activeTabState: MutableStateFlow<ActiveTab?> = MutableStateFlow(null)
    /**
     * Exposed read-only, so the active tab only changes through handleSpotlightAssertion; it stays
     * null until a valid assertion is received.
     */
    val activeTab: StateFlow<ActiveTab?> get() = activeTabState

    /**
     * Starts the SpotlightController.
     */
    open fun start() {}

    /**
     * Spotlights provided active tab info.
     *
     * This method should not throw errors, it sends the active tab payload
     * to all peers
     */
    suspend fun spotlightActiveTab(id: String, type: TabType) {
        // The gate is checked on every call, not cached, so a feature flag that changes after
        // start is honoured for sends.
        if (!isEnabled) {
            logger.info("Spotlight::spotlightActiveTab::user not authorised")
            return
        }
        try {
            // Any exception from the transport is logged and swallowed, so callers never see a
            // failed send.
            sendActiveTab(id, type)
        } catch (e: Exception) {
            logger.info("Spotlight::spotlightActiveTab::failed ${e.message}")
        }
    }

    /**
     * Spotlights provided active tab info, but only to the peer with which he has been invoked
     * upon. Used for spotlighting to peers that join the room after the tab has been
     * spotlighted.
     *
     * This method should not throw errors
     */
    protected suspend fun spotlightActiveTabToPeer(peerId: String, id: String, type: TabType) {
        if (!isEnabled) {
            logger.info("Spotlight::spotlightActiveTabToPeer::user not authorised")
            return
        }
        try {
            // Same rule as spotlightActiveTab: failures are logged only, so a join handler is
            // never interrupted by a send error.
            sendActiveTabToPeer(peerId, id, type)
        } catch (e: Exception) {
            logger.info("Spotlight::spotlightActiveTabToPeer::failed ${e.message}")
        }
    }

    /**
     * Internal method, sends active tab payload to all peers.
     * The active tab info is provided in the following way
     * currentTab: { id: string, type: string }
     *
     * No need to enforce here,
     * since this method is called after the presence of spotlight feature is validated.
     */
    protected abstract suspend fun sendActiveTab(id: String, type: TabType)

    /**
     * Internal method, sends active tab payload to the specified peer ID.
     * The active tab info is provided in the following way
     * currentTab: { id: string, type: string }
     * @param peerId the peerId to which the message should be sent.
     *
     * No need to enforce here,
     * since this method is called after the presence of spotlight feature is validated.
     */
    protected abstract suspend fun sendActiveTabToPeer(peerId: String, id: String, type: TabType)

    /**
     * Validates the received spotlight assertion and sets the active tab value
     */
    protected fun handleSpotlightAssertion(spotlightAssertion: JsonObject) {
        try {
            // A missing userId is tolerated and becomes an empty string, so the tab is still shown
            // but no local user will match it as its sender.
            val userId = spotlightAssertion[USER_ID]?.jsonPrimitive?.content ?: run {
                logger.warn("SpotlightController::handle spotlight assertion::userId not found")
                ""
            }
            // Missing or malformed currentTab, id or type makes the whole assertion be dropped;
            // activeTabState keeps its previous value.
            val currentTab = spotlightAssertion[CURRENT_TAB]?.jsonObject
                ?: error("key $CURRENT_TAB not found")
            val tabId = currentTab[TAB_ID]?.jsonPrimitive?.content
                ?: error("key $TAB_ID not found in currentTab object")
            val tabTypeRaw = currentTab[TAB_TYPE]?.jsonPrimitive?.content
                ?: error("key $TAB_TYPE not found in currentTab object")
            // An unknown type string is rejected rather than mapped to a default, so only
            // screenshare and plugin tabs are ever stored.
            val tabType = parseTabType(tabTypeRaw) ?: error("invalid active tab type $tabTypeRaw")

            val spotlightTab = ActiveTab(tabId, tabType, userId)
            logger.info("Spotlight::assertion received", mapOf("spotlight" to "$spotlightTab"))
            // Set last, after every field is validated, so observers never see a half-built tab.
            activeTabState.value = spotlightTab
        } catch (error: Exception) {
            logger.warn(
                "SpotlightController::handle spotlight assertion failed::${error.message}",
                mapOf("assertion" to "$spotlightAssertion")
            )
        }
    }

    /**
     * Encodes/decodes active tab payload fields.
     */
    protected companion object {
        const val USER_ID = "userId"
        const val CURRENT_TAB = "currentTab"
        const val TAB_ID = "id"
        const val TAB_TYPE = "type"

        /**
         * Must stay the inverse of parseTabType; a new TabType needs an entry in both or peers
         * cannot decode it.
         */
        fun TabType.tabTypeToString(): String = when (this) {
            TabType.SCREENSHARE -> "screenshare"
            TabType.PLUGIN -> "plugin"
        }

        fun parseTabType(value: String): TabType? = when (value) {
            "screenshare" -> TabType.SCREENSHARE
            "plugin" -> TabType.PLUGIN
            else -> null
        }

        /**
         * Produces {"id": ..., "type": ...}, the currentTab object that handleSpotlightAssertion
         * reads back.
         */
        fun buildActiveTabPayload(id: String, tabType: TabType): JsonObject = buildJsonObject {
            put(TAB_ID, id)
            put(TAB_TYPE, tabType.tabTypeToString())
        }
    }
}

/** The meeting's optional features; spotlight stays off until it is switched on. */
class MeetingFeatures {
    val spotlight = Feature()

    class Feature {
        var enabled = false
    }
}
