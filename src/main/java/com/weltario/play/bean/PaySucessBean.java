/*
 * Holds a response code, message and verified purchase data: a numeric value as double, a currency
 * code and a transaction id. Its fields have no setters, so they are filled by reflection and
 * absent ones read as 0 or null.
 */
package com.weltario.play.bean;

/**
 * googleiap.do 的返回：服务端验证 Google 订单的结果。
 */
public class PaySucessBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double nutsValue;
        private String tradeCurrency;
        private String transactionId;

        public double getNutsValue() {
            return nutsValue;
        }

        public String getTradeCurrency() {
            return tradeCurrency;
        }

        public String getTransactionId() {
            return transactionId;
        }
    }
}
