/*
 * Helpers for short text transforms. decrypt turns a wrapped Base64 AES/CBC ciphertext back into
 * text, using a key derived from a user id. wordEncrypt produces a lowercase MD5 hex string. Two
 * checks classify single characters by Unicode range.
 */
package com.evmelix.im.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CharUtil {

    public static String SIMMETRICAL_ALGORITHM = "AES";

    /**
     * Returns the empty string on any failure, such as bad Base64, a wrong key, or input shorter
     * than three characters.
     */
    public static String decrypt(String encryptedData,String userid) {
        try {
            Cipher crypt = Cipher.getInstance("AES/CBC/NoPadding");
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // SHA-256 always gives 32 bytes, so each userid maps to a fixed AES-256 key.
            SecretKeySpec key = new SecretKeySpec(sha.digest(userid.getBytes("UTF-8")), "AES");
            // Drops the first two characters and the last one. For example, b'QUJD' leaves QUJD to
            // be Base64-decoded.
            String enc_raw = encryptedData.substring(2, encryptedData.length()-1);

            byte[] enc = Base64.decode(enc_raw.getBytes(), Base64.NO_WRAP);
            crypt.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec("1234567890123456".getBytes()));
            // With NoPadding, the decoded length must be a multiple of 16, and any trailing fill
            // bytes stay in the result.
            byte[] decValue = crypt.doFinal(enc);
            String s = new String(decValue);
            return new String(s.getBytes(), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    public static final String wordEncrypt(String msg) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(msg.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            // The b & 0xff mask keeps negative bytes positive, so -1 becomes ff, and the loop pads
            // 0x0a from a to 0a, giving 32 hex characters.
            for (byte b : bytes) {
                String s = Integer.toHexString(b & 0xff);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static boolean isMongolian(char ch) {
        // True only for U+0410 to U+042F, the basic uppercase Cyrillic letters. Lowercase and
        // other letters return false.
        return ch >= '\u0410' && ch <= '\u042f';
    }

    public static boolean isEnglish(char ch) {
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }
}
