package app.permissions

/**
 * How many videos the grid shows at most.
 */
data class GridInfo(val maxVideoCount: Int)
