/*
 * Produces random UUID strings in the standard 36-character hyphenated form.
 */
package app.support

import java.util.UUID

class UuidProvider {

    fun generateId(): String = UUID.randomUUID().toString()
}
