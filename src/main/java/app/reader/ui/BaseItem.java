/*
 * Declares an empty abstract base class with no fields or methods.
 */
package app.reader.ui;

public abstract class BaseItem {

}
