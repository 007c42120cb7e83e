/*
 * Holds a product-list response: a code, a message and a list of products. Each product has a
 * status, description, display name, photo link, reference id and tab. Fields are filled by
 * reflection only; a response without a list leaves data null rather than empty.
 */
package com.weltario.play.bean;

import java.util.List;

/**
 * thirdProductList.do 的返回：商店商品列表。
 */
public class ThirdProduc {
    private int code;
    private String message;
    /**
     * This is null, not an empty list, when the response has no data, so iterate only after a null
     * check.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        /**
         * The getter keeps the field's spelling, getDescripton.
         */
        private String descripton;
        private String displayName;
        private String photo;
        private String referenceId;
        /**
         * 钻石 / 月卡 / 礼包
         */
        private String tab;

        public int getStatus() {
            return status;
        }

        public String getDescripton() {
            return descripton;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getPhoto() {
            return photo;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public String getTab() {
            return tab;
        }
    }
}
