/*
 * Lists the paid membership levels: data is a List of VipUserBean, each with a check flag, level,
 * levelName, name, month, day and money. Every field has a setter, so a level row can be marked or
 * changed in memory as well as read.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The paid membership levels (paidMembershiplevel).
 */
public class VipUserBusBean extends BaseSellBean {
    private List<VipUserBean> data;

    public List<VipUserBean> getData() {
        return data;
    }

    public void setData(List<VipUserBean> data) {
        this.data = data;
    }

    public static class VipUserBean implements Serializable {
        /**
         * A boolean that defaults to false; nothing here keeps at most one row checked, so code
         * that treats it as a single choice must clear the others itself.
         */
        private boolean check;
        private String level;
        private String levelName;
        private String name;
        private String month;
        private String day;
        /**
         * month, day and money are Strings; a value like "30.00" must be parsed before any
         * arithmetic.
         */
        private String money;

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
