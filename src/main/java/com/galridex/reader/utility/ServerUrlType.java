/*
 * Lists three server URL kinds, with their constants held in a static Kotlin EnumEntries list.
 */
package com.galridex.reader.utility;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ServerUrlType {
    BASE_URL,
    MICRO_URL,
    MICRO_CONTENT_URL,
;

    private static final EnumEntries<ServerUrlType> lookup = EnumEntriesKt.enumEntries(values());
}
