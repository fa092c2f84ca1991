package com.tj.cn.commonutils.track.base.base;

import android.content.ContentValues;

/**
 * Extra attribute columns carried by a raster cell.
 */
public interface IAttributeField {

    /**
     * Adds this attribute's columns to the row being written.
     */
    void putContentValues(ContentValues values);
}
