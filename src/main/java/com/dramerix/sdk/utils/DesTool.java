/*
 * Provides an MD5 hex digest and a DES decryption keyed by the configured app key. Both log a
 * failure and return "" instead of throwing.
 */
package com.dramerix.sdk.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * md5 与 DES 解密
 */
public class DesTool {

    /**
     * @return 小写十六进制的md5
     */
    public static String Md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each signed byte as two lowercase hex digits, so -1 becomes "ff" and
                // a successful result is 32 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("md5 error: " + e.getMessage());
            return "";
        }
    }

    /**
     * DES/ECB/PKCS5Padding 解密Base64文本，密钥为appKey的前8个字节
     *
     * @return 明文，解不开时为 ""
     */
    public static String decrypt(String text) {
        try {
            // DESKeySpec uses the first 8 bytes and throws if the key has fewer, which ends in the
            // "" result.
            DESKeySpec keySpec = new DESKeySpec(SpUtil.getAppKey().getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            LogUtil.e("decrypt error: " + e.getMessage());
            return "";
        }
    }
}
