/*
 * Order answer whose OrderDataBean carries appid, partnerid, prepayid, packagevalue, noncestr,
 * timestamp, sign and orderid, all as strings, beside the numeric status.
 */
package com.lz.localgamecysst.bean;

/**
 * Answer of createOrder: the fields of the WeChat pay request. prepayid, packagevalue and sign
 * arrive URL-encoded.
 */
public class WxPayCreateOrderBean {
    private int status;
    /**
     * There is no setter or initializer, so orderData is null unless parsing filled it.
     */
    private OrderDataBean orderData;

    public int getStatus() {
        return status;
    }

    public OrderDataBean getOrderData() {
        return orderData;
    }

    public static class OrderDataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packagevalue;
        private String noncestr;
        /**
         * timestamp and noncestr stay strings, so they can be passed on as sent without number
         * conversion.
         */
        private String timestamp;
        private String sign;
        private String orderid;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        /**
         * orderid has a getter like the pay fields but takes no part in decoding.
         */
        public String getOrderid() {
            return orderid;
        }
    }
}
