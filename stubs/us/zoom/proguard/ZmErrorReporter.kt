// Stands in for the meeting SDK's error reporter (us.zoom.proguard.ZmErrorReporter; not served): a
// value that came as null where it should not, written to the log; no report is sent.
package us.zoom.proguard

object ZmErrorReporter {
    @JvmStatic
    fun reportNull(where: String) = ZmLog.e("ZmErrorReporter", "null: $where")
}
