package com.melritix.sellmachine.lib.okhttp.bean;

/**
 * Selection of one cart row: name "checked" when the row is chosen, and its quantity in stock.
 */
public class MoreCheck {
    private String name;
    private int stock;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
