/*
 * Fluent holder for a payment's details. Each builder method stores its value and returns this, so
 * calls chain, and the getters read the values back. Fields are boxed, so a getter returns null
 * for anything never set, which separates "not provided" from zero or false.
 */
package com.cydero.analytics.model;

public class PaymentInfo {

    private Integer amountUSCents, amountLocal;
    private String localCurrencyType, specialId, special, sku, gameSku, error;
    private String paymentId;
    private Boolean success;

    /**
     * The amount is in US cents, e.g. amountUS(199) for 1.99 dollars. The int is boxed into
     * amountUSCents.
     */
    public PaymentInfo amountUS(int amountUSCents) {
        this.amountUSCents = amountUSCents;
        return this;
    }

    public PaymentInfo amountLocal(int amountLocal) {
        this.amountLocal = amountLocal;
        return this;
    }

    public PaymentInfo localCurrencyType(String currencyType) {
        this.localCurrencyType = currencyType;
        return this;
    }

    /**
     * Sets the id and the value together; calling it again overwrites both.
     */
    public PaymentInfo special(String specialId, String special) {
        this.specialId = specialId;
        this.special = special;
        return this;
    }

    /** The store's SKU */
    public PaymentInfo storeSku(String sku) {
        // Stored in sku and read back with getSku.
        this.sku = sku;
        return this;
    }

    /** When available, the game's SKU */
    public PaymentInfo gameSku(String sku) {
        this.gameSku = sku;
        return this;
    }

    public PaymentInfo error(String error) {
        this.error = error;
        return this;
    }

    /**
     * The value is boxed, so getSuccess is null only before this is called.
     */
    public PaymentInfo success(boolean success) {
        this.success = success;
        return this;
    }

    public PaymentInfo paymentId(String paymentId) {
        this.paymentId = paymentId;
        return this;
    }

    public Integer getAmountUSCents() {
        return amountUSCents;
    }

    public Integer getAmountLocal() {
        return amountLocal;
    }

    public String getLocalCurrencyType() {
        return localCurrencyType;
    }

    public String getSpecialId() {
        return specialId;
    }

    public String getSpecial() {
        return special;
    }

    public String getSku() {
        return sku;
    }

    public String getGameSku() {
        return gameSku;
    }

    public String getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getPaymentId() {
        return paymentId;
    }

    @Override
	public String toString() {
		return "PaymentInfo{" +
				"amountUS=" + amountUSCents +
                ", amountLocal=" + amountLocal +
                ", localCurrencyType='" + localCurrencyType + '\'' +
                ", specialId='" + specialId + '\'' +
                ", special='" + special + '\'' +
                ", sku='" + sku + '\'' +
                ", gameSku='" + gameSku + '\'' +
                ", error='" + error + '\'' +
                ", success=" + success +
                '}';
	}
}
