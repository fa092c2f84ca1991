package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * A terminal (device) of the platform.
 */
@Table(name = "DeviceInfoModel")
public class DeviceInfoModel extends DatabaseModel {

    /**
     * Terminal id (primary key)
     */
    private String TerminalId;
    /**
     * Vendor, see TerminalVendorEnum
     */
    private int Vendor;
    /**
     * Terminal code
     */
    private String TerminalCode;

    public DeviceInfoModel() {
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public int getVendor() {
        return Vendor;
    }

    public void setVendor(int vendor) {
        Vendor = vendor;
    }

    public String getTerminalCode() {
        return TerminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        TerminalCode = terminalCode;
    }

    /**
     * Keys are the column names of the DeviceInfoModel table.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("TerminalId", TerminalId);
        values.put("Vendor", Vendor);
        values.put("TerminalCode", TerminalCode);
        return values;
    }

    /**
     * Reads the columns by name, so any column order or subset works; a missing column leaves
     * its field at the default.
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        TerminalId = getString(cursor, "TerminalId");
        Vendor = getInt(cursor, "Vendor");
        TerminalCode = getString(cursor, "TerminalCode");
    }

}
