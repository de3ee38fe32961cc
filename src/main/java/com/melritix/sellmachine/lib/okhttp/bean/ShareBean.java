/*
 * Response wrapper whose data holds three strings: olderIds, newIds and uuid.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

public class ShareBean extends BaseSellBean {
    private ShareData data;

    public ShareData getData() {
        return data;
    }

    public void setData(ShareData data) {
        this.data = data;
    }

    public class ShareData {
        /**
         * olderIds and newIds are single strings, not lists, so any several ids inside them arrive
         * as text that callers must split themselves.
         */
        private String olderIds;
        private String newIds;
        /**
         * Also kept as a plain string; nothing here checks its format.
         */
        private String uuid;
        public String getOlderIds() {
            return olderIds;
        }

        public void setOlderIds(String olderIds) {
            this.olderIds = olderIds;
        }

        public String getNewIds() {
            return newIds;
        }

        public void setNewIds(String newIds) {
            this.newIds = newIds;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

    }
}
