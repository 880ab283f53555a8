// Stand-in for the Taofu backend server: its side of the request protocol, written for tests and the start.
package com.garledor.taofu.server;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server half of net/RSAEncrypt and util/AesUtil2: RSA/ECB/PKCS1Padding with the private key
 * matching RSAEncrypt's public key, and AES/ECB/PKCS5Padding with the 16-byte UTF-8 key, Base64.
 */
final class Crypto {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    // PKCS#8, Base64; the pair of the public key in net/RSAEncrypt (made once with openssl)
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDGW1ki4YsAKll0bDge7Dbe8oKUTZTIDvtOFkZHS8PFBJGZ" +
            "R5XYEHaatJuIC/I0DCz2kDnD9QV6wcezfzf59pH1xP7WEHzNXU7IZNk+mOYGSExQ5Ms7DafbTnepdo3zvjGAj/lEnyNGad0o" +
            "FKTbasnlwulsTF+63Ha7o9vgKg9qGPjm9rZCBLME7oF9JhOH6xxsd00nMdyMJ7ebvrJINtEABzWLfiOBriJw2bhLgSKI5MxK" +
            "Mibwxmh4rhdC+aEEK6HJbSr6EXat8QiooegmJNutnLbxIOUx4jQg0D5UsCpGCwjE0i3/xpcqnHQkQZxCj2xSAAGaZjcqpqVI" +
            "yc6qjdl1AgMBAAECggEADyXHMRF5wLW7NpeUEpJ130E0RRiGmd+BA/XSAJxR0zAV4Vd04zbgo9BSh0loQd7DKUIa0zLZLAZz" +
            "1mqK7wkMHPFiB51jNnifbVC8QVpCSK0JPO038ubIUIhVvYh67yfxVlDIV5vygOxRMgAflcz6JZRkqHtNnTK8U3iAMEZt/mtO" +
            "1LRqg1dR5NIohpT61VF+b37uhdEhgNc0k9r7NzIXi4YlvBoQO6dI3o4AozPh1eo/7nl6elLpHrbRqmk8cf/umw1gRSQ8tcyq" +
            "mgMKZQ+itOlygyzVzqXENRYwCcHshIyqbyvxU6knUlUV/urB6FmY+TJZKaL3MC3A1z4T3MN+wQKBgQDr23l9WF0Gh8Qa/7i1" +
            "wczY6NO/BqyI7uqWhXiFtJkNVcgl1DQbhPBcfyMQ71pucwWfKEFGmK98ZEIMLkSlQWz8/g2hfk2+PyhExYMKRaa9F4tZL2bs" +
            "kS5qjfiGSLV/fkmTp1W61Y9afRoVv2WXgaUDRPP4SIcDDmiN0osp2Xd/QQKBgQDXTAEHQdKuGxSD8NzkvAMJxxAv4XF57ZZD" +
            "xv/Mh+MJXZyXXppcMmx+EmfiL7ZffctWX+2hc2W2BOaVJv+lcYXFUJKIAw9ED7nFJOGXk6/wploH2r9N/M82Q9uCstzRqB84" +
            "BeymiowzThQH+TlT5GBI9seaX4kZYFdB1Aj0fkFBNQKBgBMxT+iQSTmf0Kh1yL0ZoSbBg4GW9HFMJ9DJ2a3frVi1c00IwJjA" +
            "r6KHQf49y/kS6REzgGRTRmxz6B//n9xmv4yyy78pfQAPOaKnA+vRESlwAgnm3pQ/mCxZkzCyN/rA9xHJ2yMR/9FYPsgoRAcZ" +
            "KKlkcgnxNPNdt8paqLJmHOBBAoGBANBMsaYC0kIu4x9wd1c6bDoWhZu9o9uSudJjg3OweUHDd1Cgb/oJsxwa1LVq8ijbfVLZ" +
            "RwDwtBRyE2F1NNwtxH4OIWdEho2UJWkO8NCFTDEp0WtOAc8DbLuU1ZlTUf/qiCHc4YSUAWdWAF1ijEuVZm7RjHbYPb32jxWa" +
            "fvuF976NAoGBANPgWdSCqcT73czWiEVwVXY7oyvb0O7UDAhR6bnSp+3/B0HoiNC0g88Zy9ftfWzmAc9tkz0kJtWPQeE6k+aZ" +
            "FNfZpZMG4j4vWZleG1utE5zVnaf1EwHBUG6ViQi4knrRceTgMZnToIG68sOloXdIHQ5exYxV3UM6Qu+h1PiR44P7";

    private Crypto() {
    }

    static String rsaDecrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), UTF8);
    }

    static String aesEncrypt(String plain, String key) {
        try {
            return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String aesDecrypt(String base64, String key) throws Exception {
        return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(base64)), UTF8);
    }

    private static Cipher aes(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return cipher;
    }

    /** Base64 as the app sends images (line breaks, maybe a data: prefix); null if empty or bad. */
    static byte[] base64(String s) {
        if (s == null) {
            return null;
        }
        if (s.startsWith("data:") && s.indexOf(',') > 0) {
            s = s.substring(s.indexOf(',') + 1);
        }
        s = s.replaceAll("\\s", "");
        if (s.isEmpty()) {
            return null;
        }
        try {
            return Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
