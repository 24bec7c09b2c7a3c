// The JDK's java.time.LocalDateTime under the name the chat's member and pin screens use (app.time.LocalDateTimeValue).
package app.time

typealias LocalDateTimeValue = java.time.LocalDateTime
