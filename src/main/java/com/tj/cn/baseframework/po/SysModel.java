/*
 * Declares the SysModel table for the annotation-driven database helper. Each public field carries
 * a @Column giving its column name and type, and RandomCode is the text primary key. Unlike
 * ResultModel, this class neither extends DatabaseModel nor builds its own ContentValues, so the
 * mapping comes from the annotations alone. The accessors only read and write the public fields.
 */
package com.tj.cn.baseframework.po;

import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "SysModel")
public class SysModel {
    /**
     * RandomCode is declared as primary key, so it identifies the row. Each stored object needs a
     * distinct value here.
     */
    @Column(fieldName = "RandomCode", type = FieldType.TEXT, primaryKey = true)
    public String RandomCode;
    @Column(fieldName = "SiteId", type = FieldType.TEXT)
    public String SiteId;
    @Column(fieldName = "AreaId", type = FieldType.TEXT)
    public String AreaId;
    @Column(fieldName = "AreaName", type = FieldType.TEXT)
    public String AreaName;
    @Column(fieldName = "SectName", type = FieldType.TEXT)
    public String SectName;
    @Column(fieldName = "SiteIntervalId", type = FieldType.TEXT)
    public String SiteIntervalId;
    @Column(fieldName = "BidId", type = FieldType.TEXT)
    public String BidId;
    @Column(fieldName = "BidName", type = FieldType.TEXT)
    public String BidName;
    @Column(fieldName = "ProductKey", type = FieldType.TEXT)
    public String ProductKey;
    @Column(fieldName = "DeviceName", type = FieldType.TEXT)
    public String DeviceName;
    @Column(fieldName = "DeviceSecret", type = FieldType.TEXT)
    public String DeviceSecret;
    @Column(fieldName = "Category", type = FieldType.TEXT)
    public String Category;
    @Column(fieldName = "ProjectId", type = FieldType.TEXT)
    public String ProjectId;
    @Column(fieldName = "SiteTag", type = FieldType.TEXT)
    public String SiteTag;
    @Column(fieldName = "UserName", type = FieldType.TEXT)
    public String UserName;
    @Column(fieldName = "PileTag", type = FieldType.TEXT)
    public String PileTag;
    /**
     * State is an INTEGER column. As a primitive it is 0 on a new object, so an unset state reads
     * the same as 0.
     */
    @Column(fieldName = "State", type = FieldType.INTEGER)
    public int State;
    /**
     * LoginTime is a long in an INTEGER column. SQLite integers hold 64-bit values, so the full
     * long range is kept. Its unit is whatever the caller stores.
     */
    @Column(fieldName = "LoginTime", type = FieldType.INTEGER)
    public long LoginTime;

    /**
     * TerminalId and MachineId are also column keys in ResultModel's getContentValues, under the
     * same names.
     */
    @Column(fieldName = "TerminalId", type = FieldType.TEXT)
    public String TerminalId;                //终端号

    @Column(fieldName = "MachineId", type = FieldType.TEXT)
    public String MachineId;                 //桩机号


    /**
     * The getters and setters do no checking. Direct field access and these methods are
     * interchangeable because every field is public.
     */
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSectName() {
        return SectName;
    }

    public void setSectName(String sectName) {
        SectName = sectName;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public String getRandomCode() {
        return RandomCode;
    }

    /**
     * Setting RandomCode changes the primary key value this object carries, and with it the row it
     * refers to.
     */
    public void setRandomCode(String randomCode) {
        RandomCode = randomCode;
    }

    public long getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(long loginTime) {
        LoginTime = loginTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getBidId() {
        return BidId;
    }

    public void setBidId(String bidId) {
        BidId = bidId;
    }

    public String getBidName() {
        return BidName;
    }

    public void setBidName(String bidName) {
        BidName = bidName;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceSecret() {
        return DeviceSecret;
    }

    public void setDeviceSecret(String deviceSecret) {
        DeviceSecret = deviceSecret;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getSiteTag() {
        return SiteTag;
    }

    public void setSiteTag(String siteTag) {
        SiteTag = siteTag;
    }

    public String getPileTag() {
        return PileTag;
    }

    public void setPileTag(String pileTag) {
        PileTag = pileTag;
    }
}
