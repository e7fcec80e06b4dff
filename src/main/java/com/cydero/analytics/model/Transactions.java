/*
 * List of Tracker transactions built by chaining: each and(...) appends one transaction and
 * returns the same list.
 */
package com.cydero.analytics.model;

import com.cydero.analytics.Tracker;

import java.util.ArrayList;

public final class Transactions extends ArrayList<Tracker.Transaction> {
    public Transactions and(String item, int quantity, int balance) {
        add(new Tracker.Transaction(item, quantity, balance));
        return this;
    }

    /**
     * Uses Tracker.Transaction's two-argument constructor, which takes no balance.
     */
    public Transactions and(String item, int value) {
        add(new Tracker.Transaction(item, value));
        return this;
    }
}
