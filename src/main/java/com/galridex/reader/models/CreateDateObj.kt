/*
 * Carries one moment as separate calendar and clock fields, a Long time value and a timezone
 * offset.
 */
package com.galridex.reader.models

data class CreateDateObj(
        val date: Int,
        val day: Int,
        val hours: Int,
        val minutes: Int,
        val seconds: Int,
        val month: Int,
        val time: Long,
        val timezoneOffset: Int,
        val year: Int
)
