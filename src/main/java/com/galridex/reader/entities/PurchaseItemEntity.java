/*
 * Holds one purchased line as plain fields, with getters returning exactly what the setters
 * stored.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One item bought in a transaction.
 */
public class PurchaseItemEntity implements Serializable {

    private String type;
    private String id;
    private String title;
    /**
     * quantity, price and mrp are strings, so arithmetic on them needs parsing first. A null or
     * non-numeric value fails only at that step; for example, Double.parseDouble("") throws
     * NumberFormatException.
     */
    private String quantity;
    private String price;
    /**
     * discount is a boxed Double: it is null when unset, and unboxing null into a double throws
     * NullPointerException.
     */
    private Double discount;
    private String mrp;
    /**
     * pubProductId and eid are independent string keys, each null until set.
     */
    private String pubProductId;
    private String eid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getPubProductId() {
        return pubProductId;
    }

    public void setPubProductId(String pubProductId) {
        this.pubProductId = pubProductId;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }
}
