/*
 * Holds one row of the PipeMachine table in plain fields reached through getters and setters, and
 * moves it in and out of the database through the two DatabaseModel overrides. getContentValues
 * writes every field under a key spelled exactly like the field. fromDdCursor reads those same
 * keys back with the getString, getInt or getFloat of the base class that matches the field's
 * type. A field added to the class survives a save and reload only if it is added to both methods
 * with the same key and type.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * Basic data of a pile machine.
 */
@Table(name = "PipeMachine")
public class PipeMachine extends DatabaseModel {

    /**
     * Machine id (primary key)
     */
    private String MachineId;
    /**
     * Like every String field here, it is null until set or read from a cursor, and no format or
     * length is checked.
     */
    private String MachineCode;
    /**
     * An int column: put stores it as an Integer and fromDdCursor reads it back with getInt, so a
     * value never set is saved as 0.
     */
    private int MachineType;
    private String MachineManufacturer;
    /**
     * Dates in this class are plain strings; nothing here parses them or compares one date with
     * another.
     */
    private String MachineDate;
    private String MachineModel;
    /**
     * Pipe diameter
     */
    private float PipeDiameter;
    private String ContactPerson;
    private String ContactPhone;
    /**
     * CalibrationDate and NextCalibrationDate are stored independently; nothing in this class
     * derives the next date from this one and CheckCycle.
     */
    private String CalibrationDate;
    private String CheckReport;
    /**
     * An int, so fractional cycle values cannot be held; unset it is 0.
     */
    private int CheckCycle;
    private String PumpModel;
    private String PumpVendor;
    private String PumpNumber;
    private int DrillPower;
    /**
     * Floats hold about seven significant digits, so a value read back may differ in its last
     * digits from a double the caller narrowed to set it.
     */
    private float HoldingConi;
    private float CavliftSpd;
    private String TrsyRept;
    /**
     * Saved and read under the column name "Type", separate from MachineType.
     */
    private int Type;
    private String NextCalibrationDate;

    /**
     * Leaves String fields null and number fields 0 until setters or fromDdCursor fill them.
     */
    public PipeMachine() {
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public String getMachineCode() {
        return MachineCode;
    }

    public void setMachineCode(String machineCode) {
        MachineCode = machineCode;
    }

    public int getMachineType() {
        return MachineType;
    }

    public void setMachineType(int machineType) {
        MachineType = machineType;
    }

    public String getMachineManufacturer() {
        return MachineManufacturer;
    }

    public void setMachineManufacturer(String machineManufacturer) {
        MachineManufacturer = machineManufacturer;
    }

    public String getMachineDate() {
        return MachineDate;
    }

    public void setMachineDate(String machineDate) {
        MachineDate = machineDate;
    }

    public String getMachineModel() {
        return MachineModel;
    }

    public void setMachineModel(String machineModel) {
        MachineModel = machineModel;
    }

    public float getPipeDiameter() {
        return PipeDiameter;
    }

    public void setPipeDiameter(float pipeDiameter) {
        PipeDiameter = pipeDiameter;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getCalibrationDate() {
        return CalibrationDate;
    }

    public void setCalibrationDate(String calibrationDate) {
        CalibrationDate = calibrationDate;
    }

    public String getCheckReport() {
        return CheckReport;
    }

    public void setCheckReport(String checkReport) {
        CheckReport = checkReport;
    }

    public int getCheckCycle() {
        return CheckCycle;
    }

    public void setCheckCycle(int checkCycle) {
        CheckCycle = checkCycle;
    }

    public String getPumpModel() {
        return PumpModel;
    }

    public void setPumpModel(String pumpModel) {
        PumpModel = pumpModel;
    }

    public String getPumpVendor() {
        return PumpVendor;
    }

    public void setPumpVendor(String pumpVendor) {
        PumpVendor = pumpVendor;
    }

    public String getPumpNumber() {
        return PumpNumber;
    }

    public void setPumpNumber(String pumpNumber) {
        PumpNumber = pumpNumber;
    }

    public int getDrillPower() {
        return DrillPower;
    }

    public void setDrillPower(int drillPower) {
        DrillPower = drillPower;
    }

    public float getHoldingConi() {
        return HoldingConi;
    }

    public void setHoldingConi(float holdingConi) {
        HoldingConi = holdingConi;
    }

    public float getCavliftSpd() {
        return CavliftSpd;
    }

    public void setCavliftSpd(float cavliftSpd) {
        CavliftSpd = cavliftSpd;
    }

    public String getTrsyRept() {
        return TrsyRept;
    }

    public void setTrsyRept(String trsyRept) {
        TrsyRept = trsyRept;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getNextCalibrationDate() {
        return NextCalibrationDate;
    }

    public void setNextCalibrationDate(String nextCalibrationDate) {
        NextCalibrationDate = nextCalibrationDate;
    }

    /**
     * Keys are the column names of the PipeMachine table.
     */
    @Override
    public ContentValues getContentValues() {
        // A new map on each call, so changing the returned values does not change this object.
        ContentValues values = new ContentValues();
        // A null String field is put as an explicit null entry, so the column is written as NULL
        // rather than left out.
        values.put("MachineId", MachineId);
        values.put("MachineCode", MachineCode);
        // Primitive fields are boxed into Integer or Float entries, so a number column is never
        // null and gets 0 when unset.
        values.put("MachineType", MachineType);
        values.put("MachineManufacturer", MachineManufacturer);
        values.put("MachineDate", MachineDate);
        values.put("MachineModel", MachineModel);
        values.put("PipeDiameter", PipeDiameter);
        values.put("ContactPerson", ContactPerson);
        values.put("ContactPhone", ContactPhone);
        values.put("CalibrationDate", CalibrationDate);
        values.put("CheckReport", CheckReport);
        values.put("CheckCycle", CheckCycle);
        values.put("PumpModel", PumpModel);
        values.put("PumpVendor", PumpVendor);
        values.put("PumpNumber", PumpNumber);
        values.put("DrillPower", DrillPower);
        values.put("HoldingConi", HoldingConi);
        values.put("CavliftSpd", CavliftSpd);
        values.put("TrsyRept", TrsyRept);
        values.put("Type", Type);
        values.put("NextCalibrationDate", NextCalibrationDate);
        // All 21 fields are in the map, so an update made with it overwrites every column.
        return values;
    }

    /**
     * Reads the columns by name, so any column order or subset works; a missing column leaves
     * its field at the default.
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Reads the cursor's current row, so the caller must have moved the cursor onto a row
        // before calling.
        MachineId = getString(cursor, "MachineId");
        MachineCode = getString(cursor, "MachineCode");
        MachineType = getInt(cursor, "MachineType");
        MachineManufacturer = getString(cursor, "MachineManufacturer");
        MachineDate = getString(cursor, "MachineDate");
        MachineModel = getString(cursor, "MachineModel");
        // Read with getFloat to match the float that getContentValues puts.
        PipeDiameter = getFloat(cursor, "PipeDiameter");
        ContactPerson = getString(cursor, "ContactPerson");
        ContactPhone = getString(cursor, "ContactPhone");
        CalibrationDate = getString(cursor, "CalibrationDate");
        CheckReport = getString(cursor, "CheckReport");
        CheckCycle = getInt(cursor, "CheckCycle");
        PumpModel = getString(cursor, "PumpModel");
        PumpVendor = getString(cursor, "PumpVendor");
        PumpNumber = getString(cursor, "PumpNumber");
        DrillPower = getInt(cursor, "DrillPower");
        HoldingConi = getFloat(cursor, "HoldingConi");
        CavliftSpd = getFloat(cursor, "CavliftSpd");
        TrsyRept = getString(cursor, "TrsyRept");
        Type = getInt(cursor, "Type");
        // Each key matches the one written in getContentValues, so a saved record is read back
        // column for column into the same fields.
        NextCalibrationDate = getString(cursor, "NextCalibrationDate");
    }

}
