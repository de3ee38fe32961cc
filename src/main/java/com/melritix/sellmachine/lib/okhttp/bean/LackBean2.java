package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

/**
 * All lacking goods of a customer, each with the cabinets that lack it (queryScarceRoomGoods type 2).
 */
public class LackBean2 extends BaseSellBean {
    private LackList<LackAll> data;

    public LackList<LackAll> getData() {
        return data;
    }

    /**
     * The total number lacking and one row a goods (or a cabinet, in LackBean3).
     */
    public static class LackList<T> {
        private int num;
        private List<T> data;

        public int getNum() {
            return num;
        }

        public List<T> getData() {
            return data;
        }
    }

    public static class LackAll {
        private LackGoodsBean goods;
        private List<Device> device;

        public LackGoodsBean getGoods() {
            return goods;
        }

        public List<Device> getDevice() {
            return device;
        }
    }

    public static class LackGoodsBean extends LackBean.LackGoodsBean {
    }

    public static class Device {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
