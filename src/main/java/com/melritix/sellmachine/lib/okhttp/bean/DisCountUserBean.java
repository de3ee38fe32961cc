/*
 * Response wrapper whose data is a list of DisCountUser entries, each a flat record of numbers and
 * strings with a getter and setter per field. It extends BaseSellBean, so any fields declared
 * there sit beside data at the top level of the same object. The class only carries values;
 * nothing here checks or converts them.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

public class DisCountUserBean extends BaseSellBean {
    /**
     * Stays null when the response has no data key, so callers must null-check before iterating.
     */
    private List<DisCountUser> data;

    public List<DisCountUser> getData() {
        return data;
    }

    public void setData(List<DisCountUser> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so every instance belongs to an enclosing DisCountUserBean. A key
     * missing from the JSON leaves an int field at 0 and a String field at null.
     */
    public class DisCountUser {
        private int id;
        private String typeDetails;
        private String status;
        private String typeDetails2;
        /**
         * Kept as a String, so no numeric format is imposed; a caller doing arithmetic must parse
         * it first.
         */
        private String discount;
        private String bigtype;
        private int type;
        private int useNumber;
        /**
         * useTime2 and useTime are independent strings; neither is derived from the other, and the
         * same holds for typeDetails2 and typeDetails.
         */
        private String useTime2;
        private String useTime;
        private int useStatus;
        private String code;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTypeDetails() {
            return typeDetails;
        }

        public void setTypeDetails(String typeDetails) {
            this.typeDetails = typeDetails;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTypeDetails2() {
            return typeDetails2;
        }

        public void setTypeDetails2(String typeDetails2) {
            this.typeDetails2 = typeDetails2;
        }

        public String getBigtype() {
            return bigtype;
        }

        public void setBigtype(String bigtype) {
            this.bigtype = bigtype;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUseNumber() {
            return useNumber;
        }

        public void setUseNumber(int useNumber) {
            this.useNumber = useNumber;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

        public int getUseStatus() {
            return useStatus;
        }

        public void setUseStatus(int useStatus) {
            this.useStatus = useStatus;
        }

        public String getUseTime2() {
            return useTime2;
        }

        public void setUseTime2(String useTime2) {
            this.useTime2 = useTime2;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }
}
