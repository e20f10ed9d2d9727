/*
 * Reads RSA keys from encoded bytes and encrypts or decrypts data of any length with RSA. A static
 * initialiser tries to register BouncyCastle; if that works, both the shared KeyFactory and every
 * Cipher come from the "BC" provider, and otherwise the platform default is used. Input longer
 * than the cipher's block size is split into block-sized chunks. Each chunk goes through its own
 * doFinal, and the outputs are joined in order. A null argument makes either method return an
 * empty array instead of throwing.
 */
package com.vivo.aisdk.nmt.speech.base.utils.security;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
    /**
     * "BC" when the static block loaded BouncyCastle, otherwise null. It decides which provider
     * getCipher and the key factory use.
     */
    private static final String PROVIDER;
    /**
     * Shared by both read methods and set once in the static block.
     */
    private static final KeyFactory RSA_KEY_FACTORY;
    private static final String TAG = "RsaUtils";

    /**
     * Expects a PKCS#8 DER-encoded key. A malformed encoding is logged under TAG and rethrown
     * unchecked.
     */
    public static PrivateKey readRSAPrivateKey(byte[] privateKey) {
        try {
            PKCS8EncodedKeySpec pkcs8 = new PKCS8EncodedKeySpec(privateKey);
            return RSA_KEY_FACTORY.generatePrivate(pkcs8);
        } catch (InvalidKeySpecException e) {
            LogUtil.e(TAG, "readRSAPrivateKey e=" + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Expects an X.509 SubjectPublicKeyInfo DER encoding. Failures are logged and rethrown the
     * same way as for private keys.
     */
    public static PublicKey readRSAPublicKey(byte[] publicKey) {
        try {
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(publicKey);
            return RSA_KEY_FACTORY.generatePublic(x509);
        } catch (InvalidKeySpecException e) {
            LogUtil.e(TAG, "readRSAPublicKey e=" + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Cipher.getInstance with a provider name throws NoSuchProviderException if that provider is
     * not registered.
     */
    private static Cipher getCipher(String transformation) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        Cipher cipher;
        if(PROVIDER == null) {
            cipher = Cipher.getInstance(transformation);
        } else {
            cipher = Cipher.getInstance(transformation, PROVIDER);
        }

        return cipher;
    }

    /**
     * If data, key or transformation is null, the method returns an empty array without touching a
     * cipher. BadPaddingException is wrapped unchecked here, unlike in decryptByPrivateKey.
     */
    public static byte[] encryptByPublicKey(byte[] data, PublicKey publicKey, String transformation) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, IllegalBlockSizeException, NoSuchPaddingException {
        if(data != null && publicKey != null && transformation != null) {
            Cipher cipher = getCipher(transformation);
            cipher.init(1, publicKey);
            int dataLength = data.length;
            int blockSize = cipher.getBlockSize();
            // Input no longer than one block is encrypted in a single doFinal call.
            if(dataLength <= blockSize) {
                try {
                    return cipher.doFinal(data);
                } catch (BadPaddingException e) {
                    throw new RuntimeException(e);
                }
            } else {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int length = 0;
                    int offSet = 0;

                    // With a block size of 128, 300 bytes are processed as chunks of 128, 128 and
                    // 44 at offsets 0, 128 and 256. The loop ends once offSet reaches 384, which
                    // is past the data length.
                    while(dataLength - offSet > 0) {
                        byte[] bytes = null;
                        if(dataLength - offSet > blockSize) {
                            bytes = cipher.doFinal(data, offSet, blockSize);
                        } else {
                            bytes = cipher.doFinal(data, offSet, dataLength - offSet);
                        }

                        bos.write(bytes, 0, bytes.length);
                        ++length;
                        // The offset is recomputed from the number of chunks done, not added to,
                        // so it always lands on a block boundary.
                        offSet = length * blockSize;
                    }

                    return bos.toByteArray();
                } catch (BadPaddingException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            return new byte[0];
        }
    }

    /**
     * Uses the same null handling and chunking as encryptByPublicKey. Here the chunk size is the
     * cipher's block size in decrypt mode, and BadPaddingException propagates checked.
     */
    public static byte[] decryptByPrivateKey(byte[] data, PrivateKey privateKey, String transformation) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(data != null && privateKey != null && transformation != null) {
            Cipher cipher = getCipher(transformation);
            cipher.init(2, privateKey);
            int dataLength = data.length;
            int maxBlockSize = cipher.getBlockSize();
            if(dataLength <= maxBlockSize) {
                return cipher.doFinal(data);
            } else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int length = 0;
                int offSet = 0;

                while(dataLength - offSet > 0) {
                    byte[] bytes = null;
                    if(dataLength - offSet > maxBlockSize) {
                        bytes = cipher.doFinal(data, offSet, maxBlockSize);
                    } else {
                        bytes = cipher.doFinal(data, offSet, dataLength - offSet);
                    }

                    bos.write(bytes, 0, bytes.length);
                    ++length;
                    offSet = length * maxBlockSize;
                }

                return bos.toByteArray();
            }
        } else {
            return new byte[0];
        }
    }

    static {
        // BouncyCastle is loaded by reflection, so it is optional at runtime. Any failure leaves p
        // null, and the default provider is used.
        String p = null;

        try {
            Class<?> factoryCls = Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider");
            Object factory = factoryCls.newInstance();
            Security.addProvider((Provider) factory);
            p = "BC";
        } catch (Exception e) {
            // BouncyCastle not available, the default provider is used
        }
        PROVIDER = p;

        KeyFactory factory = null;
        try {
            if (PROVIDER == null) {
                factory = KeyFactory.getInstance("RSA");
            } else {
                try {
                    factory = KeyFactory.getInstance("RSA", PROVIDER);
                } catch (NoSuchAlgorithmException e) {
                    // the key factory stays null
                }
            }
        } catch (NoSuchProviderException e) {
            // the key factory stays null
        } catch (NoSuchAlgorithmException e) {
            // the key factory stays null
        }
        RSA_KEY_FACTORY = factory;
    }
}
