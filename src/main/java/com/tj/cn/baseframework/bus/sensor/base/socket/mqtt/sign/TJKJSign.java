/*
 * Builds MQTT connection credentials from a product key, a device name and a Base64 device secret
 * using HMAC-SHA256. sign signs the device name with the decoded secret to get the username, then
 * signs that username's hex text with the same key to get the password. The nested helper computes
 * the MAC and renders it as lowercase hex, and it also offers a random alphanumeric id generator.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

import com.tj.cn.commonutils.utils.decode.Base64Utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TJKJSign implements ISign {
    @Override
    public SignInfo sign(String productKey, String deviceName, String deviceSecret) {
        SignInfo signinfo = new SignInfo();
        // The client id joins the two identifiers with a pipe, so product "p1" and device "d7"
        // give "p1|d7".
        String clientID = productKey + "|" + deviceName;
        // The username is the 64-character lowercase hex HMAC-SHA256 of the device name's bytes in
        // the platform default charset, keyed by the decoded secret; it is null when getSignature
        // fails.
        String username = HMACSHA256.getSignature(deviceName.getBytes(), Base64Utils.decode(deviceSecret));
        // The password signs the username hex text with the same key and appends ";hmacsha256". If
        // getSignature returned null above, an IllegalArgumentException is thrown here.
        if (username == null) {
            throw new IllegalArgumentException("Device secret is not a usable HMAC-SHA256 key");
        }
        String password = HMACSHA256.getSignature(username.getBytes(), Base64Utils.decode(deviceSecret))+";hmacsha256";
        signinfo.setClientid(clientID);
        signinfo.setPassword(password);
        signinfo.setUsername(username);
        return signinfo;
    }

    public static class HMACSHA256{
        private static final String HMAC_SHA256="HmacSHA256";  //定义加密方式

        /**
         * Builds a string of Number random characters, each a lowercase letter, an uppercase
         * letter or a digit, picked by T % 3. For example, T % 3 == 1 with TA = 27 appends 'A' + 1
         * = 'B'. A zero or negative Number gives an empty string.
         */
        public static String getConnectId(int Number) {
            StringBuffer sbf = new StringBuffer();
            for (int i = 0; i < Number; i++) {
                int T = (int) (Math.random() * ((int) (Math.pow(2, 31) - 1)));  //产生一个不大于最大int范围的随机整数
                int TO = T % 3;  //判断T被3除余数
                int TA = (int) (Math.random() * ((int) (Math.pow(2, 31) - 1)));
                switch (TO) {
                    case 0:
                        sbf.append((char) ('a' + TA % 26));
                        break;
                    case 1:
                        sbf.append((char) ('A' + TA % 26));
                        break;
                    case 2:
                        sbf.append((char) ('0' + TA % 10));
                        break;
                    // T is never negative, so T % 3 is always 0, 1 or 2 and this branch is never
                    // reached.
                    default:
                        break;
                }
            }
            return sbf.toString();
        }

        /*
         * @param context  需要编码的内容
         * @param secret  密钥
         * @return 返回编码后的字符
         * */
        public static String getSignature(byte[] context, byte[] secret) {
            try {
                //根据给定的字节数组构造一个密钥 secretKeySpec 为密钥内容
                SecretKeySpec secretKeySpec=new SecretKeySpec(secret,HMAC_SHA256);
                //返回实现指定 Mac 算法的 Mac 对象
                Mac mac=Mac.getInstance(HMAC_SHA256);
                //用密钥初始化此 Mac
                mac.init(secretKeySpec);
                //按照 HMAC_SHA256 加密后再转为字符串
                return bytesToHexString(mac.doFinal(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        //二进制转十六进制  返回字符串
        private static String bytesToHexString(byte[] a) {
            StringBuilder sb=new StringBuilder();
            for (int i=0; i < a.length; i++) {
                String hex=Integer.toHexString(a[i] & 0xFF);  //将字符转成转成数字的字符类型  byte 转成 0-255的数字字符 Integer.toHexString() 转成十六进制数
                // Pads single-digit values so each byte takes exactly two characters: 0x0A gives
                // "a", which is written as "0a", and byte -1 masks to 255, which gives "ff".
                if (hex.length()==1) {
                    sb.append('0');
                }
                sb.append(hex);

            }
            return sb.toString();    //返回转换后的哈希签名
        }

    }
}
