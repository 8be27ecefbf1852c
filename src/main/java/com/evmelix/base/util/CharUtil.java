/*
 * Provides string helpers: one decrypts Base64-wrapped AES-CBC messages, and two classify single
 * characters by code range.
 */
package com.evmelix.base.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CharUtil {

    public static String SIMMETRICAL_ALGORITHM = "AES"; //对称密钥算法AES

    /**
     * Returns the plaintext, or an empty string when any step throws, including a null or
     * too-short msg or a wrong key.
     */
    public static String decrypt(String msg, String key) {
        String decryptedStr = "";
        try {
            Cipher dcCipher = Cipher.getInstance("AES/CBC/NoPadding");  //解密时和生成密钥时加载的provider、补位模式和digest算法要一致
            MessageDigest digest = MessageDigest.getInstance("SHA-256");    //用于加密的多种算法参数在服务之间要保持一致，否则无法解密
            // Hashing the UTF-8 key with SHA-256 always gives 32 bytes, so an AES-256 key results
            // whatever the key string's length.
            SecretKeySpec secretKey = new SecretKeySpec(digest.digest(key.getBytes("UTF-8")), "AES");  //生成密钥
            // Drops the first two characters and the last one before decoding. With NoPadding, the
            // decoded length must be a multiple of 16.
            byte[] enc = Base64.decode(msg.substring(2, msg.length() - 1).getBytes(), Base64.NO_WRAP);  //加密消息字节转换
            dcCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec("1234567890123456".getBytes()));  //初始化dchiper
            decryptedStr = new String(dcCipher.doFinal(enc));  //解密获得明文
            decryptedStr = new String(decryptedStr.getBytes(), "UTF-8");   //byte数组编码转换
        } catch (Exception e) {
            e.printStackTrace();
            decryptedStr = "";
        }
        return decryptedStr;
    }

    public static boolean isEnglish(char ch) {
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }

    public static boolean isMongolian(char ch) {
        // Accepts code points 1040 through 1071 inclusive, 32 characters in all.
        return ch >= 1040 && ch <= 1071;
    }
}
