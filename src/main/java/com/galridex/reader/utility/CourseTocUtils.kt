/*
 * Turns ISO zoned date strings into epoch milliseconds, and sorts course contents items so that
 * live ones come first, then by earliest start.
 */
@file:JvmName("CourseTocUtils")

package com.galridex.reader.utility

import com.galridex.reader.entities.CourseTocItem
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

fun parseIsoDateToMillis(isoDate: String?): Long {
    // Null or empty input yields 0 instead of throwing.
    if (isoDate.isNullOrEmpty()) return 0L
    val zonedDateTime = ZonedDateTime.parse(isoDate, DateTimeFormatter.ISO_ZONED_DATE_TIME)
    return zonedDateTime.toInstant().toEpochMilli()
}

fun sortTocItems(tocItemList: List<CourseTocItem>) : List<CourseTocItem>
{
    val liveFirst = compareByDescending<CourseTocItem> { it.isLive }
    return tocItemList.sortedWith(Comparator { a, b ->
        val res = liveFirst.compare(a, b)
        // Ties on isLive fall back to ascending startTime. sortedWith is stable, so equal times
        // keep their input order.
        if (res != 0) res else compareValues(a.startTime, b.startTime)
    })
}
