package com.galridex.reader.utility;

/**
 * The shared static helpers under a third name; every member stands in AppUtility.
 */
public class Utility extends AppUtility {
}
