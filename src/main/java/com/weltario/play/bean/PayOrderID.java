/*
 * Holds a response code and the server's transaction id. It is reflection-filled only, and data is
 * null when absent from the response.
 */
package com.weltario.play.bean;

/**
 * applyGoogleIap.do 的返回：服务端订单号。
 */
public class PayOrderID {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String transactionId;

        public String getTransactionId() {
            return transactionId;
        }
    }
}
