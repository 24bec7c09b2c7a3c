package app.community.message

import com.galridex.reader.community.MessageModel
import java.time.LocalDateTime

/**
 * Comparator that sorts messages by their `createdAt` timestamp, newest first.
 */
class MessageTimeComparator : Comparator<Any> {
    /**
     * Compares two messages by `createdAt`, returning a negative value if
     * the first is newer.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        // The arguments are swapped so newer timestamps sort first; a null createdAt sorts as the
        // oldest. Both values must be MessageModel or the cast throws.
        return compareValues(
            (o2 as MessageModel).createdAt?.let { LocalDateTime.parse(it) },
            (o1 as MessageModel).createdAt?.let { LocalDateTime.parse(it) }
        )
    }
}
