/*
 * Builds time-limited MQTT credentials. sign assembles a username from the product key, the device
 * name, a fixed token, a five-character random connection id and an expiry time in epoch seconds.
 * It then signs that username with HMAC-SHA256 under the Base64-decoded device secret to form the
 * password. The nested helper supplies the random id, the HMAC and the hex encoding that sign
 * uses.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

import java.util.Base64;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TecentSign implements ISign {
    @Override
    public SignInfo sign(String productKey, String deviceName, String deviceSecret) {
        SignInfo signinfo = new SignInfo();
        // This is the JDK's standard Base64 decoder; a secret that is not valid Base64 makes
        // decode throw IllegalArgumentException before any signing happens.
        Base64.Decoder decoder = Base64.getDecoder();
        String connectid = HMACSHA256.getConnectId(5);
        // The expiry is now plus 30 days in seconds: 3600 * 24 * 30 = 2,592,000, so a clock
        // reading of 1,000 s gives 2,593,000.
        Long expired = Calendar.getInstance().getTimeInMillis() / 1000 + 3600 * 24 * 30;
        // Fields are separated by ';', while productKey and deviceName are joined with no
        // separator, the same as the client id set below. Because connectid is random, each call
        // yields a different username and password.
        String username = productKey + deviceName + ";" + "12010126" + ";" + connectid + ";" + expired;
        String signature = HMACSHA256.getSignature(username.getBytes(), decoder.decode(deviceSecret));
        if (signature == null) {
            throw new IllegalArgumentException("Unable to compute HMAC-SHA256 signature with the given device secret");
        }
        // The password is the 64-character lowercase hex signature followed by ";hmacsha256".
        String password = signature + ";hmacsha256";
        signinfo.setClientid(productKey + deviceName);
        signinfo.setPassword(password);
        signinfo.setUsername(username);
        return signinfo;
    }

    public static class HMACSHA256 {
        private static final String HMAC_SHA256 = "HmacSHA256";

        /**
         * Returns Number random characters drawn from a-z, A-Z or 0-9; sign asks for 5.
         */
        public static String getConnectId(int Number) {
            StringBuffer sbf = new StringBuffer();
            for (int i = 0; i < Number; i++) {
                int T = (int) (Math.random() * ((int) (Math.pow(2, 31) - 1)));
                // T is never negative, so TO is 0, 1 or 2, and TA % 26 or TA % 10 picks the offset
                // inside the chosen range; for example, TO 2 with TA 13 appends '0' + 3 = '3'.
                int TO = T % 3;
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
                    default:
                        break;
                }
            }
            return sbf.toString();
        }

        /*
         * @param text  需要编码的内容
         * @param secret  密钥
         * @return 返回编码后的字符
         * */
        public static String getSignature(byte[] text, byte[] secret) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(secret, HMAC_SHA256);
                Mac mac = Mac.getInstance(HMAC_SHA256);
                mac.init(secretKeySpec);
                return bytesToHexString(mac.doFinal(text));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        //二进制转十六进制  返回字符串
        private static String bytesToHexString(byte[] a) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < a.length; i++) {
                String hex = Integer.toHexString(a[i] & 0xFF);  //将字符转成转成数字的字符类型  byte 转成 0-255的数字字符 Integer.toHexString() 转成十六进制数
                // Each byte becomes two zero-padded hex digits, so a 32-byte MAC yields 64
                // characters.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);

            }
            return sb.toString();    //返回转换后的哈希签名
        }

    }
}
