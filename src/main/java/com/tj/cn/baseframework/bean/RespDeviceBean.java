/*
 * Holds the decoded terminal list answer: the outer object carries the status and a DataBean,
 * which wraps the list of TerminalListBean rows. Nothing here sets defaults, so callers must check
 * resultcode before reading data, and must treat both data and terminalList as possibly null.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Answer of the terminal list: resultcode "0" on success and the terminals in data.
 */
public class RespDeviceBean {
    /**
     * Stored as a String, so a success check must use equals("0"), not ==, and the field stays
     * null until set.
     */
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
        private List<TerminalListBean> terminalList;

        public List<TerminalListBean> getTerminalList() {
            return terminalList;
        }

        public void setTerminalList(List<TerminalListBean> terminalList) {
            this.terminalList = terminalList;
        }

        /**
         * One terminal: id, code and vendor code.
         */
        public static class TerminalListBean {
            private String terminalid;
            private String terminalcode;
            /**
             * A primitive int, so an answer without a vendor reads back as 0 and cannot be told
             * apart from a vendor code of zero.
             */
            private int vendor;

            public String getTerminalid() {
                return terminalid;
            }

            public void setTerminalid(String terminalid) {
                this.terminalid = terminalid;
            }

            public String getTerminalcode() {
                return terminalcode;
            }

            public void setTerminalcode(String terminalcode) {
                this.terminalcode = terminalcode;
            }

            public int getVendor() {
                return vendor;
            }

            public void setVendor(int vendor) {
                this.vendor = vendor;
            }
        }
    }
}
