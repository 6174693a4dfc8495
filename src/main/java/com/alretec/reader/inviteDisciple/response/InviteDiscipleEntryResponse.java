/*
 * Holds the parsed answer for the invite page. data carries the rules link, the step and a nested
 * inviteData object. inviteData holds the two money amounts, the share type, the invite code and
 * the list of share channels. Nothing here sets the fields; they are only read through the
 * getters.
 */
package com.alretec.reader.inviteDisciple.response;

import com.alretec.reader.entities.response.BaseResponse;

import java.util.List;

/**
 * The invite page: rules, the user's step (0 not signed up, 1 signed up, 2 banned) and the
 * invite code with its share channels (status 0 ok).
 */
public class InviteDiscipleEntryResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * inviteData is a separate object that stays null unless it is filled, so any code reading the
     * invite code or the share list goes through getInviteData() first.
     */
    public static class DataBean {
        private String detailRulesUrl;
        private int step;
        private InviteDataBean inviteData;

        public String getDetailRulesUrl() {
            return detailRulesUrl;
        }

        public int getStep() {
            return step;
        }

        public InviteDataBean getInviteData() {
            return inviteData;
        }

        /**
         * The two amounts are strings, not numbers, so nothing here does any arithmetic or
         * formatting on them.
         */
        public static class InviteDataBean {
            private String signMoney;
            private String getApprenticeMoney;
            private String inviteCodeDescUrl;
            private int shareType;
            private String inviteCode;
            private List<ShareListBean> shareList;

            public String getSignMoney() {
                return signMoney;
            }

            /**
             * The field name already starts with "get", which is why its bean getter reads
             * getGetApprenticeMoney.
             */
            public String getGetApprenticeMoney() {
                return getApprenticeMoney;
            }

            public String getInviteCodeDescUrl() {
                return inviteCodeDescUrl;
            }

            public int getShareType() {
                return shareType;
            }

            public String getInviteCode() {
                return inviteCode;
            }

            public List<ShareListBean> getShareList() {
                return shareList;
            }

            /** type 1..6: WeChat, Moments, QQ, QZone, face to face, copy link. */
            public static class ShareListBean {
                private int type;
                /**
                 * Title, content and link for one outgoing share; the getters keep the underscore
                 * names as they stand, for example getShare_title.
                 */
                private String share_title;
                private String share_content;
                private String share_url;
                private String qrcodeUrl;
                private String showTitle;

                public int getType() {
                    return type;
                }

                public String getShare_title() {
                    return share_title;
                }

                public String getShare_content() {
                    return share_content;
                }

                public String getShare_url() {
                    return share_url;
                }

                public String getQrcodeUrl() {
                    return qrcodeUrl;
                }

                public String getShowTitle() {
                    return showTitle;
                }
            }
        }
    }
}
