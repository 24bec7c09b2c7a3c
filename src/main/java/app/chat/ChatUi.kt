package app.chat

import android.content.Context
import android.widget.Toast
import com.galridex.reader.community.Member

/** A member's name as the chat shows it: first and last name, the one that is there. */
fun getDisplayName(member: Member?): String =
    listOfNotNull(member?.firstName, member?.lastName).filter { it.isNotBlank() }.joinToString(" ")

fun showLongToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

fun showShortToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
