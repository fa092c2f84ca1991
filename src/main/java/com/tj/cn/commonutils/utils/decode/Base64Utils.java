package com.tj.cn.commonutils.utils.decode;

import android.util.Base64;

/**
 * Base64 (RFC 4648, standard alphabet) to bytes and back.
 */
public class Base64Utils {

    /**
     * The bytes of the Base64 text; line breaks and white space are skipped.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
