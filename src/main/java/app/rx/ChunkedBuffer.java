/*
 * Appends values to a chain of arrays, each holding capacity values plus a link to the next, so
 * growth never copies. forEachWhile replays them from the head through Notifications.dispatch. It
 * stops at a terminal value or an empty slot.
 */
package app.rx;

import io.reactivex.rxjava3.core.Observer;

public class ChunkedBuffer {
   final int capacity;
   final Object[] head;
   Object[] tail;
   int size;

   public ChunkedBuffer(int capacity) {
      this.capacity = capacity;
      Object[] chunk = new Object[capacity + 1];
      this.head = chunk;
      this.tail = chunk;
   }

   public boolean forEachWhile(Observer observer) {
      Object[] chunk = this.head;
      int n = this.capacity;

      while(chunk != null) {
         for(int i = 0; i < n; ++i) {
            Object o = chunk[i];
            if (o == null) {
               break;
            }

            if (Notifications.dispatch(o, observer)) {
               return true;
            }
         }

         // the extra last slot links to the next chunk
         chunk = (Object[])chunk[n];
      }

      return false;
   }

   /**
    * size counts only the tail chunk. With capacity 2, adding a, b, c links a new chunk, stores c
    * at its index 0 and sets size to 1.
    */
   public void add(Object v) {
      int n = this.capacity;
      int i = this.size;
      if (i == n) {
         Object[] a = new Object[n + 1];
         this.tail[n] = a;
         this.tail = a;
         i = 0;
      }

      this.tail[i] = v;
      this.size = i + 1;
   }

   public void setFirst(Object val) {
      this.head[0] = val;
   }
}
