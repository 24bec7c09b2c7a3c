/*
 * Lists the business lines. The companion turns a raw ordinal back into its name.
 */
package us.zoom.component.businessline.dependentapi.communication

/**
 * Zoom business line enumeration
 */
enum class IZmBusinessLine {
    Meeting,
    Chat,
    Phone,
    Clips;

    companion object {
        fun nameForOrdinal(ordinal: Int): String {
            values().let { lines ->
                if (ordinal in lines.indices) {
                    return lines[ordinal].name
                }
            }
            // Out-of-range ordinals, such as 4 or -1, get this fixed text instead of an exception.
            return "Error! Invalid Ordinal"
        }
    }
}
