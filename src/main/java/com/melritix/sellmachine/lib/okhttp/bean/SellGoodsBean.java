/*
 * Describes one cabinet with its goods: a SellGoods holding a list of GoodBean, one DeviceBean, a
 * BusinessesAdvert and an ewmData list of DiscountList.DiscountListBean, beside the inherited
 * rspCode and rspMsg. Every nested class shown here implements Serializable, so the whole answer
 * can go through Java serialization as long as DiscountList.DiscountListBean is serializable too.
 * Every field has a getter and a setter, and no method does more than read or write its field.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A cabinet with its goods, as queryOfGoods answers it.
 */
public class SellGoodsBean extends BaseSellBean {
    private SellGoods data;

    public SellGoods getData() {
        return data;
    }

    public void setData(SellGoods data) {
        this.data = data;
    }

    public static class SellGoods implements Serializable {
        /**
         * The list is returned as held, so code that edits the returned list edits this bean's
         * goods.
         */
        private List<GoodBean> goods;
        /**
         * A single DeviceBean for the cabinet these goods belong to; it stays null until set, so
         * read its code or hotelName only after a check.
         */
        private DeviceBean device;
        private BusinessesAdvert businessesAdvert;
        /**
         * Reuses DiscountList.DiscountListBean as its element type, so a change to that class
         * changes what this list holds.
         */
        private List<DiscountList.DiscountListBean> ewmData;

        public List<GoodBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodBean> goods) {
            this.goods = goods;
        }

        public DeviceBean getDevice() {
            return device;
        }

        public void setDevice(DeviceBean device) {
            this.device = device;
        }

        public BusinessesAdvert getBusinessesAdvert() {
            return businessesAdvert;
        }

        public void setBusinessesAdvert(BusinessesAdvert businessesAdvert) {
            this.businessesAdvert = businessesAdvert;
        }

        public List<DiscountList.DiscountListBean> getEwmData() {
            return ewmData;
        }

        public void setEwmData(List<DiscountList.DiscountListBean> ewmData) {
            this.ewmData = ewmData;
        }
    }

    public static class BusinessesAdvert implements Serializable {
        /**
         * Only a content String; nothing here limits its length or form.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class GoodBean implements Serializable {
        /**
         * id and productId are separate ints, each defaulting to 0 when absent; MorePostBean.Good
         * likewise carries a detailId and a productId.
         */
        private int id;
        private int productId;
        private String productName;
        /**
         * An int, as is position in NotStockBean.StockBean; it defaults to 0 when never set, so a
         * 0 may also mean a missing value.
         */
        private int position;
        /**
         * The only price held as a double; discountPrice, specialPrice, ordinaryUserDiscountPrice
         * and discountPrice10000 are Strings, so comparing price with any of them needs parsing,
         * for example a price of 5.0 against a discountPrice of "4.50" must first turn "4.50" into
         * 4.5.
         */
        private double price;
        private String discountPrice;
        private String specialPrice;
        private String ordinaryUserDiscountPrice;
        /**
         * Named discountPrice10000 as it stands; it is one more String price with no conversion
         * here.
         */
        private String discountPrice10000;
        /**
         * An int that defaults to 0 when absent, so a 0 here cannot be told apart from no discount
         * id.
         */
        private int discountId;
        /**
         * stock and goalDepotStock are separate ints with no check between them; either can be
         * negative or 0 as set.
         */
        private int stock;
        private int goalDepotStock;
        /**
         * status and vendMachineStat are two int codes that this class does not interpret.
         */
        private int status;
        private int vendMachineStat;
        private String payCode;
        /**
         * photos and headPhotos are Strings kept as given; nothing here checks or splits them.
         */
        private String photos;
        private String headPhotos;
        private String attribute_one;
        private String remark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getSpecialPrice() {
            return specialPrice;
        }

        public void setSpecialPrice(String specialPrice) {
            this.specialPrice = specialPrice;
        }

        public String getOrdinaryUserDiscountPrice() {
            return ordinaryUserDiscountPrice;
        }

        public void setOrdinaryUserDiscountPrice(String ordinaryUserDiscountPrice) {
            this.ordinaryUserDiscountPrice = ordinaryUserDiscountPrice;
        }

        public String getDiscountPrice10000() {
            return discountPrice10000;
        }

        public void setDiscountPrice10000(String discountPrice10000) {
            this.discountPrice10000 = discountPrice10000;
        }

        public int getDiscountId() {
            return discountId;
        }

        public void setDiscountId(int discountId) {
            this.discountId = discountId;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getGoalDepotStock() {
            return goalDepotStock;
        }

        public void setGoalDepotStock(int goalDepotStock) {
            this.goalDepotStock = goalDepotStock;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getVendMachineStat() {
            return vendMachineStat;
        }

        public void setVendMachineStat(int vendMachineStat) {
            this.vendMachineStat = vendMachineStat;
        }

        public String getPayCode() {
            return payCode;
        }

        public void setPayCode(String payCode) {
            this.payCode = payCode;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getHeadPhotos() {
            return headPhotos;
        }

        public void setHeadPhotos(String headPhotos) {
            this.headPhotos = headPhotos;
        }

        public String getAttribute_one() {
            return attribute_one;
        }

        public void setAttribute_one(String attribute_one) {
            this.attribute_one = attribute_one;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    public static class DeviceBean implements Serializable {
        /**
         * The id is a String here, while customerId is an int and hotelId again a String, so
         * matching against beans that hold these as other types needs conversion.
         */
        private String id;
        private String code;
        private String name;
        private String address;
        private String remark;
        /**
         * status, amount and terminalType are ints that default to 0 when absent; this class does
         * not interpret them.
         */
        private int status;
        private int amount;
        private int terminalType;
        /**
         * ip and gprsIp are two Strings kept as given, with no format check.
         */
        private String ip;
        private String gprsIp;
        private int customerId;
        /**
         * A String hotelId beside hotelName; HotelInfoBean holds a hotel's id as an int, so a
         * String to int conversion is needed to compare them.
         */
        private String hotelId;
        private String hotelName;
        /**
         * A String stored as given; no format check is made.
         */
        private String hotline;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getTerminalType() {
            return terminalType;
        }

        public void setTerminalType(int terminalType) {
            this.terminalType = terminalType;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getGprsIp() {
            return gprsIp;
        }

        public void setGprsIp(String gprsIp) {
            this.gprsIp = gprsIp;
        }

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public String getHotelId() {
            return hotelId;
        }

        public void setHotelId(String hotelId) {
            this.hotelId = hotelId;
        }

        public String getHotelName() {
            return hotelName;
        }

        public void setHotelName(String hotelName) {
            this.hotelName = hotelName;
        }

        public String getHotline() {
            return hotline;
        }

        public void setHotline(String hotline) {
            this.hotline = hotline;
        }
    }
}
