/*
 * Holds the decoded pile area list: the outer object gives the status code and the rows. Each
 * RowsBean describes one zone by its id and name, its mileage range, and the lengths, spacings,
 * arrangement, pile diameter and design count that lay out its piles. All classes are plain
 * holders with getters and setters and no checks, so values come back exactly as they were set.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Answer of the pile area list: code 200 on success, total count and the rows.
 */
public class RespLotIntervalSiteBean {

    /**
     * A primitive int, so an answer without a code reads as 0 and never as the success value 200.
     */
    private int code;
    /**
     * Null when the answer has no rows, so callers that iterate it must check for null as well as
     * for an empty list.
     */
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One pile area (zone) with its layout parameters.
     */
    public static class RowsBean {
        private String pileareaId;
        private String pileareaName;
        /**
         * Mileages are kept as the text received, while the lengths below are numbers, so any
         * arithmetic on a mileage needs parsing first.
         */
        private String startMile;
        private String endMile;
        /**
         * The lengths and spacings are primitive doubles, so a missing value reads as 0.0 and
         * cannot be told apart from a zero that was sent.
         */
        private double intervalLength;
        private double minLength;
        private double maxLength;
        private double horizontalSpacing;
        private double verticalSpacing;
        /**
         * Kept as a bare int code; its values are not interpreted anywhere in this class.
         */
        private int arrangementType;
        private double pileDiameter;
        /**
         * Also a primitive int, so an absent design count reads as 0.
         */
        private int designNum;

        public String getPileareaId() {
            return pileareaId;
        }

        public void setPileareaId(String pileareaId) {
            this.pileareaId = pileareaId;
        }

        public String getPileareaName() {
            return pileareaName;
        }

        public void setPileareaName(String pileareaName) {
            this.pileareaName = pileareaName;
        }

        public String getStartMile() {
            return startMile;
        }

        public void setStartMile(String startMile) {
            this.startMile = startMile;
        }

        public String getEndMile() {
            return endMile;
        }

        public void setEndMile(String endMile) {
            this.endMile = endMile;
        }

        public double getIntervalLength() {
            return intervalLength;
        }

        public void setIntervalLength(double intervalLength) {
            this.intervalLength = intervalLength;
        }

        public double getMinLength() {
            return minLength;
        }

        public void setMinLength(double minLength) {
            this.minLength = minLength;
        }

        public double getMaxLength() {
            return maxLength;
        }

        public void setMaxLength(double maxLength) {
            this.maxLength = maxLength;
        }

        public double getHorizontalSpacing() {
            return horizontalSpacing;
        }

        public void setHorizontalSpacing(double horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }

        public double getVerticalSpacing() {
            return verticalSpacing;
        }

        public void setVerticalSpacing(double verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
        }

        public int getArrangementType() {
            return arrangementType;
        }

        public void setArrangementType(int arrangementType) {
            this.arrangementType = arrangementType;
        }

        public double getPileDiameter() {
            return pileDiameter;
        }

        public void setPileDiameter(double pileDiameter) {
            this.pileDiameter = pileDiameter;
        }

        public int getDesignNum() {
            return designNum;
        }

        public void setDesignNum(int designNum) {
            this.designNum = designNum;
        }
    }
}
