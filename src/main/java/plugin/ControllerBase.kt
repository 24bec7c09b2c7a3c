package plugin

/**
 * The message types the meeting sends a plugin over the socket service, one id each (its position
 * here); [PluginModel] wraps a plugin's outgoing data in SEND_DATA.
 */
enum class ControllerBase {
    SEND_DATA;

    val id: Int get() = ordinal
}
