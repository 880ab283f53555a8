/*
 * Encrypts a string with RSA under the server's public key held in PUBLIC_KEY and returns the
 * result as single-line Base64. Null input and any failure give null instead of an exception.
 */
package com.garledor.taofu.net;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 *  描述： RSA 加密 AES key（RSA/ECB/PKCS1Padding，服务器公钥，Base64 NO_WRAP）
 *
 */
public class RSAEncrypt {

    // 服务器公钥（X.509，Base64）
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxltZIuGLACpZdGw4Huw23vKClE2UyA77ThZGR0vDxQSRmUeV2BB2mrSbiAvyNAws9pA5w/UFesHHs383+faR9cT+1hB8zV1OyGTZPpjmBkhMUOTLOw2n2053qXaN874xgI/5RJ8jRmndKBSk22rJ5cLpbExfutx2u6Pb4CoPahj45va2QgSzBO6BfSYTh+scbHdNJzHcjCe3m76ySDbRAAc1i34jga4icNm4S4EiiOTMSjIm8MZoeK4XQvmhBCuhyW0q+hF2rfEIqKHoJiTbrZy28SDlMeI0INA+VLAqRgsIxNIt/8aXKpx0JEGcQo9sUgABmmY3KqalSMnOqo3ZdQIDAQAB";

    /**
     * Encrypts text with the server's public key; null when anything fails.
     */
    public static String encrypt(String str) {
        if (str == null) {
            return null;
        }
        try {
            // The key is decoded and parsed on every call rather than kept.
            byte[] der = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // With PKCS#1 v1.5 padding the input can be at most the key's modulus length minus 11
            // bytes; longer text makes doFinal throw and the method returns null.
            byte[] out = cipher.doFinal(str.getBytes(Charset.forName("UTF-8")));
            // NO_WRAP keeps the output on one line with no line breaks.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
