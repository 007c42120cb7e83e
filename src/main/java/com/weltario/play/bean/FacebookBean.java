/*
 * Holds an invite-info response: a code plus data with the number of players invited and a list of
 * bonus tiers, each with a level, a description and a show flag. It has no setters, so fields are
 * filled only by reflection, as a JSON parser does, and absent ones stay 0 or null.
 */
package com.weltario.play.bean;

import java.util.List;

/**
 * inviteInfo.do 的返回：已邀请人数和各级奖励。
 */
public class FacebookBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int inviteCount;
        private List<BonusListBean> bonusList;

        public int getInviteCount() {
            return inviteCount;
        }

        public List<BonusListBean> getBonusList() {
            return bonusList;
        }

        public static class BonusListBean {
            /**
             * 0不显示 1显示
             */
            private int ishown;
            private int level;
            private String description;

            public int getIshown() {
                return ishown;
            }

            public int getLevel() {
                return level;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
