package base

/**
 * The code's name for the button handed to the attachment pickers' callbacks (ShowHideCallback,
 * ShowHideCallbackAlt: `applyToggle(button)`, which ignore it): the tapped view.
 */
typealias AssessmentBindingBase = android.view.View
