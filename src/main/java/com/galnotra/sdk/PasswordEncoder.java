package com.galnotra.sdk;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码编码：发送给服务器的密码是其 MD5 摘要（小写十六进制），登录、注册和重置密码使用同一种编码
 */
public final class PasswordEncoder {

    private PasswordEncoder() {
    }

    /**
     * @param password the plain password
     * @return the MD5 digest of the UTF-8 bytes in lower case hex, or null for a null password
     */
    public static String encode(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The same encoding as {@link #encode(String)}.
     */
    public static String encrypt(String password) {
        return encode(password);
    }
}
