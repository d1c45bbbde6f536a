/*
 * Encrypts and decrypts strings with AES in CBC mode under a key derived from a passphrase,
 * producing Base64 text that can be written to a file. encode puts a fresh random IV in front of
 * the ciphertext and Base64-encodes the pair; decode splits the same layout apart. On crypto or
 * format errors both log and return the empty string rather than throwing.
 */
package com.game.sdk.utils.file;

import android.util.Base64;

import com.game.sdk.utils.LogUtil;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 账号文件的 AES-256 加解密
 * 文件内容: Base64(16 字节随机 IV + AES/CBC/PKCS5Padding 密文), 密钥为 key 的 SHA-256
 */
public class KeyAes {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec getKey(String key) throws GeneralSecurityException {
        // SHA-256 always yields 32 bytes, so a passphrase of any length gives an AES-256 key, and
        // the same passphrase always gives the same key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /**
     * 加密, 失败返回 ""
     */
    public static String encode(String key, String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on every call makes two encodings of the same text differ; decode reads the
            // IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
            // Example: a 5-byte text pads to one 16-byte block, so data is 16 + 16 = 32 bytes and
            // the Base64 result is 44 characters.
            byte[] data = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            // NO_WRAP leaves out line breaks, so the result is a single line.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LogUtil.e("KeyAes encode " + e.getMessage());
            return "";
        }
    }

    /**
     * 解密, 内容不对(密钥错误或文件损坏)返回 ""
     */
    public static String decode(String key, String text) {
        try {
            // trim drops surrounding whitespace, such as a trailing newline from the file;
            // characters that are not Base64 make decode throw IllegalArgumentException, which the
            // catch below handles.
            byte[] data = Base64.decode(text.trim(), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Fewer than 16 decoded bytes makes IvParameterSpec throw IllegalArgumentException; a
            // wrong key usually shows up as a BadPaddingException from doFinal, which is a
            // GeneralSecurityException.
            cipher.init(Cipher.DECRYPT_MODE, getKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtil.e("KeyAes decode " + e.getMessage());
            return "";
        }
    }
}
