/*
 * Holds an end epoch and a nullable seconds count.
 */
package com.galridex.reader.models

data class PollAddTime(val endEpoch: Long, val timeSeconds: Int?)
