/*
 * Interface for enum types that report an integer value through getValue.
 */
package com.squareup.wire;

public interface WireEnum {
  int getValue();
}
