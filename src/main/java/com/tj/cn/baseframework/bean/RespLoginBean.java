/*
 * Holds the decoded login answer: code and msg describe the outcome, and DataBean carries the
 * session and the user's platform context. Only getters exist, so values can arrive only through
 * reflective field writes such as JSON mapping, and the rest of the code can only read them. Any
 * field absent from the answer stays null, and code stays 0.
 */
package com.tj.cn.baseframework.bean;

/**
 * Answer of the login: code 200 on success and, in data, the session's random code with what the
 * platform holds for the user (project, bid, work area, site, pile category, IoT device).
 */
public class RespLoginBean {
    /**
     * A primitive int, so a missing code reads as 0, which differs from the success value 200 and
     * so counts as failure in a check against 200.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The session and the user's project.
     */
    public static class DataBean {
        /**
         * Null when the answer lacks it. Every field of DataBean is a String and follows the same
         * rule, so ids such as projectId and siteId are kept as text.
         */
        private String randomCode;
        private String userName;
        private String projectId;
        private String bidId;
        private String bidName;
        private String sectName;
        private String areaId;
        private String areaName;
        private String siteId;
        private String category;
        private String productKey;
        private String deviceName;
        private String deviceSecret;

        public String getRandomCode() {
            return randomCode;
        }

        public String getUserName() {
            return userName;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getBidId() {
            return bidId;
        }

        public String getBidName() {
            return bidName;
        }

        public String getSectName() {
            return sectName;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getSiteId() {
            return siteId;
        }

        public String getCategory() {
            return category;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceSecret() {
            return deviceSecret;
        }
    }
}
