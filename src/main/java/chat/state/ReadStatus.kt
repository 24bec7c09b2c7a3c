/*
 * Three read states whose toString gives the lowercase constant name, such as "user_left".
 */
package chat.state

enum class ReadStatus {
    READ,
    UNREAD,
    USER_LEFT;

    override fun toString(): String {
        return super.toString().lowercase()
    }
}
