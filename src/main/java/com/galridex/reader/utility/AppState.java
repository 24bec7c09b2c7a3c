package com.galridex.reader.utility;

/**
 * The shared static helpers under the name the cart screen uses (AppState.isLoading); every member
 * stands in AppUtility.
 */
public class AppState extends AppUtility {
}
