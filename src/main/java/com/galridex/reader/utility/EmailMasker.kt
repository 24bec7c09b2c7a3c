/*
 * Masks an email address by keeping only the first and last three characters of its local part
 * around "***"; the domain is left intact.
 */
package com.galridex.reader.utility

fun maskEmail(email: String): String {
    val atIndex = email.indexOf("@")
    if (atIndex == -1) return email

    val localPart = email.substring(0, atIndex) // before @
    val domainPart = email.substring(atIndex)   // from @ onwards

    return if (localPart.length <= 6) {
        email // too short, return as is
    } else {
        val first3 = localPart.take(3)
        val last3 = localPart.takeLast(3)
        "$first3***$last3$domainPart"
    }
}

object EmailMasker {
    fun maskEmail(email: String): String = com.galridex.reader.utility.maskEmail(email)
}
