package app.rx;

import java.util.concurrent.atomic.AtomicReference;

import bn.g_2;
import app.rx.d_2;
import on.a_2;

public final class TerminalError extends AtomicReference<Throwable> {
   /**
    * Keep this value fixed so serialized instances stay compatible.
    */
   private static final long serialVersionUID = 3949248817947090603L;

   public Throwable getError() {
      return d_2.e(this);
   }

   public boolean addError(Throwable error) {
      return d_2.a(this, error);
   }

   /**
    * An error that addError refuses goes to a_2.l instead of being dropped.
    */
   public boolean tryAddError(Throwable error) {
      if (this.addError(error)) {
         return true;
      } else {
         a_2.l(error);
         return false;
      }
   }

   public void reportUnhandled() {
      Throwable error = this.getError();
      if (error != null && error != d_2.a) {
         a_2.l(error);
      }

   }

   /**
    * A null error means complete, any other Throwable means error, and d_2.a makes this call do
    * nothing.
    */
   public void emitTerminal(g_2 observer) {
      Throwable error = this.getError();
      if (error == null) {
         observer.onComplete();
      } else if (error != d_2.a) {
         observer.onError(error);
      }

   }
}
