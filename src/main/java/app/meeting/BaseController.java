/*
 * Wraps, via o0_2.a, a new single-thread context named "DyteScope" plus this object's hash code,
 * and the main dispatcher; getScope returns the single-thread one.
 */
package app.meeting;

import ep.n0_2;
import ep.o0_2;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ThreadPoolDispatcherKt;

public abstract class BaseController {
  private final n0_2 scope = o0_2.a(ThreadPoolDispatcherKt.newSingleThreadContext("DyteScope" + hashCode()));
  private final n0_2 mainScope = o0_2.a(Dispatchers.getMain());

  public final n0_2 getScope() {
    return scope;
  }
}
