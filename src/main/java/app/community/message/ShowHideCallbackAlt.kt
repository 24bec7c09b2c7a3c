package app.community.message

import base.AssessmentBindingBase

/**
 * Same behavior as [ShowHideCallback]: picks audio when [initiallyOnStart] is set,
 * otherwise picks a document.
 */
class ShowHideCallbackAlt(private val initiallyOnStart: Boolean, private val owner: MessageFragment) {
    /**
     * The button argument is ignored; only the flag given at construction decides which picker
     * opens.
     */
    fun applyToggle(button: AssessmentBindingBase) {
        if (initiallyOnStart) {
            owner.pickAudio()
        } else {
            owner.pickDocument()
        }
    }
}
