/*
 * Lists the connector's IPC modes. The companion turns a raw ordinal back into its name, for
 * example 1 gives AIDL.
 */
package us.zoom.component.businessline.dependentapi.communication

/**
 * IPC mode enumeration for business line connector
 */
enum class IZmBusinessLineIPCMode {
    None,
    AIDL,
    Broadcast;

    companion object {
        fun nameForOrdinal(ordinal: Int): String {
            values().let { modes ->
                if (ordinal in modes.indices) {
                    return modes[ordinal].name
                }
            }
            // Ordinals outside 0 to 2 give this text rather than throwing.
            return "Error! Invalid Ordinal"
        }
    }
}
