package com.tj.cn.baseframework.bean;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.List;

/**
 * Answer of the pile download by region id: resultcode "0" on success and the zones, each with its
 * pile points, in data.
 */
public class RespPile4RidBean {
    private String resultcode;
    private List<DataBean> data;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One pile zone of the region with its pile points.
     */
    public static class DataBean {
        private String siteIntervalId;
        private String pilingZoneName;
        private List<PilePointModel> list;

        public String getSiteIntervalId() {
            return siteIntervalId;
        }

        public void setSiteIntervalId(String siteIntervalId) {
            this.siteIntervalId = siteIntervalId;
        }

        public String getPilingZoneName() {
            return pilingZoneName;
        }

        public void setPilingZoneName(String pilingZoneName) {
            this.pilingZoneName = pilingZoneName;
        }

        public List<PilePointModel> getList() {
            return list;
        }

        public void setList(List<PilePointModel> list) {
            this.list = list;
        }
    }
}
