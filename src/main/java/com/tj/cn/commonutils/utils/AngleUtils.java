/*
 * Turns a compass azimuth in degrees into a Chinese direction phrase. Also rotates a 2D point by
 * building a 2x2 rotation matrix and multiplying it with the point through jfzMatLib.MatMul. The
 * two methods share no state.
 */
package com.tj.cn.commonutils.utils;

import com.tj.cn.commonutils.utils.mathHelper.jfzMatLib;

import java.util.Locale;

public class AngleUtils {
    private static final String TAG = AngleUtils.class.getSimpleName();
    /**
     * 根据角度数值判断方向
     * @param azimuth 角度
     * @return 方向
     */
    public static String judgeDirection(double azimuth) {
        if (azimuth==Float.NaN){
            return null;
        }
        //判断正北西南东方向
        if (azimuth % 90 == 0){
            return azimuth == 0 || azimuth == 360 ? "北方向" : azimuth == 90 ? "东方向" : azimuth == 180 ? "南方向" : "西方向";
        }
        else {
            // Each quadrant reports the angle past its starting axis with two decimals, so 100
            // gives east toward south 10.00 and 300 gives north toward west 60.00. Values outside
            // these ranges that are not multiples of 90 fall through to null.
            if (azimuth > 0 && azimuth < 90){
                return String.format(Locale.CHINA, "北偏东%.2f", azimuth);
            }else if (azimuth > 90 && azimuth < 180){
                azimuth -= 90;
                return String.format(Locale.CHINA, "东偏南%.2f", azimuth);
            }else if (azimuth > 180 && azimuth < 270){
                azimuth -= 180;
                return String.format(Locale.CHINA, "南偏西%.2f", azimuth);
            }else if (azimuth> 270 && azimuth < 360){
                azimuth = 360 - azimuth;
                return String.format(Locale.CHINA, "北偏西%.2f", azimuth);
            }
        }
        return null;
    }
    /**
     * 旋转矩阵
     * @param pos         坐标
     * @param ang         角度
     * @param calcWay     计算方式:0 顺时针 其他 逆时针
     *                    逆时针旋转的角度表示为你面对一个物体不改变其位置，物体逆时针旋转的角度（逆时针为正值）；而顺时针旋转表示为你的身体不改变圆柱轴，而相对地围绕你的轴在你的面前旋转（顺时针为正值）
     */
    public static double[] rotationMatrix2D(double[] pos, float ang, int calcWay) {
        double[] rm;     //旋转矩阵
        // A null pos, or one with fewer than two elements, returns null instead of a product.
        if (pos != null && pos.length >= 2) {
            //生成旋转矩阵
            if (calcWay == 0) {
                //顺时针旋转
                rm = new double[]{Math.cos(Math.toRadians(ang)),
                        Math.sin(Math.toRadians(ang)),
                        -1 * Math.sin(Math.toRadians(ang)),
                        Math.cos(Math.toRadians(ang))
                };
            } else {
                // Same matrix with the sine signs swapped, which is its transpose, so the result
                // equals a clockwise turn by -ang.
                rm = new double[]{Math.cos(Math.toRadians(ang)),
                        -1 * Math.sin(Math.toRadians(ang)),
                        Math.sin(Math.toRadians(ang)),
                        Math.cos(Math.toRadians(ang))
                };
            }
            //坐标矩阵相乘
            return jfzMatLib.MatMul(rm, 2, 2, pos, 2, 1);
        } else {
            return null;
        }
    }
}
