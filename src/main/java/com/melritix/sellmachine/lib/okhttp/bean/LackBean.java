/*
 * Wraps one Lack: a total num and the list of LackGoodsBean rows a cabinet lacks. LackGoodsBean is
 * also the base of the LackGoodsBean classes in LackBean2 and LackBean3, so a field added to it
 * appears in all three answers.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

/**
 * Goods a cabinet lacks (queryScarceRoomGoods by cabinet code).
 */
public class LackBean extends BaseSellBean {
    private Lack data;

    public Lack getData() {
        return data;
    }

    public static class Lack {
        private int num;
        private List<LackGoodsBean> goods;

        public int getNum() {
            return num;
        }

        public List<LackGoodsBean> getGoods() {
            return goods;
        }
    }

    public static class LackGoodsBean {
        private int id;
        private String productName;
        /**
         * Kept as attribute_one with its underscore; renaming it changes the getter that the other
         * beans inherit.
         */
        private String attribute_one;
        private int num;
        private String name;

        public int getId() {
            return id;
        }

        public String getProductName() {
            return productName;
        }

        public String getAttribute_one() {
            return attribute_one;
        }

        public int getNum() {
            return num;
        }

        public String getName() {
            return name;
        }
    }
}
