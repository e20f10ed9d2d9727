/*
 * Performs hybrid encryption. A fresh 128-bit AES key encrypts the payload with
 * AES/ECB/PKCS5Padding, and the RSA public key encrypts that key's raw bytes. A receiver holding
 * the private key recovers the AES key first and then the data. The overloads that take an AES key
 * directly skip the RSA step. Every method turns any exception into a RuntimeException.
 */
package com.vivo.aisdk.nmt.speech.base.utils.security;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

public class RandomAesKeyCryptoUtil {
    private static final String AES_ENCRYPTION_ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String RSA_ENCRYPTION_ALGORITHM = "RSA/NONE/NoPadding";

    public static RandomAesKeyCryptoResult encrypt(byte[] data, PublicKey rsaPublicKey) {
        try {
            Key aesKey = AesUtil.initkey(128);
            byte[] encryptedData = AesUtil.encrypt(data, aesKey, "AES/ECB/PKCS5Padding");
            byte[] encryptedKey = RsaUtils.encryptByPublicKey(aesKey.getEncoded(), rsaPublicKey, "RSA/NONE/NoPadding");
            return new RandomAesKeyCryptoResult(aesKey, encryptedData, encryptedKey);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] encrypt(byte[] data, byte[] aesKey) {
        try {
            return AesUtil.encrypt(data, aesKey, "AES/ECB/PKCS5Padding");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] decrypt(byte[] dataToDecrypt, byte[] encryptedKey, PrivateKey rsaPrivateKey) {
        try {
            byte[] aesKey = RsaUtils.decryptByPrivateKey(encryptedKey, rsaPrivateKey, "RSA/NONE/NoPadding");
            // When RSA decryption returns fewer than 16 bytes, the key is left-padded with zeros
            // to 16 bytes. For example, with 14 bytes, blankLength is 2, a16[0] and a16[1] stay 0,
            // and a16[i] takes aesKey[i-2] for i from 2 to 15.
            if (aesKey.length < 16) {
                int realAesKeyMessLength = aesKey.length;
                byte[] a16 = new byte[16];
                int blankLength = 16 - realAesKeyMessLength;
                for (int i = 0; i < blankLength; i++) {
                    a16[i] = 0;
                }
                for (int i = blankLength; i < 16; i++) {
                    a16[i] = aesKey[i - blankLength];
                }
                aesKey = a16;
            }
            return AesUtil.decrypt(dataToDecrypt, aesKey, "AES/ECB/PKCS5Padding");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] decrypt(byte[] dataToDecrypt, Key aesKey) {
        try {
            return AesUtil.decrypt(dataToDecrypt, aesKey, "AES/ECB/PKCS5Padding");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
