package com.galridex.reader.entities

/**
 * The enrolled-learners block of the course payload (CourseEntity.enrolledLearners). No caller reads
 * its fields, so it holds none and Gson fills nothing in it.
 */
class EnrolledLearners
