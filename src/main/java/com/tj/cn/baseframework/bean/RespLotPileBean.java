/*
 * Holds one page of the pile point list of a zone. total counts the points across all pages, while
 * rows carries only this page, so rows.size() can be smaller than total. Each RowsBean is one
 * point with its site and zone ids, name, uuid, design position, and an optional design length and
 * top elevation.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Answer of the pile point list of a zone: code 200 on success, total count and one page of rows.
 */
public class RespLotPileBean {

    private int code;
    /**
     * A primitive int, so it reads 0 both when the zone has no points and when the answer leaves
     * out the count.
     */
    private int total;
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One pile point of a zone as the platform lists it.
     */
    public static class RowsBean {
        /**
         * A boxed Long, so a missing id stays null, and unboxing it into a long throws
         * NullPointerException.
         */
        private Long worksiteId;
        private Long workzoneId;
        private String workzoneName;
        private String uuid;
        private String pileName;
        /**
         * The design coordinates are primitive doubles and read 0.0 when absent, unlike
         * designLength and designTopElevation, which are boxed and stay null.
         */
        private double designX;
        private double designY;
        /**
         * Check for null before doing arithmetic, because auto-unboxing a null Double throws
         * NullPointerException.
         */
        private Double designLength;
        private Double designTopElevation;
        /**
         * Kept as a whole int, while the row and sequence numbers below are strings, so text such
         * as "01" keeps its leading zero.
         */
        private int mileValue;
        private String rowNo;
        private String sequenceNo;

        public Long getWorksiteId() {
            return worksiteId;
        }

        public void setWorksiteId(Long worksiteId) {
            this.worksiteId = worksiteId;
        }

        public Long getWorkzoneId() {
            return workzoneId;
        }

        public void setWorkzoneId(Long workzoneId) {
            this.workzoneId = workzoneId;
        }

        public String getWorkzoneName() {
            return workzoneName;
        }

        public void setWorkzoneName(String workzoneName) {
            this.workzoneName = workzoneName;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getPileName() {
            return pileName;
        }

        public void setPileName(String pileName) {
            this.pileName = pileName;
        }

        public double getDesignX() {
            return designX;
        }

        public void setDesignX(double designX) {
            this.designX = designX;
        }

        public double getDesignY() {
            return designY;
        }

        public void setDesignY(double designY) {
            this.designY = designY;
        }

        public Double getDesignLength() {
            return designLength;
        }

        public void setDesignLength(Double designLength) {
            this.designLength = designLength;
        }

        public Double getDesignTopElevation() {
            return designTopElevation;
        }

        public void setDesignTopElevation(Double designTopElevation) {
            this.designTopElevation = designTopElevation;
        }

        public int getMileValue() {
            return mileValue;
        }

        public void setMileValue(int mileValue) {
            this.mileValue = mileValue;
        }

        public String getRowNo() {
            return rowNo;
        }

        public void setRowNo(String rowNo) {
            this.rowNo = rowNo;
        }

        public String getSequenceNo() {
            return sequenceNo;
        }

        public void setSequenceNo(String sequenceNo) {
            this.sequenceNo = sequenceNo;
        }
    }
}
