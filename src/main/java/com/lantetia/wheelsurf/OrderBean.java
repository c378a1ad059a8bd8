package com.lantetia.wheelsurf;

/**
 * An order handed to the payment: what is bought and its price.
 */
public class OrderBean {
    private final String title;
    private final String price;

    public OrderBean(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
