package com.galridex.reader.utility

/** The checkout and membership events of AnalyticsTracker, under the name the store screens use. */
typealias EventTracker = AnalyticsTracker.EventTracker
