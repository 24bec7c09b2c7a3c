/*
 * Holds one variant's id, product type, button label, selection flag and list of validity options
 * as plain fields. The getters return what is stored, with no checks or derived values.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product variant of a catalogue item with its validity options, as parsed from the item JSON.
 */
public class ProductVariantOld implements Serializable {
    /**
     * The getter returns this same list, so edits made through it change the variant. The field is
     * null until set.
     */
    private ArrayList<ValidityVariantOld> validityVariants;
    private String id;
    private String productType;
    private String buyButtonLabel;
    /**
     * selected is false until setSelected runs. Nothing here clears it on other variants, so
     * keeping a single variant selected is up to the caller.
     */
    private boolean selected;

    public ArrayList<ValidityVariantOld> getValidityVariants() {
        return validityVariants;
    }

    public void setValidityVariants(ArrayList<ValidityVariantOld> validityVariants) {
        this.validityVariants = validityVariants;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getBuyButtonLabel() {
        return buyButtonLabel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
