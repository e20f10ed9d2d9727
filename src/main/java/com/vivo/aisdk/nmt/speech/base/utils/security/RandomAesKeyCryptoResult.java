/*
 * Holds the output of one hybrid encryption: the random AES key, the data encrypted with it, and
 * that key encrypted with RSA. The getters return the stored references themselves, not copies.
 */
package com.vivo.aisdk.nmt.speech.base.utils.security;

import java.security.Key;

public class RandomAesKeyCryptoResult {
    private Key aesKey;

    private byte[] encryptedData;

    private byte[] encryptedKey;

    public RandomAesKeyCryptoResult(Key aesKey, byte[] encryptedData, byte[] encryptedKey) {
        this.aesKey = aesKey;
        this.encryptedData = encryptedData;
        this.encryptedKey = encryptedKey;
    }

    public Key getAesKey() {
        return aesKey;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }
}
