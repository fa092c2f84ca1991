package com.tj.cn.commonutils.utils;

import com.tj.cn.commonutils.utils.mathHelper.HelpFunction;

import java.util.UUID;

public class Tools {

    /**
     * A new random UUID text, the key of a new pile or record.
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * A mileage in metres as prefix plus kilometre mark: 12345.6 with "DK" gives "DK12+345.6".
     */
    public static String todkmile(double meters, String prefix) {
        return (prefix == null ? "" : prefix) + HelpFunction.todkmile(meters);
    }
}
