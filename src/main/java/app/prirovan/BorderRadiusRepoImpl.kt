/*
 * Scales a base corner radius by the borderRadiusType read from the settings on each call, so
 * radius 2 gives 0, 8, 16 or 1998.
 */
package app.prirovan

import io.evbenor.core.network.models.BorderRadiusType

internal class BorderRadiusRepoImpl(private val priroVan: DytePriroVan) : BorderRadiusRepo {
    override fun scaleRadius(radius: Int): Int {
        return when (this.priroVan.borderRadiusType) {
            BorderRadiusType.SHARP -> 0
            BorderRadiusType.ROUNDED -> radius * 4
            BorderRadiusType.EXTRA_ROUNDED -> radius * 8
            BorderRadiusType.CIRCULAR -> radius * 999
        }
    }
}
