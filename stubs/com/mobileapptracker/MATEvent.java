/*
 * Has only four builder setters; MobileAppTracker's MATEvent also has others, such as
 * withAttribute1 and withReceipt.
 */
package com.mobileapptracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MobileAppTracker's event: a named event with its items, revenue and currency.
 */
public class MATEvent {
    final String eventName;
    List<MATEventItem> eventItems = new ArrayList<MATEventItem>();
    double revenue;
    String currencyCode;
    String advertiserRefId;

    public MATEvent(String eventName) {
        this.eventName = eventName;
    }

    public MATEvent withEventItems(List<MATEventItem> eventItems) {
        this.eventItems = eventItems;
        return this;
    }

    public MATEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public MATEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public MATEvent withAdvertiserRefId(String advertiserRefId) {
        this.advertiserRefId = advertiserRefId;
        return this;
    }
}
