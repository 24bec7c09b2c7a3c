/*
 * Scales a base border width by the borderWidthType read on each call, so width 3 gives 0, 3 or 6.
 */
package app.prirovan

import io.evbenor.core.network.models.BorderWidthType

internal class BorderWidthRepoImpl(private val priroVan: DytePriroVan) : BorderWidthRepo {
    override fun scaleBorderWidth(width: Int): Int {
        return when (this.priroVan.borderWidthType) {
            BorderWidthType.NONE -> 0
            BorderWidthType.THIN -> width
            BorderWidthType.FAT -> width * 2
        }
    }
}
