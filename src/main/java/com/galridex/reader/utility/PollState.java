/*
 * Names the states of a poll question, from its answer result to a timeout or no poll. Each
 * constant carries a string equal to its own name, read through getValue().
 */
package com.galridex.reader.utility;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PollState {
    CORRECT("CORRECT"),
    INCORRECT("INCORRECT"),
    TIME_UP("TIME_UP"),
    NO_POLL("NO_POLL"),
    POLL_RECEIVED("POLL_RECEIVED");

    private final String value;

    private static final EnumEntries<PollState> lookup = EnumEntriesKt.enumEntries(values());

    PollState(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
