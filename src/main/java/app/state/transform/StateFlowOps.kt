/*
 * Each function narrows the states() flow of a StateSource to one ViewState subtype and emits that
 * state's payload. States of any other subtype are dropped, so a returned flow emits nothing until
 * a matching state arrives.
 */
package app.state.transform

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * as? yields null for every other state, and filterNotNull removes those nulls before channel is
 * read.
 */
fun StateSource.openedChannels(): Flow<DataChannel> =
    states().map { it as? ViewState.Opened }.filterNotNull().map { it.channel }

fun StateSource.detailedModels(): Flow<Model> =
    states().map { it as? ViewState.Detailed }.filterNotNull().map { it.model }

fun StateSource.changedDetails(): Flow<Detail> =
    states().map { it as? ViewState.Changed }.filterNotNull().map { it.detail }

fun StateSource.readyResults(): Flow<Result> =
    states().map { it as? ViewState.Ready }.filterNotNull().map { it.result }

/**
 * Idle states are mapped to Unit, so this flow signals only that an Idle state occurred.
 */
fun StateSource.idleEvents(): Flow<Unit> =
    states().filterIsInstance<ViewState.Idle>().map { }

fun StateSource.selectedItems(): Flow<Item> =
    states().map { it as? ViewState.Selected }.filterNotNull().map { it.item }
