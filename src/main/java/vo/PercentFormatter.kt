package vo

import java.text.DecimalFormat

/**
 * Writes a discount percentage for a price label: whole numbers without decimals (20.0 gives
 * "20"), others with at most two (12.5 gives "12.5").
 */
object PercentFormatter {
    fun format(percent: Double): String = DecimalFormat("0.##").format(percent)
}
