package app.common;

/**
 * Both constructor arguments go to Room's Migration unchanged; this class adds nothing else.
 */
public abstract class BaseStatus extends androidx.room.migration.Migration {
  public BaseStatus(int boolSlot, int width) {
    super(boolSlot, width);
  }
}
