/*
 * Holds a response code plus a user id and ticket. Its fields are reflection-filled only; a
 * missing data object leaves getData() null.
 */
package com.weltario.play.bean;

/**
 * 登录 / oauth / 重置密码的返回：用户 id 和 ticket。
 */
public class LoginBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int userid;
        private String ticket;

        public int getUserid() {
            return userid;
        }

        public String getTicket() {
            return ticket;
        }
    }
}
