/*
 * Holds the init response: a code plus configuration data. That data covers an access token, a
 * style version, two login-button flags, a fan page link, a debug mark, two icon links, a loosely
 * typed user-centre component list and Facebook share/invite texts. No field has a setter, so all
 * of them come from reflection-based parsing; on the way back out the same field names become the
 * JSON keys. Missing booleans read false, missing numbers 0 and missing objects null.
 */
package com.weltario.play.bean;

/**
 * init.do 的返回；整个对象还会被 Gson 序列化后存到 NUTS_USER_BEAN。
 */
public class SDKInit {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accessToken;
        /**
         * lite / standard / full
         */
        private String style_version;
        /**
         * A missing key reads false, so either login button stays hidden unless the response sends
         * true.
         */
        private boolean showFacebookLogin;
        private boolean showGoogleLogin;
        private String facebookFanpage;
        /**
         * A plain int; an absent value gives 0.
         */
        private int debugMark;
        private String iconBig;
        private String iconSmall;
        /**
         * Typed Object, so no structure is enforced; whoever reads it has to check and cast the
         * parsed form.
         */
        private Object userCenterComponentList;
        /**
         * This is null when the response omits the block, so readers of the share or invite texts
         * must check it first.
         */
        private FacebookShareInviteInfoBean facebookShareInviteInfo;

        public String getAccessToken() {
            return accessToken;
        }

        public String getStyle_version() {
            return style_version;
        }

        public boolean isShowFacebookLogin() {
            return showFacebookLogin;
        }

        public boolean isShowGoogleLogin() {
            return showGoogleLogin;
        }

        public String getFacebookFanpage() {
            return facebookFanpage;
        }

        public int getDebugMark() {
            return debugMark;
        }

        public String getIconBig() {
            return iconBig;
        }

        public String getIconSmall() {
            return iconSmall;
        }

        public Object getUserCenterComponentList() {
            return userCenterComponentList;
        }

        public FacebookShareInviteInfoBean getFacebookShareInviteInfo() {
            return facebookShareInviteInfo;
        }

        /**
         * Eight strings in two matching sets of four (description, image, link, title): one set
         * for sharing and one for inviting.
         */
        public static class FacebookShareInviteInfoBean {
            private String facebookShareDescription;
            private String facebookShareImage;
            private String facebookShareLink;
            private String facebookShareTitle;
            private String facebookInviteDescription;
            private String facebookInviteImage;
            private String facebookInviteLink;
            private String facebookInviteTitle;

            public String getFacebookShareDescription() {
                return facebookShareDescription;
            }

            public String getFacebookShareImage() {
                return facebookShareImage;
            }

            public String getFacebookShareLink() {
                return facebookShareLink;
            }

            public String getFacebookShareTitle() {
                return facebookShareTitle;
            }

            public String getFacebookInviteDescription() {
                return facebookInviteDescription;
            }

            public String getFacebookInviteImage() {
                return facebookInviteImage;
            }

            public String getFacebookInviteLink() {
                return facebookInviteLink;
            }

            public String getFacebookInviteTitle() {
                return facebookInviteTitle;
            }
        }
    }
}
