package hive

import webrtc.Transport
import app.media.UnifiedPlanHandler

/**
 * Device reads the plan name from a built handler, not from handlerName.
 */
internal class HandlerConfig(
    val handlerName: String = "UnifiedPlan",
    val handlerFactory: () -> Transport = UnifiedPlanHandler.createFactory()
)
