package hive

import webrtc.Transport
import app.media2.FirstLogBridge
import handler.HiveClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Device reads the plan name from a built handler, not from handlerName. The hive handler is the
 * hive client (UnifiedPlanHandler is the other edge's handler, not a hive one).
 */
internal class HandlerConfig(
    val handlerName: String = "UnifiedPlan",
    val handlerFactory: () -> Transport = { HiveClient(CoroutineScope(Dispatchers.Default), FirstLogBridge()) }
)
