/*
 * Mutable data object describing a stored payment card: its brand, number, type and expiry, the
 * customer it belongs to, and Stripe customer and token IDs. Each getter returns its field as is,
 * and each setter assigns its argument with no null, format or range check. Until set, int fields
 * are 0, the boolean is false and the strings are null. The class defines no equals or hashCode,
 * so two instances with the same values still compare unequal by identity.
 */
package com.alvarix.model;

public final class SavedCard {
    public static final int $stable = 8;
    /**
     * Stays 0 until setId is called, so an unset id looks the same as a stored id of 0.
     */
    private int id;
    private String card_brand;
    private String card_id;
    private String card_number;
    private String card_type;
    private String client_ip;
    private String country;
    /**
     * Created and modified are kept as raw strings. Nothing here parses or orders them as dates.
     */
    private String created;
    private int customer_id;
    private String customer_name;
    /**
     * Month and year are separate ints with no range check, so setExp_month(13) stores 13
     * unchanged.
     */
    private int exp_month;
    private int exp_year;
    private String modified;
    private String service_type;
    /**
     * Defaults to false. It is read through getStatus, not isStatus.
     */
    private boolean status;
    /**
     * Both Stripe identifiers are plain strings that this class only stores and returns.
     */
    private String stripe_customer_id;
    private String stripe_token_id;

    public final String getCard_brand() {
        return this.card_brand;
    }

    public final String getCard_id() {
        return this.card_id;
    }

    public final String getCard_number() {
        return this.card_number;
    }

    public final String getCard_type() {
        return this.card_type;
    }

    public final String getClient_ip() {
        return this.client_ip;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getCreated() {
        return this.created;
    }

    public final int getCustomer_id() {
        return this.customer_id;
    }

    public final String getCustomer_name() {
        return this.customer_name;
    }

    public final int getExp_month() {
        return this.exp_month;
    }

    public final int getExp_year() {
        return this.exp_year;
    }

    public final int getId() {
        return this.id;
    }

    public final String getModified() {
        return this.modified;
    }

    public final String getService_type() {
        return this.service_type;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final String getStripe_customer_id() {
        return this.stripe_customer_id;
    }

    public final String getStripe_token_id() {
        return this.stripe_token_id;
    }

    /**
     * All setters have the same shape: a direct field write, so a null argument replaces any
     * earlier value.
     */
    public final void setCard_brand(String card_brand) {
        this.card_brand = card_brand;
    }

    public final void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public final void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public final void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public final void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setCreated(String created) {
        this.created = created;
    }

    public final void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public final void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public final void setExp_month(int exp_month) {
        this.exp_month = exp_month;
    }

    public final void setExp_year(int exp_year) {
        this.exp_year = exp_year;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setModified(String modified) {
        this.modified = modified;
    }

    public final void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }

    public final void setStripe_customer_id(String stripe_customer_id) {
        this.stripe_customer_id = stripe_customer_id;
    }

    public final void setStripe_token_id(String stripe_token_id) {
        this.stripe_token_id = stripe_token_id;
    }
}
