/*
 * Shared zero-argument lambda that does nothing and returns Unit.
 */
package io.evbenor.core.media

internal val NoOpLambda = { }
