/*
 * AES encrypt and decrypt helpers around a shared cipher factory; encode takes UTF-8 text and
 * gives Base64, decode does the reverse. Both go through cipher, which checks the key length, and
 * both turn any exception into null.
 */
package com.garledor.taofu.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 *  描述： AES 加解密（AES/ECB/PKCS5Padding，key 为 16 个字符的 UTF-8 字节，Base64 NO_WRAP）
 *  出错时返回 null，不抛受检异常。
 */
public class AesUtil2 {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String plain, String key) {
        if (plain == null) {
            return null;
        }
        try {
            // Any exception, including a rejected key, is caught below and yields null.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decode(String cipherBase64, String key) {
        // Empty input returns null without attempting decryption.
        if (cipherBase64 == null || cipherBase64.length() == 0) {
            return null;
        }
        try {
            // DEFAULT decoding also accepts Base64 that contains line breaks.
            byte[] in = Base64.decode(cipherBase64, Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = key.getBytes(UTF8);
        // The length is counted in UTF-8 bytes, not characters: 16 ASCII characters pass, while a
        // 16-character key with multibyte characters is longer than 16 bytes and is rejected.
        if (raw.length != 16) {
            throw new IllegalArgumentException("AES key must be 16 bytes");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
