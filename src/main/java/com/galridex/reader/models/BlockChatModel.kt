/*
 * Wraps one non-null user id that can be reassigned after construction.
 */
package com.galridex.reader.models

data class BlockChatModel(
    var userId: String
)
