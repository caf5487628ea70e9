/*
 * Stand-in for the MobileAppTracker SDK's event item, which can't be had here: it keeps the values
 * it is given, each in a field named after its JSON key.
 */
package com.mobileapptracker;

/**
 * Keeps one event item's values in public fields; each constructor sets only its own arguments, so
 * the four-argument one leaves the attribute fields null and the attribute one leaves the numbers
 * at zero.
 */
public class MATEventItem {
    public String itemname;
    public int quantity;
    public double unitPrice;
    public double revenue;
    public String attribute_sub1;
    public String attribute_sub2;
    public String attribute_sub3;
    public String attribute_sub4;
    public String attribute_sub5;

    public MATEventItem(String itemname, int quantity, double unitPrice, double revenue) {
        this.itemname = itemname;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.revenue = revenue;
    }

    public MATEventItem(String itemname, String attribute_sub1, String attribute_sub2, String attribute_sub3,
                        String attribute_sub4, String attribute_sub5) {
        this.itemname = itemname;
        this.attribute_sub1 = attribute_sub1;
        this.attribute_sub2 = attribute_sub2;
        this.attribute_sub3 = attribute_sub3;
        this.attribute_sub4 = attribute_sub4;
        this.attribute_sub5 = attribute_sub5;
    }

    public MATEventItem(String itemname, int quantity, double unitPrice, double revenue, String attribute_sub1,
                        String attribute_sub2, String attribute_sub3, String attribute_sub4, String attribute_sub5) {
        this(itemname, attribute_sub1, attribute_sub2, attribute_sub3, attribute_sub4, attribute_sub5);
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.revenue = revenue;
    }
}
