/*
 * Describes depot stock across a customer's hotels: a Stock with a hotelList of Hotel rows and a
 * separate hotelProductList of Product rows, each with productName, goalDepotStock and shelf. The
 * two lists are independent; a Product holds no hotel id, so nothing here links a product to a
 * hotel. Only getters exist, so the fields can be filled only by reflection.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

/**
 * Depot stock of a customer's hotels (AppManageInventory): the hotels and their products.
 */
public class StockBean extends BaseSellBean {
    private Stock data;

    public Stock getData() {
        return data;
    }

    public static class Stock {
        private List<Hotel> hotelList;
        private List<Product> hotelProductList;

        public List<Hotel> getHotelList() {
            return hotelList;
        }

        public List<Product> getHotelProductList() {
            return hotelProductList;
        }
    }

    public static class Hotel {
        private int id;
        private String hotelName;

        public int getId() {
            return id;
        }

        public String getHotelName() {
            return hotelName;
        }
    }

    public static class Product {
        private String productName;
        private int goalDepotStock;
        private int shelf;

        public String getProductName() {
            return productName;
        }

        public int getGoalDepotStock() {
            return goalDepotStock;
        }

        public int getShelf() {
            return shelf;
        }
    }
}
