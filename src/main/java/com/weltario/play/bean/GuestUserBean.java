/*
 * Holds a response code and account data: numeric id, account, email, third-party id and source.
 * Its fields have no setters and stay at 0 or null unless filled by reflection, for instance by a
 * JSON parser; data is null when the response lacks it.
 */
package com.weltario.play.bean;

/**
 * oauthAccount.do 的返回：游客/第三方账号的信息。
 */
public class GuestUserBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String account;
        private String email;
        private String oauthId;
        private String oauthSource;

        public int getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getEmail() {
            return email;
        }

        public String getOauthId() {
            return oauthId;
        }

        public String getOauthSource() {
            return oauthSource;
        }
    }
}
