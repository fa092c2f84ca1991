/*
 * Holds a result-query answer as a status code plus a list of per-pile records, each a mutable
 * bean with one getter and setter per field. Nothing here checks the code or fills the list.
 * Callers therefore test the code before reading data and must handle data being null when it was
 * never set.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Answer of the result query: code 200 on success and the matching results in data.
 */
public class ReqGetRetsult {

    private int code;
    /**
     * Null until setData is called; the list passed in is kept as the same reference.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One stored pile result. Start/end of sinking are "yyyy-MM-dd HH:mm:ss" text, start/end of
     * lifting ISO-8601 with offset; durations and the pile time are in seconds.
     */
    public static class DataBean {
        private String axleNum;
        private double pileDepth;
        /**
         * Kept beside the total cementVolume; the bean does not derive either one from the other.
         */
        private double minuteCementVolume;
        /**
         * Text, unlike the numeric weigh and cementVolume, so any arithmetic on it needs a parse
         * by the caller.
         */
        private String linearWeigh;
        private String sinkStime;
        private String sinkEtime;
        /**
         * Plain long count set apart from the start and end texts; nothing here keeps it equal to
         * their difference.
         */
        private long sinkAtime;
        /**
         * Uses a different text form from sinkStime, so code comparing sinking and lifting times
         * must parse the two with different patterns.
         */
        private String liftsTime;
        private String lifteTime;
        private long liftaTime;
        /**
         * Whole seconds held in a long, independent of the per-stage durations.
         */
        private long pileTime;
        private double cementVolume;
        private double weigh;

        public String getAxleNum() {
            return axleNum;
        }

        public void setAxleNum(String axleNum) {
            this.axleNum = axleNum;
        }

        public double getPileDepth() {
            return pileDepth;
        }

        public void setPileDepth(double pileDepth) {
            this.pileDepth = pileDepth;
        }

        public double getMinuteCementVolume() {
            return minuteCementVolume;
        }

        public void setMinuteCementVolume(double minuteCementVolume) {
            this.minuteCementVolume = minuteCementVolume;
        }

        public String getLinearWeigh() {
            return linearWeigh;
        }

        public void setLinearWeigh(String linearWeigh) {
            this.linearWeigh = linearWeigh;
        }

        public String getSinkStime() {
            return sinkStime;
        }

        public void setSinkStime(String sinkStime) {
            this.sinkStime = sinkStime;
        }

        public String getSinkEtime() {
            return sinkEtime;
        }

        public void setSinkEtime(String sinkEtime) {
            this.sinkEtime = sinkEtime;
        }

        public long getSinkAtime() {
            return sinkAtime;
        }

        public void setSinkAtime(long sinkAtime) {
            this.sinkAtime = sinkAtime;
        }

        public String getLiftsTime() {
            return liftsTime;
        }

        public void setLiftsTime(String liftsTime) {
            this.liftsTime = liftsTime;
        }

        public String getLifteTime() {
            return lifteTime;
        }

        public void setLifteTime(String lifteTime) {
            this.lifteTime = lifteTime;
        }

        public long getLiftaTime() {
            return liftaTime;
        }

        public void setLiftaTime(long liftaTime) {
            this.liftaTime = liftaTime;
        }

        public long getPileTime() {
            return pileTime;
        }

        public void setPileTime(long pileTime) {
            this.pileTime = pileTime;
        }

        public double getCementVolume() {
            return cementVolume;
        }

        public void setCementVolume(double cementVolume) {
            this.cementVolume = cementVolume;
        }

        public double getWeigh() {
            return weigh;
        }

        public void setWeigh(double weigh) {
            this.weigh = weigh;
        }
    }
}
