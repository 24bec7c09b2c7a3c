/*
 * Describes one plan choice as plain fields: most have get/set pairs, while the last three are
 * read-only from outside. Prices, fees and the period are text, and the trial length and payment
 * count are ints.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One validity option (plan) of a product variant: its prices, setup fee and trial.
 */
public class ValidityVariantOld implements Serializable {
    private String pricingPlanType;
    private String price;
    private String id;
    private String label;
    private String discount;
    /**
     * freeTrial and trialDays are independent fields; nothing here requires trialDays to be above
     * 0 when freeTrial is true.
     */
    private boolean freeTrial;
    private int trialDays;
    private String setupFee;
    private String priceWithoutTax;
    private String mrp;
    /**
     * recurPeriod, totalPayments and oneTimePrice have getters but no setters, so outside code
     * cannot set them directly; they keep null or 0 unless filled by reflection-based parsing or
     * deserialization.
     */
    private String recurPeriod;
    /**
     * As an int, a total of 0 cannot be told apart from a value never filled.
     */
    private int totalPayments;
    private String oneTimePrice;

    public String getPricingPlanType() {
        return pricingPlanType;
    }

    public void setPricingPlanType(String pricingPlanType) {
        this.pricingPlanType = pricingPlanType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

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

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public String getSetupFee() {
        return setupFee;
    }

    public void setSetupFee(String setupFee) {
        this.setupFee = setupFee;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(String priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getRecurPeriod() {
        return recurPeriod;
    }

    public int getTotalPayments() {
        return totalPayments;
    }

    public String getOneTimePrice() {
        return oneTimePrice;
    }

}
