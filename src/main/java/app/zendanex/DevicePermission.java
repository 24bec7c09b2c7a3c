/*
 * Four device permissions, each paired with a short readable label kept in a private field set by
 * the constructor.
 */
package app.zendanex;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DevicePermission {
  CAMERA("Camera"),
  MICROPHONE("Mic"),
  STORAGE("Storage"),
  BLUETOOTH("Bluetooth");

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  DevicePermission(String label) {
    this.label = label;
  }

  private final String label;
}
