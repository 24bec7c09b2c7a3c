/*
 * Names the kinds of poll question by how many answers are correct. Each constant carries a string
 * equal to its own name, read through getValue().
 */
package com.galridex.reader.utility;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PollType {
    MULTIPLE_CORRECT("MULTIPLE_CORRECT"),
    SINGLE_CORRECT("SINGLE_CORRECT"),
    BINARY_CHOICE("BINARY_CHOICE");

    private final String value;

    private static final EnumEntries<PollType> lookup = EnumEntriesKt.enumEntries(values());

    PollType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
