/*
 * Computes MD5 digests of strings as 32-character lowercase hex text, in two variants that differ
 * in text encoding and in what they return on failure.
 */
package com.evmelix.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static final String MD5(String s) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
        char str[];
        try {
            // Uses the platform default charset, so the hash can differ from getMD5 for non-ASCII
            // text.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended before the shift, so the mask keeps only the high
                // nibble: 0xff gives 0xf and then 0xf, writing "ff".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 使用md5的算法进行加密
     */
    public static String getMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Returns an empty string on failure, unlike MD5, which returns null.
            return "";
        }
        StringBuffer md5code = new StringBuffer();
        for (int i = 0; i < secretBytes.length; i++) {
            // Single-digit hex values get a leading zero, so byte 0x0a becomes "0a" and every byte
            // stays two characters wide.
            if (Integer.toHexString(0xFF & secretBytes[i]).length() == 1) {
                md5code.append("0").append(Integer.toHexString(0xFF & secretBytes[i]));
            } else {
                md5code.append(Integer.toHexString(0xFF & secretBytes[i]));
            }
        }
        return md5code.toString();
    }

    public static void main(String[] args) {
        System.out.print(MD5Util.MD5("password"));
    }
}
