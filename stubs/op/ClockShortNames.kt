// kotlinx-datetime's clock under the meeting kit's shortened names, handing on to kotlinx-datetime 0.6.2:
// op.a_2 is Clock, its object a is Clock.System and a() is now(); op.c_2 is Instant, h() is toEpochMilliseconds().
package op

interface a_2 {
    fun a(): c_2

    object a : a_2 {
        override fun a() = c_2(kotlinx.datetime.Clock.System.now())
    }
}

class c_2(val instant: kotlinx.datetime.Instant) {
    fun h(): Long = instant.toEpochMilliseconds()
}
