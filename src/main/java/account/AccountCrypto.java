/*
 * Decrypts account text that arrives as Base64 wrapping a hex string of AES ciphertext.
 * decryptAccountInfo unwraps the Base64, assembles a key in code and passes both to aesDecrypt,
 * which turns each hex pair into a byte and runs the cipher. Empty or malformed input gives an
 * empty string, while cipher failures give null.
 */
package account;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AccountCrypto {

	public AccountCrypto() {}

	public static String decryptAccountInfo(String srcStr) {
		if (TextUtils.isEmpty(srcStr)) {
			return "";
		} else {
			try {
				String decoded = new String(Base64.decode(srcStr, 0));
				// The key is built from two digit runs and two literals, 32 ASCII characters in
				// all, so getBytes yields a 32-byte AES key.
				StringBuilder keyBuilder = new StringBuilder();

				for (int i = 3; i < 8; i++) {
					keyBuilder.append(String.valueOf(i));
				}

				keyBuilder.append("BKOnLineS");

				for (int i = 1; i < 10; i++) {
					keyBuilder.append(String.valueOf(i));
				}

				keyBuilder.append("ABBCDErvi");
				return aesDecrypt(keyBuilder.toString(), decoded);
			} catch (IllegalArgumentException e) {
				// Catches bad Base64 and also bad hex digits from aesDecrypt, because
				// NumberFormatException is a subclass of IllegalArgumentException.
				AccountLog.logDebug("AccountHelpers", "decryptAccountInfo error, srcStr = " + srcStr + ", e = " + e);
				return "";
			}
		}
	}

	public static String aesDecrypt(String key, String sSrc) {
		byte[] raw = key.getBytes();
		// Each byte takes two hex characters. With an odd length the last character is dropped, so
		// "4f1" becomes the single byte 0x4f.
		int length = sSrc.length() / 2;
		byte[] sSrcBytes = new byte[length];

		for (int i = 0; i < length; i++) {
			sSrcBytes[i] = Integer.valueOf(sSrc.substring(i * 2, i * 2 + 2), 16).byteValue();
		}

		byte[] decrypt;
		SecretKeySpec key2;
		Cipher cipher;

		key2 = new SecretKeySpec(raw, "AES");
		try {
			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key2);
			decrypt = cipher.doFinal(sSrcBytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			decrypt = null;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			decrypt = null;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			decrypt = null;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			decrypt = null;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			decrypt = null;
		}

		// Null means a cipher step failed. Otherwise the bytes are decoded with the platform
		// default charset.
		return decrypt == null ? null : new String(decrypt);
	}
}
