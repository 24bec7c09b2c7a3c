/*
 * Carries the failed consumer options, a mutable retryable flag and a task name; message returns
 * failureMessage.
 */
package hive

internal class ConsumerCreationException(
    val options: ConsumerOptions2,
    var retryable: Boolean = false,
    val taskName: String = "Consumer Creation Task Exception",
    private val failureMessage: String = "Consumer Creation Failed"
) : Exception(failureMessage) {

    override val message: String
        get() = failureMessage

}
