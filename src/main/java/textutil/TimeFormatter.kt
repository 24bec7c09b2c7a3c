/*
 * Formats millisecond durations as clock strings and parses UTC ISO timestamps into epoch
 * milliseconds.
 */
package textutil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeFormatter {
    /**
     * Hours appear only when nonzero; every part shown is padded to two digits. E.g. 3725000 gives
     * "01:02:05" and 65000 gives "01:05".
     */
    fun formatDuration(durationMillis: Long): String {
        val hours = (durationMillis / (1000 * 60 * 60)).toInt()
        val minutes = ((durationMillis % (1000 * 60 * 60)) / (1000 * 60)).toInt()
        val seconds = ((durationMillis % (1000 * 60)) / 1000).toInt()

        return buildString {
            if (hours != 0) {
                if (hours < 10) append('0')
                append(hours)
                append(':')
            }
            if (minutes < 10) append('0')
            append(minutes)
            append(':')
            if (seconds < 10) append('0')
            append(seconds)
        }
    }

    /**
     * Accepts only the pattern with milliseconds and a literal Z, read in UTC; a ParseException
     * returns null.
     */
    fun parseIsoDateTime(isoDateTime: String): Long? {
        // ISO 8601 format
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)

        // Set the TimeZone to UTC
        format.timeZone = TimeZone.getTimeZone("UTC")

        try {
            val date: Date? = format.parse(isoDateTime)
            return date?.time
        } catch (e: ParseException) {
            return null
        }
    }
}
