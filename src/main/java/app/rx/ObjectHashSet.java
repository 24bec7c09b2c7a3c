/*
 * Keeps distinct objects in an open-addressing table whose length is a power of two, so the index
 * is hash & mask, and resolves collisions by linear probing. add grows the table via rehash once
 * size reaches threshold. remove closes the gap by shifting later chain entries back rather than
 * leaving markers. toArray exposes the backing table itself.
 */
package app.rx;

public final class ObjectHashSet {
   final float loadFactor;
   Object[] table;
   int size;
   int mask;
   int threshold;

   /**
    * By default tableSizeFor(16) is 16, so mask is 15 and threshold is 12. The 12th add doubles
    * the table to 32, with threshold 24.
    */
   public ObjectHashSet() {
      this(16, 0.75F);
   }

   public ObjectHashSet(int capacity, float loadFactor) {
      this.loadFactor = loadFactor;
      int tableSize = Pow2Util.tableSizeFor(capacity);
      this.mask = tableSize - 1;
      this.threshold = (int)(loadFactor * (float)tableSize);
      this.table = new Object[tableSize];
   }

   // multiplicative hash with the golden ratio constant, then spread the high bits
   static int hash(int value) {
      value *= -1640531527;
      return value ^ value >>> 16;
   }

   /**
    * Elements must be non-null because hashCode is called on them. Returns false, leaving the set
    * unchanged, when an equal element is already present.
    */
   public boolean add(Object value) {
      Object[] a = this.table;
      int m = this.mask;
      int h = hash(value.hashCode());
      int i = h & m;
      Object o = a[i];
      if (o != null) {
         if (o.equals(value)) {
            return false;
         }

         // linear probing until a free slot or an equal element
         while(true) {
            i = i + 1 & m;
            o = a[i];
            if (o == null) {
               break;
            }

            if (o.equals(value)) {
               return false;
            }
         }
      }

      a[i] = value;
      h = this.size + 1;
      this.size = h;
      if (h >= this.threshold) {
         this.rehash();
      }

      return true;
   }

   /**
    * Returns the live backing array with null slots included, so callers must skip nulls and must
    * not modify it.
    */
   public Object[] toArray() {
      return this.table;
   }

   /**
    * Scans the old table downward from its last slot and stops after size non-null entries. Each
    * entry is reinserted by probing in the doubled table. This depends on size matching the number
    * of occupied slots.
    */
   void rehash() {
      Object[] oldTable = this.table;
      int index = oldTable.length;
      int newLength = index << 1;
      int newMask = newLength - 1;
      Object[] newTable = new Object[newLength];
      int remaining = this.size;

      while(remaining-- != 0) {
         Object o;
         do {
            index--;
            o = oldTable[index];
         } while(o == null);

         int slot = hash(o.hashCode());
         slot &= newMask;
         if (newTable[slot] != null) {
            do {
               ++slot;
               slot &= newMask;
            } while(newTable[slot] != null);
         }

         newTable[slot] = oldTable[index];
      }

      this.mask = newMask;
      this.threshold = (int)((float)newLength * this.loadFactor);
      this.table = newTable;
   }

   public boolean remove(Object value) {
      Object[] a = this.table;
      int m = this.mask;
      int h = hash(value.hashCode());
      int i = h & m;
      Object o = a[i];
      if (o == null) {
         return false;
      } else if (o.equals(value)) {
         return this.removeAt(i, a, m);
      } else {
         while(true) {
            i = i + 1 & m;
            o = a[i];
            if (o == null) {
               return false;
            }

            if (o.equals(value)) {
               return this.removeAt(i, a, m);
            }
         }
      }
   }

   // shifts following entries of the probe chain back into the freed slot
   boolean removeAt(int index, Object[] a, int m) {
      this.size--;
      int i = index;

      while(true) {
         int slot = i + 1;

         while(true) {
            slot &= m;
            Object o = a[slot];
            if (o == null) {
               a[i] = null;
               return true;
            }

            int h = hash(o.hashCode()) & m;
            // The entry at slot may fill the hole at i only if its home h lies outside the cyclic
            // range (i, slot]. For example, with mask 7, i 3 and slot 4, home 2 moves it and home
            // 4 leaves it.
            if (i <= slot ? i >= h || h > slot : i >= h && h > slot) {
               a[i] = o;
               i = slot;
               break;
            }

            slot++;
         }
      }
   }
}
