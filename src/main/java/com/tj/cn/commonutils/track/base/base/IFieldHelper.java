package com.tj.cn.commonutils.track.base.base;

import android.database.Cursor;

import com.tj.cn.commonutils.track.base.module.Quadrilateral;

/**
 * Knows the attribute column a raster source stores with each cell.
 */
public interface IFieldHelper {

    /**
     * The attribute column list spliced after PassCount in SQL: empty, or starting with a comma.
     */
    String getFieldName();

    /**
     * Reads the attribute value of the current row from the given column.
     */
    Object getCurField(Cursor cursor, int columnIndex);

    /**
     * Sets the attribute that the cells covered by qua take (qua.curAttrfield).
     */
    void setCurField(Quadrilateral qua);
}
