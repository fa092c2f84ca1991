/*
 * Holds one row of the SiteModel table and copies it to and from the database through the
 * DatabaseModel overrides, using each field's own name as the column key in both directions. All
 * nine fields are strings, including the three mile values, so no number parsing or range check
 * happens here.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * A work site section.
 */
@Table(name = "SiteModel")
public class SiteModel extends DatabaseModel {

    private String DbName;
    private String ZoneCode;
    private String AreaName;
    private String SiteCode;
    /**
     * Kept as text exactly as given, so ordering or arithmetic on miles needs parsing by the
     * caller.
     */
    private String SiteStartMile;
    private String SiteEndMile;
    /**
     * Stored separately; nothing here computes it from the start and end miles, so the three
     * values can disagree.
     */
    private String SiteCenterMile;
    private String AreaId;
    private String SiteId;

    /**
     * Leaves every field null until setters or fromDdCursor fill them.
     */
    public SiteModel() {
    }

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        DbName = dbName;
    }

    public String getZoneCode() {
        return ZoneCode;
    }

    public void setZoneCode(String zoneCode) {
        ZoneCode = zoneCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getSiteStartMile() {
        return SiteStartMile;
    }

    public void setSiteStartMile(String siteStartMile) {
        SiteStartMile = siteStartMile;
    }

    public String getSiteEndMile() {
        return SiteEndMile;
    }

    public void setSiteEndMile(String siteEndMile) {
        SiteEndMile = siteEndMile;
    }

    public String getSiteCenterMile() {
        return SiteCenterMile;
    }

    public void setSiteCenterMile(String siteCenterMile) {
        SiteCenterMile = siteCenterMile;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    /**
     * Keys are the column names of the SiteModel table.
     */
    @Override
    public ContentValues getContentValues() {
        // A new map on each call holding all nine keys. Null fields go in as explicit nulls, so an
        // update made with it writes NULL to those columns.
        ContentValues values = new ContentValues();
        values.put("DbName", DbName);
        values.put("ZoneCode", ZoneCode);
        values.put("AreaName", AreaName);
        values.put("SiteCode", SiteCode);
        values.put("SiteStartMile", SiteStartMile);
        values.put("SiteEndMile", SiteEndMile);
        values.put("SiteCenterMile", SiteCenterMile);
        values.put("AreaId", AreaId);
        values.put("SiteId", SiteId);
        return values;
    }

    /**
     * Reads the columns by name, so any column order or subset works; a missing column leaves
     * its field at the default.
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Reads the cursor's current row, so the caller must put the cursor on a row first; the
        // keys match those of getContentValues.
        DbName = getString(cursor, "DbName");
        ZoneCode = getString(cursor, "ZoneCode");
        AreaName = getString(cursor, "AreaName");
        SiteCode = getString(cursor, "SiteCode");
        SiteStartMile = getString(cursor, "SiteStartMile");
        SiteEndMile = getString(cursor, "SiteEndMile");
        SiteCenterMile = getString(cursor, "SiteCenterMile");
        AreaId = getString(cursor, "AreaId");
        SiteId = getString(cursor, "SiteId");
    }

}
