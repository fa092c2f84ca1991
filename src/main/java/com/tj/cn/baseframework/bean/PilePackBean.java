/*
 * Carries one sample of paired left and right readings (depth, Z offset, order, time, flow, cement
 * volume, stringtime) plus infectX, infectY and a stir count. It holds no logic. Values go in
 * through the constructor or the setters and come out through the getters.
 */
package com.tj.cn.baseframework.bean;

public class PilePackBean {

    /**
     * Fields ending in left and right mirror each other one for one; infectX, infectY and
     * StirCount belong to neither side.
     */
    private float depthleft;
    private float offsetZleft;
    private int orderleft;
    private long timeleft;
    private float flowleft;
    private float depthright;
    private float offsetZright;
    private int orderright;
    private long timeright;
    private float flowright;
    private float infectX;
    private float infectY;
    /**
     * The cement volumes are kept as String, unlike the numeric readings, and stay null unless
     * they are given.
     */
    private String LinerCementVolume;
    private int StirCount;
    private String RightLinerCementVolume;
    /**
     * The full constructor does not set stringtime or stringtimeright, so both stay 0 until their
     * setters run.
     */
    private int stringtime;
    private int stringtimeright;

    /**
     * Leaves every number at 0 and both volume strings null, ready to be filled through the
     * setters.
     */
    public PilePackBean(){}

    /**
     * Arguments come as the five left readings, then the five right readings, then infectX,
     * infectY, the left volume and the stir count. The right volume comes last instead of being
     * grouped with the right side, so check argument positions when calling.
     */
    public PilePackBean(float depthleft, float offsetZleft, int orderleft, long timeleft, float flowleft, float depthright, float offsetZright, int orderright, long timeright, float flowright, float infectX, float infectY, String LinerCementVolume, int stirCount, String RightLinerCementVolume) {
        this.depthleft = depthleft;
        this.offsetZleft = offsetZleft;
        this.orderleft = orderleft;
        this.timeleft = timeleft;
        this.flowleft = flowleft;
        this.depthright = depthright;
        this.offsetZright = offsetZright;
        this.orderright = orderright;
        this.timeright = timeright;
        this.flowright = flowright;
        this.infectX = infectX;
        this.infectY = infectY;
        this.LinerCementVolume = LinerCementVolume;
        this.StirCount = stirCount;
        this.RightLinerCementVolume = RightLinerCementVolume;
    }

    public int getStirCount() {
        return StirCount;
    }

    public void setStirCount(int stirCount) {
        StirCount = stirCount;
    }

    public float getDepthleft() {
        return depthleft;
    }

    public void setDepthleft(float depthleft) {
        this.depthleft = depthleft;
    }

    public float getOffsetZleft() {
        return offsetZleft;
    }

    public void setOffsetZleft(float offsetZleft) {
        this.offsetZleft = offsetZleft;
    }

    public int getOrderleft() {
        return orderleft;
    }

    public void setOrderleft(int orderleft) {
        this.orderleft = orderleft;
    }

    public long getTimeleft() {
        return timeleft;
    }

    public void setTimeleft(long timeleft) {
        this.timeleft = timeleft;
    }

    public float getFlowleft() {
        return flowleft;
    }

    public void setFlowleft(float flowleft) {
        this.flowleft = flowleft;
    }

    public float getDepthright() {
        return depthright;
    }

    public void setDepthright(float depthright) {
        this.depthright = depthright;
    }

    public float getOffsetZright() {
        return offsetZright;
    }

    public void setOffsetZright(float offsetZright) {
        this.offsetZright = offsetZright;
    }

    public int getOrderright() {
        return orderright;
    }

    public void setOrderright(int orderright) {
        this.orderright = orderright;
    }

    public long getTimeright() {
        return timeright;
    }

    public void setTimeright(long timeright) {
        this.timeright = timeright;
    }

    public float getFlowright() {
        return flowright;
    }

    public void setFlowright(float flowright) {
        this.flowright = flowright;
    }

    public float getInfectX() {
        return infectX;
    }

    public void setInfectX(float infectX) {
        this.infectX = infectX;
    }

    public float getInfectY() {
        return infectY;
    }

    public void setInfectY(float infectY) {
        this.infectY = infectY;
    }

    /**
     * Returns 0 unless setStringtime was called, because neither constructor assigns this field.
     */
    public int getStringtime() {
        return stringtime;
    }

    public void setStringtime(int stringtime) {
        this.stringtime = stringtime;
    }

    public int getStringtimeright() {
        return stringtimeright;
    }

    public void setStringtimeright(int stringtimeright) {
        this.stringtimeright = stringtimeright;
    }

    public String getLinerCementVolume() {
        return LinerCementVolume;
    }

    /**
     * Accepts any string, including null; no parsing or range check is done.
     */
    public void setLinerCementVolume(String linerCementVolume) {
        LinerCementVolume= linerCementVolume;
    }

    public String getRightLinerCementVolume() {
        return RightLinerCementVolume;
    }

    public void setRightLinerCementVolume(String rightLinerCementVolume) {
        RightLinerCementVolume= rightLinerCementVolume;
    }
}
