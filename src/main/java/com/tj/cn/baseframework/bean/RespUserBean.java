/*
 * Holds the decoded user check answer: the outer object carries the status string and a DataBean
 * whose userList gives the piling users by name and phone. These are plain holders with getters
 * and setters and no checks, so data, userList and the strings stay null when absent.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Answer of the user check: resultcode "0" on success and the piling users in data.
 */
public class RespUserBean {
    private String resultcode;
    private DataBean data;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The data part of the answer.
     */
    public static class DataBean {
        /**
         * Null when the answer has no list, so an empty result must be checked both as null and as
         * an empty list.
         */
        private List<UserListBean> userList;

        public List<UserListBean> getUserList() {
            return userList;
        }

        public void setUserList(List<UserListBean> userList) {
            this.userList = userList;
        }

        /**
         * One piling user: name and phone.
         */
        public static class UserListBean {
            private String pilingUserName;
            private String pilingUserPhone;

            public String getPilingUserName() {
                return pilingUserName;
            }

            public void setPilingUserName(String pilingUserName) {
                this.pilingUserName = pilingUserName;
            }

            public String getPilingUserPhone() {
                return pilingUserPhone;
            }

            public void setPilingUserPhone(String pilingUserPhone) {
                this.pilingUserPhone = pilingUserPhone;
            }
        }
    }
}
