package spotlight

/** The meeting's optional features; spotlight stays off until it is switched on. */
class MeetingFeatures {
    val spotlight = Feature()

    class Feature {
        var enabled = false
    }
}
