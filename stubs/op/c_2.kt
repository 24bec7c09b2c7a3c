// Stands in for kotlinx-datetime's Instant under its shortened name (op.c_2): the served class itself.
package op

typealias c_2 = kotlinx.datetime.Instant
