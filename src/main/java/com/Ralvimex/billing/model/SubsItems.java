package com.Ralvimex.billing.model;

/** One subscription as the dialog lists it. */
public class SubsItems {
    private final String id, title, description, price, currencyCode, subscriptionPeriod;
    private final int imageRes;

    public SubsItems(String id, String title, int imageRes, String description, String price,
                     String currencyCode, String subscriptionPeriod) {
        this.id = id;
        this.title = title;
        this.imageRes = imageRes;
        this.description = description;
        this.price = price;
        this.currencyCode = currencyCode;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public int getImage() { return imageRes; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }
    public String getCurrencyCode() { return currencyCode; }
    public String getSubscriptionPeriod() { return subscriptionPeriod; }
}
