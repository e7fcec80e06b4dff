package com.mobileapptracker;

/**
 * Stand-in for MobileAppTracker's event item: one purchased item with up to five attributes.
 */
public class MATEventItem {
    final String itemname;
    final int quantity;
    final double unitPrice;
    final double revenue;
    final String attribute_sub1;
    final String attribute_sub2;
    final String attribute_sub3;
    final String attribute_sub4;
    final String attribute_sub5;

    public MATEventItem(String itemname, int quantity, double unitPrice, double revenue, String attribute_sub1,
                        String attribute_sub2, String attribute_sub3, String attribute_sub4, String attribute_sub5) {
        this.itemname = itemname;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.revenue = revenue;
        this.attribute_sub1 = attribute_sub1;
        this.attribute_sub2 = attribute_sub2;
        this.attribute_sub3 = attribute_sub3;
        this.attribute_sub4 = attribute_sub4;
        this.attribute_sub5 = attribute_sub5;
    }
}
