/*
 * Holds one parsed page of the user's invited friends. data holds pageCount and two lists: entries
 * that are activated carry a phone and a contribution string, and entries that are not yet
 * activated carry only a phone. Nothing here sets the fields; they are only read through the
 * getters.
 */
package com.alretec.reader.inviteDisciple.response;

import com.alretec.reader.entities.response.BaseResponse;

import java.util.List;

/**
 * One page of the user's invited friends (status 0 ok): those activated (they have read) with
 * what each brought the user, and those not yet activated.
 */
public class MyDiscipleResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * MyDiscipleFragment compares its current page with this value to decide whether to
         * request another page.
         */
        private int pageCount;
        /**
         * Both lists share one page number; either one may be null on a page, and then the
         * fragment keeps what it had.
         */
        private List<ApprenticeListBean> apprenticeList;
        private List<InactivatedListBean> inactivatedList;

        public int getPageCount() {
            return pageCount;
        }

        public List<ApprenticeListBean> getApprenticeList() {
            return apprenticeList;
        }

        public List<InactivatedListBean> getInactivatedList() {
            return inactivatedList;
        }

        public static class ApprenticeListBean {
            private String phone;
            private String countContribution;

            public String getPhone() {
                return phone;
            }

            public String getCountContribution() {
                return countContribution;
            }
        }

        public static class InactivatedListBean {
            private String phone;

            public String getPhone() {
                return phone;
            }
        }
    }
}
