// The JDK's java.time.LocalDateTime under the name the chat's search screen uses (time.LocalDateTimeValue).
package time

typealias LocalDateTimeValue = java.time.LocalDateTime
