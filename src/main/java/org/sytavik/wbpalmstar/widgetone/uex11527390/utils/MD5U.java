/*
 * Computes MD5 digests and renders them as hex text; the byte-array overload hands formatting to
 * toHexString.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * Purpose: MD5
 */
public class MD5U {
    private MD5U() {
    }
    /**
     * Wraps NoSuchAlgorithmException in a RuntimeException; output is 32 hex characters,
     * upper-case when isUpper is set.
     */
    public static String getMd5(byte[] source, boolean isUpper) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(source);
            return toHexString(messageDigest.digest(), "", isUpper);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Always lower-case; encodes str with the platform default charset and returns an empty string
     * if MD5 is unavailable.
     */
    public static String getMd5(String str) {
        String hex = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] byteArray = md5.digest(str.getBytes());
            for (byte b : byteArray) {
                // Masking with 0xFF stops sign extension: byte -1 would otherwise print as
                // ffffffff.
                String hexString = Integer.toHexString(b & 0xFF);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                hex += hexString;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hex;
    }
    /**
     * The separator is added after every byte, including the last: {0x0A, 0xFF} with ":" and
     * upper-case gives "0A:FF:".
     */
    public static String toHexString(byte[] bytes, String separator, boolean isUpper) {
        StringBuilder hexString = new StringBuilder();
        for (byte aByte : bytes) {
            String str = Integer.toHexString(0xFF & aByte);
            if(isUpper){
                str = str.toUpperCase();
            }
            //不足两位补0
            if (str.length() == 1) {
                hexString.append("0");
            }
            hexString.append(str);
            hexString.append(separator);
        }
        return hexString.toString();
    }
}
