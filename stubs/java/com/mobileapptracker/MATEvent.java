package com.mobileapptracker;

/**
 * Stand-in for a MAT (Tune) event: its name, attributes, currency and revenue.
 */
public class MATEvent {
    public final String name;
    public String attribute1;
    public String attribute2;
    public String attribute3;
    public String currencyCode;
    public double revenue;

    public MATEvent(String name) {
        this.name = name;
    }

    public MATEvent withAttribute1(String attribute1) {
        this.attribute1 = attribute1;
        return this;
    }

    public MATEvent withAttribute2(String attribute2) {
        this.attribute2 = attribute2;
        return this;
    }

    public MATEvent withAttribute3(String attribute3) {
        this.attribute3 = attribute3;
        return this;
    }

    public MATEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public MATEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }
}
