// Stands in for kotlinx-datetime's Clock under its shortened name (op.a_2), handed on to the served
// Clock.System: a_2.a is the system clock, a() is now(), and the reading's h() is toEpochMilliseconds().
package op

import kotlinx.datetime.Clock

interface a_2 {
    fun a(): Reading

    /** An instant as the clock read it. */
    class Reading(val instant: c_2) {
        fun h(): Long = instant.toEpochMilliseconds()
    }

    object a : a_2 {
        override fun a(): Reading = Reading(Clock.System.now())
    }
}
