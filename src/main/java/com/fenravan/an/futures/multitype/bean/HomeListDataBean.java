package com.fenravan.an.futures.multitype.bean;

import java.util.List;

/**
 * News list answer: code plus data with the next page's id and the news items.
 */
public class HomeListDataBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The id to send as maxid for the next page.
         */
        private int id;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One news item; two items are the same news when their ids are.
         */
        public static class ListBean {

            private int id;
            private String newsTitle;
            private String publishTime;
            private String image;

            public int getId() {
                return id;
            }

            public String getNewsTitle() {
                return newsTitle;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public String getImage() {
                return image;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof ListBean && ((ListBean) o).id == id;
            }

            @Override
            public int hashCode() {
                return id;
            }
        }
    }
}
