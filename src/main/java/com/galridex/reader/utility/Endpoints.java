package com.galridex.reader.utility;

/**
 * Client types the network layer asks ServerUrls for; the names match ServerUrlType.
 */
public enum Endpoints {
    BASE_URL,
    MICRO_URL,
    MICRO_CONTENT_URL
}
