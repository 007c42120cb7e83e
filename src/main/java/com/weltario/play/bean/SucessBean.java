/*
 * Holds the common response shape of a numeric code and a message string.
 */
package com.weltario.play.bean;

/**
 * 通用返回 {code, message}。
 */
public class SucessBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
