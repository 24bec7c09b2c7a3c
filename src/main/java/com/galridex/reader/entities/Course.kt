package com.galridex.reader.entities

/**
 * One course of a package in the course payload (CourseEntity.courses). No caller reads its fields,
 * so it holds none and Gson fills nothing in it.
 */
class Course
