package mvi

/** The view models import the MVI base under this package; it is the one in mvicore. */
typealias MviViewModel<STATE, EVENT> = mvicore.MviViewModel<STATE, EVENT>
