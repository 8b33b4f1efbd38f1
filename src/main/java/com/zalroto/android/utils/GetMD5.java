/*
 * Hashes a string's UTF-8 bytes with MD5 and writes each digest byte as two lowercase hex
 * characters. getMD5String is an instance method, and null is hashed as the empty string.
 */
package com.zalroto.android.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为32位小写十六进制。例："123456" → "e10adc3949ba59abbe56e057f20f883e"
 */
public class GetMD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public String getMD5String(String s) {
        if (s == null) {
            s = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Java shifts a byte with its sign, so the mask is needed. Byte -31 (0xE1) shifted
                // gives -2, and & 0x0f turns it into 14, the character 'e'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
