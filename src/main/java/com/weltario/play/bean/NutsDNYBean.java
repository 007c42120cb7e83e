package com.weltario.play.bean;

/**
 * pay.do 在 BLUECOINS / BLUESMS 方式下的返回，只读 data。
 */
public class NutsDNYBean {
    /**
     * No code field: for these pay methods only data is read.
     */
    private String data;

    public String getData() {
        return data;
    }
}
