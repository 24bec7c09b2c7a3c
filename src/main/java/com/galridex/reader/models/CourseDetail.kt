/*
 * Name and id pair, listed under a chapter's "coursesDetails" key.
 */
package com.galridex.reader.models

data class CourseDetail(
    val courseName: String,
    val courseId: String
)
