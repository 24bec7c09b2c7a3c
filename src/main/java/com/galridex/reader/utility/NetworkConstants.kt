package com.galridex.reader.utility

/** Constants of the network layer. */
object NetworkConstants {
    /** The status a response keeps until the request returns one: neither 200 nor an error code. */
    const val DEFAULT_STATUS = 0
}
