// Stands in for kotlin.collections.AbstractList under its shortened name (ho.c_2), with the index
// check of its companion (u.b = checkElementIndex) that the stdlib keeps internal.
package ho

abstract class c_2<E> : kotlin.collections.AbstractList<E>() {

    companion object u {
        /** checkElementIndex */
        fun b(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }
    }
}
