package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product variant of a pricing-plan course (the list form the store parses): its id, product type and validity variants.
 */
public class ProductVariantOld implements Serializable {

    private String id;
    private String productType;
    private ArrayList<ValidityVariantOld> validityVariants;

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

    public ArrayList<ValidityVariantOld> getValidityVariants() {
        return validityVariants;
    }

    public void setValidityVariants(ArrayList<ValidityVariantOld> validityVariants) {
        this.validityVariants = validityVariants;
    }
}
