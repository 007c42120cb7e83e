/*
 * Holds a response code and one integer price. Both stay 0 when missing, and getData() is null
 * when the data object is absent.
 */
package com.weltario.play.bean;

/**
 * productInfo.do 的返回：商品价格。
 */
public class PayPriceBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int price;

        public int getPrice() {
            return price;
        }
    }
}
