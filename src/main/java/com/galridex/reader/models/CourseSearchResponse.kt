/*
 * Groups search hits into separate chapter, course and package lists.
 */
package com.galridex.reader.models

/**
 * Each list defaults to null, so callers must null-check it.
 */
data class CourseSearchResponse(val chapters: List<ChapterModel>? = null, val courses: List<CourseModel>? = null, val packages: List<PackageModel>? = null)
