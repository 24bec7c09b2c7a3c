/*
 * Enumerates three modes, IMMEDIATE, BOUNDARY and END, with no fields or behavior.
 */
package app.rx;

public enum DeliveryMode {
   IMMEDIATE,
   BOUNDARY,
   END;
}
