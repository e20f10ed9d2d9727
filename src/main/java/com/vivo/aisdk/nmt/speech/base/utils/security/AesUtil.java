/*
 * Wraps javax.crypto for symmetric encryption and decryption. Each call builds a fresh Cipher from
 * the caller's transformation string, initialises it in one mode and runs doFinal over the whole
 * input in one step. Raw key bytes become an AES key through toKey, and initkey produces random
 * keys of a chosen size. The overloads that take an AlgorithmParameterSpec pass it on to init. No
 * state is kept between calls, so the methods can be used in any order.
 */
package com.vivo.aisdk.nmt.speech.base.utils.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static final String KEY_ALGORITHM = "AES";
    public AesUtil() {
    }

    public static byte[] encrypt(byte[] data, Key key, String encryptionAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(encryptionAlgorithm);
        // Mode 1 is Cipher.ENCRYPT_MODE. Provider exceptions propagate to the caller unchanged.
        cipher.init(1, key);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, Key key, String encryptionAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(encryptionAlgorithm);
        // Mode 2 is Cipher.DECRYPT_MODE; a wrong key or damaged padding shows up from doFinal as
        // BadPaddingException.
        cipher.init(2, key);
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data, byte[] key, String encryptionAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encrypt(data, toKey(key), encryptionAlgorithm);
    }

    public static byte[] decrypt(byte[] data, byte[] key, String encryptionAlgorithm) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return decrypt(data, toKey(key), encryptionAlgorithm);
    }

    /**
     * The bytes are wrapped without a length check, so Cipher.init later rejects AES keys that are
     * not 16, 24 or 32 bytes long.
     */
    public static Key toKey(byte[] key) {
        SecretKey secretKey = new SecretKeySpec(key, "AES");
        return secretKey;
    }

    /**
     * keysize is in bits, so 128 gives a 16-byte key. A missing AES algorithm is rethrown
     * unchecked, which keeps checked exceptions out of the signature.
     */
    public static SecretKey initkey(int keysize) {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(keysize);
            return keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike the two-key decrypt overloads, this one takes raw key bytes plus a parameter spec.
     * init can then also throw InvalidAlgorithmParameterException.
     */
    public static byte[] decrypt(byte[] data, byte[] key, String encryptionAlgorithm, AlgorithmParameterSpec overtlsSpec) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key k = toKey(key);
        Cipher cipher = Cipher.getInstance(encryptionAlgorithm);
        cipher.init(2, k, overtlsSpec);
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data, Key key, String encryptionAlgorithm, AlgorithmParameterSpec overtlsSpec) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(encryptionAlgorithm);
        cipher.init(1, key, overtlsSpec);
        return cipher.doFinal(data);
    }
}
