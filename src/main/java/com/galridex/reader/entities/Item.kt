package com.galridex.reader.entities

/**
 * One item of a course's contents in the course payload (CourseEntity.items). No caller reads its
 * fields, so it holds none and Gson fills nothing in it.
 */
class Item
