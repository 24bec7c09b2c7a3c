/*
 * Holds one wallet entry as plain fields: the title and dates as text, and the amount and closing
 * balance as long integers that read 0 until set.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * One wallet credit or debit with the balance after it.
 */
public class WalletTransactionEntity implements Serializable {

    private String title;
    private String date;
    private String expiryDate;
    /**
     * No sign or unit is enforced here; whatever value is set is returned as is.
     */
    private long amount;
    private long closingBalance;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getClosingBalance() {
        return closingBalance;
    }

    public void setClosingBalance(long closingBalance) {
        this.closingBalance = closingBalance;
    }
}
