package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

/**
 * All cabinets of a customer that lack goods, each with the goods it lacks (queryScarceRoomGoods type 1).
 */
public class LackBean3 extends BaseSellBean {
    private LackBean2.LackList<LackAll> data;

    public LackBean2.LackList<LackAll> getData() {
        return data;
    }

    public static class LackAll {
        private Device device;
        private List<LackGoodsBean> goods;

        public Device getDevice() {
            return device;
        }

        public List<LackGoodsBean> getGoods() {
            return goods;
        }
    }

    public static class Device extends LackBean2.Device {
        private int num;

        public int getNum() {
            return num;
        }
    }

    public static class LackGoodsBean extends LackBean.LackGoodsBean {
    }
}
