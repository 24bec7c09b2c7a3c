package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One validity option of a product variant: its id, label, price and MRP as text, and the pricing plan type ("RECURRING" for subscriptions).
 */
public class ValidityVariantOld implements Serializable {

    private String id;
    private String label;
    private String price;
    private String mrp;
    private String pricingPlanType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getPricingPlanType() {
        return pricingPlanType;
    }

    public void setPricingPlanType(String pricingPlanType) {
        this.pricingPlanType = pricingPlanType;
    }
}
