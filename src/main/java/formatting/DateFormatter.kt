/*
 * Formats a kotlinx date as day, short month name and four-digit year, in the device's default
 * locale.
 */
package formatting

import kotlinx.datetime.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A day as "14 Dec 2026". */
object DateFormatter {
    fun format(date: LocalDate): String =
        DateTimeFormatter.ofPattern("d MMM yyyy", Locale.getDefault()).format(java.time.LocalDate.of(date.year, date.monthNumber, date.dayOfMonth))
}
