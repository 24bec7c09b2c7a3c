package app.common;

/**
 * Both constructor arguments go to k4.a_2 unchanged; this class adds nothing else.
 */
public abstract class BaseStatus extends k4.a_2 {
  public BaseStatus(int boolSlot, int width) {
    super(boolSlot, width);
  }
}
