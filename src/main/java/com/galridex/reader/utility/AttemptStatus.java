/*
 * Names the states an attempt can be in. Each constant carries a string value equal to its own
 * name, read through getValue().
 */
package com.galridex.reader.utility;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AttemptStatus {
    NOT_STARTED("NOT_STARTED"),
    STARTED("STARTED"),
    COMPLETED("COMPLETED"),
    EXPIRED("EXPIRED"),
    RESUMED("RESUMED"),
    ATTEMPT_AGAIN("ATTEMPT_AGAIN");

    private String value;

    /**
     * Holds all constants in declaration order as Kotlin enum entries.
     */
    private static final EnumEntries<AttemptStatus> lookup = EnumEntriesKt.enumEntries(values());

    AttemptStatus(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }
}
