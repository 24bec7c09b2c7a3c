package app.meeting;

import ep.b1_2;
import ep.n0_2;
import ep.o0_2;
import ep.y2_2;

public abstract class BaseController {
  /**
   * hashCode() runs here during construction, before subclass fields are set, so an override must
   * not depend on them.
   */
  private final n0_2 scope = o0_2.a(y2_2.b("DyteScope" + hashCode()));
  private final n0_2 mainScope = o0_2.a(b1_2.a());

  public final n0_2 getScope() {
    return scope;
  }
}
