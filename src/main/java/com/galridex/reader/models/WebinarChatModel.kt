/*
 * Mutable holder for whether webinar chat is enabled.
 */
package com.galridex.reader.models

data class WebinarChatModel(var enabled : Boolean)
