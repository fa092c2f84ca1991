/*
 * String helpers: a UTF-8 byte-length limit check that logs overruns, a Chinese mobile number test
 * and mask, a dash-separated range split into a number, and a null-to-empty guard.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharUtils {
    private static final String TAG  = CharUtils.class.getSimpleName();
    private static final String CHARSET = "utf-8";

    /**
     * @param value     序列
     * @param maxLen    最大长度
     * @return 是否超过长度
     */
    public static boolean checkLength(String tag, String value, int maxLen) {
        boolean ret = false;
        try {
            // Counts UTF-8 bytes, not characters, so a value of two Chinese characters is 6 bytes
            // and exceeds a limit of 5. An empty value never exceeds, and a null value ends in the
            // catch with false.
            if (!value.equals("")) {
                int len = value.getBytes(CHARSET).length;
                if (len > maxLen) {
                    ret = true;
                    LogToFile.e(TAG, tag + "超过长度限制" + maxLen);
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"checkLength Exception:"+e.getMessage());
        }
        return ret;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
    /**
     * 匹配中国手机号码
     * @param mobiles 手机号码
     * @return 是否为手机号
     */
    public static boolean isPhone(String mobiles) {
        String MOBILE = "^1([358][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}$";
        Pattern pattern = Pattern.compile(MOBILE);
        Matcher matcher = pattern.matcher(mobiles);
        // With the ^ and $ anchors, find only succeeds when the whole string matches the pattern.
        if (matcher.find()) {
            return true;
        } else
            return false;
    }

    public static String encryptionPhone(String phone){
        if (phone!=null&&!phone.equals("")){
            // Stars the middle four of each eleven-digit run, keeping its first three and last
            // four digits.
            String encryptPhone = phone.replaceAll("(\\d{3})(\\d{4})(\\d{4})","$1****$3");
            return encryptPhone;
        }
        return phone;
    }

    public static double substring(int type, String value){
        String maxTime ;
        // Type 0 takes the text before the first '-' and any other type the text after it, so
        // "10-20" gives 10.0 or 20.0.
        if (type == 0){
            maxTime = value.substring(0,value.indexOf("-"));
        }else {
            maxTime = value.substring(value.substring(0,value.indexOf("-")).length() + 1,value.length());
        }
        return Double.valueOf(maxTime);
    }

    public static String judgeEmpty(String value){
        return value == null ? "" : value;
    }

}
