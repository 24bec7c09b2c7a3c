/*
 * Holds a start time, an end time and a time difference as Longs.
 */
package com.galridex.reader.models

data class LiveClassTimeModel(var startTime: Long, var timeDiff: Long, var endTime: Long)
