/*
 * Holds one grid cell, identified by row and column, with a pass count and attribute data, and
 * moves it to and from database rows. fromDdCursor reads columns 0 to 2 and hands column 3 to the
 * field helper, storing the result in curAttrfield. getContentValues writes Row, Col and PassCount
 * plus whatever attrfield adds, so the attribute read back goes into a different field than the
 * one written. equals and hashCode use only row and col, so cells at the same position count as
 * the same key whatever their pass counts.
 */
package com.tj.cn.baseframework.bus.track.raster;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.track.base.base.IAttributeField;
import com.tj.cn.commonutils.track.base.base.IFieldHelper;

public class Raster {
    private static final String TAG = "Raster";
    public int row;
    public int col;
    public int passCount;
    public IAttributeField attrfield;

    public Object curAttrfield;
    public Raster() {
    }

    /**
     * A new cell starts with a pass count of zero.
     */
    public Raster(int _row, int _col) {
        row = _row;
        col = _col;
        passCount = 0;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getPassCount() {
        return passCount;
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }

    public IAttributeField getAttrfield() {
        return attrfield;
    }

    public void setAttrfield(IAttributeField attrfield) {
        this.attrfield = attrfield;
    }

    public Object getCurAttrfield() {
        return curAttrfield;
    }

    public void setCurAttrfield(Object curAttrfield) {
        this.curAttrfield = curAttrfield;
    }

    /**
     * Expects the cursor columns in the order row, col, pass count, attribute.
     */
    public void fromDdCursor(Cursor cursor, IFieldHelper fieldHelper) {
        setRow(cursor.getInt(0));
        setCol(cursor.getInt(1));
        setPassCount(cursor.getInt(2));
        Object field = fieldHelper.getCurField(cursor, 3);
        setCurAttrfield(field);
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("Row", row);
        values.put("Col", col);
        values.put("PassCount", passCount);
        // With no attrfield only the three grid columns are written.
        if (attrfield != null) {
            attrfield.putContentValues(values);
        }
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Pass count and attributes are ignored.
        return ((Raster) o).row == row && ((Raster) o).col == col;
    }

    @Override
    public int hashCode() {
        // Row 2, col 3 gives 65; (0,31) and (1,0) both give 31, but equals still tells them apart.
        return 31 * row + col;
    }
}
