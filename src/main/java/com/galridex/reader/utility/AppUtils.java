package com.galridex.reader.utility;

/**
 * The shared static helpers under the name most screens use; every member stands in AppUtility.
 */
public class AppUtils extends AppUtility {
}
