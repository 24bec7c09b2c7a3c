package app.rx;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class TerminalError extends AtomicReference<Throwable> {
   /**
    * Keep this value fixed so serialized instances stay compatible.
    */
   private static final long serialVersionUID = 3949248817947090603L;

   public Throwable getError() {
      return ExceptionHelper.terminate(this);
   }

   public boolean addError(Throwable error) {
      return ExceptionHelper.addThrowable(this, error);
   }

   /**
    * An error that addError refuses goes to RxJavaPlugins.onError instead of being dropped.
    */
   public boolean tryAddError(Throwable error) {
      if (this.addError(error)) {
         return true;
      } else {
         RxJavaPlugins.onError(error);
         return false;
      }
   }

   public void reportUnhandled() {
      Throwable error = this.getError();
      if (error != null && error != ExceptionHelper.TERMINATED) {
         RxJavaPlugins.onError(error);
      }

   }

   /**
    * A null error means complete, any other Throwable means error, and ExceptionHelper.TERMINATED makes this call do
    * nothing.
    */
   public void emitTerminal(Observer observer) {
      Throwable error = this.getError();
      if (error == null) {
         observer.onComplete();
      } else if (error != ExceptionHelper.TERMINATED) {
         observer.onError(error);
      }

   }
}
