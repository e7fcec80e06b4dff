/*
 * Holds one game-side transaction: an item name, a quantity and a balance, set once by the
 * constructor and only read back through getters afterwards.
 */
package com.cydero.platform.model;

/**
 * Represents a game-side transaction object.
 *
 */
public class GameTransaction {

    private String item;
    private int quantity;
    private int balance;

    public GameTransaction(String item, int quantity, int balance) {
        this.item = item;
        this.quantity = quantity;
        this.balance = balance;
    }

    public String getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getBalance() {
        return balance;
    }
}
