// Stands in for Compose UI's ToggleableState where the code names it h2.ToggleableState: the real enum.
package h2

typealias ToggleableState = androidx.compose.ui.state.ToggleableState
