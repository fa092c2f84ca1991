package com.tj.cn.commonutils.utils.byteHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks registration codes for one device.
 * <p>
 * A code is the Base32 text (A-Z, 2-7; dashes and blanks are ignored, case does not matter) of
 * four bytes holding the expiry date as the number yyyyMMdd, followed by an ECDSA P-256 / SHA-256
 * signature (DER) over "PREFIX|yyyyMMdd". PREFIX comes from {@link #toPrefix(String)} and binds
 * the code to the device. Only the public key is held here, so this class can check codes but
 * cannot make them.
 */
public class SerialKeyGenerator {

    /** Result of {@link #ValidateKey(String)}: the code is not valid for this device. */
    public static final int INVALID = 0;
    /** Result of {@link #ValidateKey(String)}: the code is genuine but its date has passed. */
    public static final int EXPIRED = 1;
    /** Result of {@link #ValidateKey(String)}: the code is genuine and in force. */
    public static final int VALID = 2;

    /**
     * Expiry date (yyyy-MM-dd) of the last code whose signature checked out, whether it had
     * expired or not. Empty until then.
     */
    public static String _Date = "";

    /** X.509 (SubjectPublicKeyInfo) encoding of the P-256 key that signs the codes. */
    private static final String PUBLIC_KEY_HEX =
            "3059301306072a8648ce3d020106082a8648ce3d0301070342000415278416a1"
                    + "8f7a3d6e86d9a6f5a96551b6ab575fffc859aabc8d04b2983c52516f4ad0140d"
                    + "05c73575d774b6b414198069c915fce3e3ccb5e889c338f5d5a16b";

    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String prefix;

    public SerialKeyGenerator(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    /**
     * Device part of the signed text: the first 8 bytes of SHA-256 over the trimmed device id, as
     * 16 upper-case hex digits. A null id counts as "".
     */
    public static String toPrefix(String deviceId) {
        String id = deviceId == null ? "" : deviceId.trim();
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(id.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format(Locale.US, "%02X", hash[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return {@link #INVALID} (0), {@link #EXPIRED} (1) or {@link #VALID} (2). A code is valid
     * through the whole of its expiry day.
     */
    public int ValidateKey(String key) {
        if (key == null) {
            return INVALID;
        }
        byte[] raw = decodeBase32(key.replace("-", "").replaceAll("\\s", "").toUpperCase(Locale.US));
        if (raw == null || raw.length < 4 + 8) {
            return INVALID;
        }
        int dateNum = ((raw[0] & 0xFF) << 24) | ((raw[1] & 0xFF) << 16) | ((raw[2] & 0xFF) << 8) | (raw[3] & 0xFF);
        String dateText = String.format(Locale.US, "%08d", dateNum);
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.US);
        in.setLenient(false);
        Date expiry;
        try {
            if (dateNum <= 0 || dateText.length() != 8) {
                return INVALID;
            }
            expiry = in.parse(dateText);
        } catch (ParseException e) {
            return INVALID;
        }
        byte[] sig = new byte[raw.length - 4];
        System.arraycopy(raw, 4, sig, 0, sig.length);
        if (!verify((prefix + "|" + dateText).getBytes(UTF8), sig)) {
            return INVALID;
        }
        _Date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(expiry);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return today.compareTo(dateText) > 0 ? EXPIRED : VALID;
    }

    private static boolean verify(byte[] message, byte[] signature) {
        try {
            PublicKey key = KeyFactory.getInstance("EC")
                    .generatePublic(new X509EncodedKeySpec(hexToBytes(PUBLIC_KEY_HEX)));
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(key);
            verifier.update(message);
            return verifier.verify(signature);
        } catch (Exception e) {
            // A malformed signature or a missing algorithm both mean the code is not accepted.
            return false;
        }
    }

    /** RFC 4648 Base32 without padding; null for any character outside the alphabet. */
    private static byte[] decodeBase32(String text) {
        if (text.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=') {
                break;
            }
            int v = BASE32.indexOf(c);
            if (v < 0) {
                return null;
            }
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xFF);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }

    private static byte[] hexToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
