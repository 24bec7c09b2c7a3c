package go

/** Two results held together; f() gives the first. */
class v_2(private val first: Any?, val second: Any?) {
    fun f(): Any? = first
}
