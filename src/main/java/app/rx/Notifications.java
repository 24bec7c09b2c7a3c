/*
 * Encodes Observer signals as plain Objects so they can share one buffer. A next is the value
 * itself, completion is the COMPLETE singleton, and an error is a Throwable wrapped in
 * ErrorNotification. dispatch reverses the encoding and calls the matching Observer method.
 */
package app.rx;

import java.io.Serializable;
import java.util.Objects;

import io.reactivex.rxjava3.core.Observer;

public enum Notifications {
   COMPLETE;

   public static Object complete() {
      return COMPLETE;
   }

   public static Object error(Throwable error) {
      return new Notifications.ErrorNotification(error);
   }

   public static Object next(Object value) {
      return value;
   }

   /**
    * Checks COMPLETE by identity and errors by type before falling back to onNext. It returns true
    * only for the two terminal signals, which is how ChunkedBuffer.forEachWhile knows to stop.
    */
   public static boolean dispatch(Object n, Observer observer) {
      if (n == COMPLETE) {
         observer.onComplete();
         return true;
      } else if (n instanceof Notifications.ErrorNotification) {
         observer.onError(((Notifications.ErrorNotification)n).error);
         return true;
      } else {
         observer.onNext(n);
         return false;
      }
   }

   @Override
   public String toString() {
      return "NotificationLite.Complete";
   }

   /**
    * Two instances are equal when their wrapped errors are equal.
    */
   static final class ErrorNotification implements Serializable {
      private static final long serialVersionUID = -8759979445933046293L;
      final Throwable error;

      ErrorNotification(Throwable error) {
         this.error = error;
      }

      @Override
      public boolean equals(Object other) {
         if (other instanceof Notifications.ErrorNotification) {
            Notifications.ErrorNotification notification = (Notifications.ErrorNotification)other;
            return Objects.equals(this.error, notification.error);
         } else {
            return false;
         }
      }

      @Override
      public int hashCode() {
         return this.error.hashCode();
      }

      @Override
      public String toString() {
         return "NotificationLite.Error[" + this.error + "]";
      }
   }
}
