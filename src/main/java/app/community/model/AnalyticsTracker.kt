package app.community.model

/**
 * The upload state of an attachment picked for a message ([AttachmentItem.uploadStatus]): STARTED while it
 * uploads, FINISHED once the server holds it.
 */
enum class AnalyticsTracker {
    STARTED,
    FINISHED
}
