/*
 * Bundles practice and live reports, assessment, bookmarks and report URL; every part may be
 * absent.
 */
package com.galridex.reader.models

data class AssessmentReportResponse(
        var practiceReport: PracticeReport? = null,
        val liveReport: PracticeReport? = null,
        val assessment: AssessmentDetail? = null,
        val bookmarks: BookmarkDetail? = null,
        val reportUrl: String? = null
)
