package com.galridex.reader.home.livesessions

enum class SessionStatus(val value: String) {
    ENDED("ended"),
    LIVE("live"),
    EXPIRED("expired"),
    SCHEDULED("scheduled"),
    NONE("none");

    companion object {

        /**
         * Returns the status whose value matches, or NONE if none does
         */
        fun fromValue(value: String?): SessionStatus {
            // Matching is exact and case-sensitive, so "Live" or a null value both give NONE.
            return values().firstOrNull { it.value == value } ?: NONE
        }
    }
}
