/*
 * Formats numbers as text. numberFormat applies a DecimalFormat pattern to a float or double.
 * numFormat gives an Integer or Double exactly sPos decimal places by padding with zeros,
 * truncating, or rounding on the digit string. numberFormat logs failures and never throws, while
 * numFormat throws on bad arguments or unsupported types.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import android.util.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 计算器模块工具包
 */

public class DecimalConvert {
    private static final String TAG = "DecimalConvert";

    /**
     * 格式化数字
     * @param value  要格式化的数字
     * @param format 格式化样式，如"#.############"
     * @return 返回格式化后的结果，格式化失败时返回格式化样式本身
     */
    public static String numberFormat(float value, String format) {
        try {

            // Magnitudes below 1e-9 become zero, so tiny rounding residues format as zero rather
            // than as a tiny or negative-zero value.
            if(Math.abs(value) < 1e-9) value = 0;

            DecimalFormat df = new DecimalFormat(format);
            format = df.format(value);
        } catch (Exception e) {
            Log.e(TAG, "numberFormat Exception:" + e.getMessage());
        }
        // format holds the formatted text on success, and still holds the pattern if the
        // constructor or format call threw.
        return format;

    }

    /**
     * 格式化数字
     *
     * @param value  要格式化的数字
     * @param format 格式化样式，如"#.############"
     * @return 返回格式化后的结果，格式化失败时返回格式化样式本身
     */
    public static String numberFormat(double value, String format) {
        try {

            if(Math.abs(value) < 1e-9) value = 0;

            DecimalFormat df = new DecimalFormat(format);
            format = df.format(value);
        } catch (Exception e) {
            Log.e(TAG, "numberFormat Exception:" + e.getMessage());
        }
        return format;

    }

    /**
     * Rejects null arguments and a negative sPos with IllegalAccessException before any
     * conversion.
     */
    public static String numFormat(Object numItem, Integer sPos, Boolean isRound) throws Exception {
        if (numItem == null || sPos == null || isRound == null || sPos < 0)
            throw new IllegalAccessException("参数列表有误");
        // Only Integer and Double are supported; Float, Long and any other type map to 3 and throw
        // below.
        Integer type = numItem instanceof Integer ? 1 : numItem instanceof Double ? 2 : 3; //判断参数类型
        StringBuffer sb = new StringBuffer();
        switch (type){
            case 1: //整型
                // Appends a point and sPos zeros, e.g. 7 with sPos 2 gives "7.00"; with sPos 0 the
                // trailing point stays, giving "7.".
                sb.append((Integer)numItem+".");
                for(int i=0;i<sPos;i++){
                   sb.append(0);
                }
                break;
            case 2 : //浮点型
                BigDecimal mbd = BigDecimal.valueOf((Double)numItem);
                // Values whose scale is below 1, such as 1.0E20, get scale 1, so the plain string
                // always has a point and ms[1] exists.
                String mbs =(mbd.scale()<1?mbd.setScale(1):mbd).toPlainString();//全部数字
                String ms [] = mbs.split("\\.");
                // Fewer decimals than sPos are padded, e.g. 2.5 with sPos 3 gives "2.500".
                if(sPos>=ms[1].length()){
                    sb.append(ms[0]+"."+ms[1]);
                    for(int i=ms[1].length();i<sPos;i++){
                        sb.append(0);
                    }
                }else{
                    if(isRound){ //四舍五入
                        // Joins the integer digits with the first sPos decimals and adds 1 (or
                        // subtracts 1 when negative) when the next digit is 5 or more ('0' is
                        // 48). E.g. 2.346 with sPos 2: 234+1 gives "2.35". The joined digits
                        // must fit an int, or parseInt throws.
                        String mm = String.valueOf(Integer.parseInt(ms[0]+ms[1].substring(0,sPos))+(ms[1].charAt(sPos)-48>4?(mbs.startsWith("-")?-1:1):0)); //将浮点型转化为整型 并且四舍五入
                        //补足转换为整型时丢失的前导零，保证整数部分至少有一位
                        while(mm.length()-(mm.startsWith("-")?1:0)<=sPos){
                            // E.g. -0.46 with sPos 1: parseInt("-04") is -4, the next digit 6
                            // moves it to -5, and padding gives "-05", printed as "-0.5".
                            mm = mm.startsWith("-")?"-0"+mm.substring(1):"0"+mm;
                        }
                        if(sPos==0)
                            sb.append(mm.substring(0,mm.length()-sPos)+mm.substring(mm.length()-sPos,mm.length()));
                        else
                            sb.append(mm.substring(0,mm.length()-sPos)+"."+mm.substring(mm.length()-sPos,mm.length()));
                    }else{ //忽略
                        // Truncates without rounding, e.g. 2.346 gives "2.34" with sPos 2 and "2"
                        // with sPos 0.
                        if(sPos==0)
                            sb.append(ms[0]+ms[1].substring(0, sPos));
                        else
                            sb.append(ms[0]+"."+ms[1].substring(0, sPos));
                    }

                }
                break;
            case 3 : //其他类型
                throw  new NumberFormatException("转换参数类型错误");
        }
        return  sb.toString();
    }

}
