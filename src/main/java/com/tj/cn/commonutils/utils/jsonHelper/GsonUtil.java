package com.tj.cn.commonutils.utils.jsonHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson used for platform payloads: characters such as ' and = are written as they are rather
 * than as \\u escapes.
 */
public class GsonUtil {

    public static Gson build() {
        return new GsonBuilder().disableHtmlEscaping().serializeSpecialFloatingPointValues().create();
    }
}
