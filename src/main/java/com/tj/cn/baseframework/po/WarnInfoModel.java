/*
 * Holds one warning message as a database row and moves it to and from Android's ContentValues and
 * Cursor. getContentValues keys each field by its own name for writing, while fromDdCursor reads
 * the row back by column position 0 to 5 rather than by name. The query behind the cursor must
 * therefore return InfoId, UUID, WarnName, WarnPhone, WarnInfo and SendTime in that order.
 * toString renders the record as a one-line summary.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

import java.util.Date;

@Table(name = "WarnInfoModel")
public class WarnInfoModel extends DatabaseModel {
    private String InfoId;
    private String UUID;
    private String WarnName;
    private String WarnPhone;
    private String WarnInfo;
    /**
     * Read by toString through java.util.Date, so it is taken as milliseconds since the epoch.
     */
    private long SendTime;

    public ContentValues getContentValues() {
        ContentValues map = new ContentValues();
        map.put("InfoId", InfoId);
        map.put("UUID", UUID);
        map.put("WarnName", WarnName);
        map.put("WarnPhone", WarnPhone);
        map.put("WarnInfo", WarnInfo);
        map.put("SendTime", SendTime);
        return map;
    }

    /**
     * Columns are read by index, so a cursor with another column order fills the wrong fields, and
     * one with fewer than six columns makes the cursor throw.
     */
    public void fromDdCursor(Cursor cursor) {
        InfoId = cursor.getString(0);
        UUID = cursor.getString(1);
        WarnName = cursor.getString(2);
        WarnPhone = cursor.getString(3);
        WarnInfo = cursor.getString(4);
        SendTime = cursor.getLong(5);
    }

    public String getInfoId() {
        return InfoId;
    }

    public void setInfoId(String infoId) {
        InfoId = infoId;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getWarnName() {
        return WarnName;
    }

    public void setWarnName(String warnName) {
        WarnName = warnName;
    }

    public String getWarnPhone() {
        return WarnPhone;
    }

    public void setWarnPhone(String warnPhone) {
        WarnPhone = warnPhone;
    }

    public String getWarnInfo() {
        return WarnInfo;
    }

    public void setWarnInfo(String warnInfo) {
        WarnInfo = warnInfo;
    }

    public long getSendTime() {
        return SendTime;
    }

    public void setSendTime(long sendTime) {
        SendTime = sendTime;
    }

    /**
     * Yields "<date>-<name>:<info>", e.g. SendTime 0 gives the epoch date in the device time zone;
     * a null name or info is printed as the text "null".
     */
    public String toString() {
        String limitInfo = "";
        limitInfo += new Date(this.getSendTime()) + "-";
        limitInfo += this.getWarnName() + ":";
        limitInfo += this.getWarnInfo();
        return limitInfo;
    }
}
