// Stands in for the meeting SDK's use case of the share chooser (us.zoom.proguard; not served): keeps the
// chosen source type, normal at first.
package us.zoom.proguard

class MultiShareSourceChooserUsecase(val repository: MultiShareSourceChooserRepository) {
    private var current = ShareSourceType.NORMAL

    fun getInitialState(): ShareSourceType = ShareSourceType.NORMAL

    fun getCurrentState(): ShareSourceType = current

    fun handleIntent(intent: ChooseSourceIntent) {
        current = intent.sourceType
    }
}
