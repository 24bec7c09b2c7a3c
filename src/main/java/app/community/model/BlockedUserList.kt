/*
 * Provides a parcelable list of blocked users whose size, lookup and removal overrides each
 * forward to a helper that calls the plain ArrayList implementation. Parcelling stores a single
 * marker int, and the CREATOR reads it back and yields a fresh list, so a round trip through a
 * Parcel loses every entry.
 */
package app.community.model

import android.os.Parcel
import android.os.Parcelable

import com.galridex.reader.community.BlockedUser

class BlockedUserList : ArrayList<BlockedUser>(), Parcelable {
    /**
     * Returns the element count through userCount, which reads ArrayList's own size, so the
     * override does not recurse into itself.
     */
    override val size: Int
        get() = userCount()

    override fun contains(element: BlockedUser): Boolean {
        return containsUser(element)
    }

    override fun indexOf(element: BlockedUser): Int {
        return indexOfUser(element)
    }

    override fun lastIndexOf(element: BlockedUser): Int {
        return lastIndexOfUser(element)
    }

    override fun remove(element: BlockedUser): Boolean {
        return removeUser(element)
    }
    fun containsUser(obj: BlockedUser):Boolean{
        return super.contains(obj)
    }

    fun userCount():Int{
        return super.size
    }
    fun indexOfUser(obj: BlockedUser):Int{
        return super.indexOf(obj)
    }
    fun lastIndexOfUser(obj: BlockedUser):Int{
        return super.lastIndexOf(obj)
    }
    fun removeUser(obj: BlockedUser):Boolean{
        return super.remove(obj)
    }
    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is written; the list contents are not parcelled.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class BlockedUserListCreator : Parcelable.Creator<BlockedUserList>{
        // Consumes the marker and restores an empty list.
        override fun createFromParcel(parcel: Parcel): BlockedUserList {
            parcel.readInt()
            return BlockedUserList()
        }

        override fun newArray(size: Int): Array<BlockedUserList?> {
            return arrayOfNulls(size)
        }

    }
    companion object{
        /**
         * Exposed as a static field so the Android Parcel machinery can find CREATOR by
         * reflection.
         */
        @JvmField
        val CREATOR : Parcelable.Creator<BlockedUserList> = BlockedUserListCreator()
    }
}
