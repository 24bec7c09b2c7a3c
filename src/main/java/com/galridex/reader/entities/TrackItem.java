/*
 * Pairs an item name with a shipment tracking id as two plain strings with get/set pairs; neither
 * is checked, and each stays null until set.
 */
package com.galridex.reader.entities;

import java.io.Serializable;

/**
 * The shipment tracking of one physical item of a transaction.
 */
public class TrackItem implements Serializable {

    private String itemName;
    private String pickrrTrackingId;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPickrrTrackingId() {
        return pickrrTrackingId;
    }

    public void setPickrrTrackingId(String pickrrTrackingId) {
        this.pickrrTrackingId = pickrrTrackingId;
    }
}
