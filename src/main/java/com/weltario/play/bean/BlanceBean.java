package com.weltario.play.bean;

/**
 * balance.do 的返回：data 是 Ncoin 余额。
 */
public class BlanceBean {
    /**
     * No setters: the values come only from the parsed reply.
     */
    private int code;
    private int data;

    public int getCode() {
        return code;
    }

    public int getData() {
        return data;
    }
}
