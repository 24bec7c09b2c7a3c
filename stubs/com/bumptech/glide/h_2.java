// Stands in for Glide's Priority under its shortened name (com.bumptech.glide.h_2): the real enum
// can't be extended, so each constant holds its Priority.
package com.bumptech.glide;

public enum h_2 {
    a(Priority.IMMEDIATE), b(Priority.HIGH), c(Priority.NORMAL), d(Priority.LOW);

    public final Priority priority;

    h_2(Priority priority) {
        this.priority = priority;
    }
}
