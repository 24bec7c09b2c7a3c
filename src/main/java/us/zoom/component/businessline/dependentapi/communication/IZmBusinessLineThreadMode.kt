/*
 * Lists the thread modes whose ordinals runInThreadModeBlocked and runInThreadModeNonBlocked
 * compare against, where 0 means run inline.
 */
package us.zoom.component.businessline.dependentapi.communication

/**
 * Thread mode enumeration for business line connector
 */
enum class IZmBusinessLineThreadMode {
    Unspecified,
    Main,
    Worker;

    companion object {
        fun nameForOrdinal(ordinal: Int): String {
            values().let { modes ->
                if (ordinal in modes.indices) {
                    return modes[ordinal].name
                }
            }
            // Ordinals outside 0 to 2 give this text.
            return "Error! Invalid Ordinal"
        }
    }
}
