/*
 * Empty abstract class with no members; subclasses inherit nothing from it.
 */
package com.galridex.reader.utility;

public abstract class ReaderUtilityBase {
}
