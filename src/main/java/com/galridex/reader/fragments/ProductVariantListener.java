/*
 * Callback that receives the ProductVariantOld the user selected.
 */
package com.galridex.reader.fragments;

import com.galridex.reader.entities.ProductVariantOld;

public interface ProductVariantListener {
    void onVariantSelected(ProductVariantOld variant);
}
