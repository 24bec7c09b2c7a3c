/*
 * Pairs an attempt's identifier with its name; neither may be null.
 */
package com.galridex.reader.models

data class AttemptDataModel(
    val attemptId: String,
    val attemptName: String
)
