/*
 * String encryption helpers. encryptAes puts the MD5 hex of the text in front of it and encrypts
 * the result with AES/CBC/PKCS5Padding. decryptAes reverses this and compares that prefix to
 * detect a wrong key. Both derive the same 32-byte key from defaultKey, count and passwordHash:
 * defaultKey is repeated to at least 32 characters, then the key is that text, its repeated MD5
 * hex, or the stored hash. Both build the IV the same way, so one method's output is the other's
 * input.
 */
package com.lanrara.nswallet;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
	/**
	 * Applies md5Hex count times, each round hashing the previous 32-character hex string. A count
	 * of 0 or below returns the input unchanged; a count of 2 gives md5Hex(md5Hex(strBase)).
	 */
	public static String md5Repeated(String strBase, int count) {
		if (count <= 0) {
			return strBase;
		}
		String strNext = md5Hex(strBase);
		for (int i = 1; i < count; i++) {
			strNext = md5Hex(strNext);
		}
		return strNext;
	}

	/**
	 * Throws WrongPasswordException when the key is empty, when padding fails, or when the
	 * decrypted prefix does not match the MD5 hex of the rest. Any other failure is only logged.
	 */
	public static String decryptAes(byte[] stringToDecrypt, String defaultKey, int count, String passwordHash) throws WrongPasswordException {
		byte[] aesKey = new byte[32];
		byte[] iv = new byte[16];
		boolean wrongMd5 = false;
		String keyText;
		String decrypted = null;
		// This check comes before the doubling loop, which could never lengthen an empty key.
		if (defaultKey.equals("")) {
			throw new WrongPasswordException();
		}
		// Doubles the key until it has at least 32 characters: a 12-character key becomes 24, then
		// 48 characters, and only the first 32 bytes are used.
		while (defaultKey.length() < 32) {
			defaultKey = defaultKey + defaultKey;
		}
		// The same choice as in encryptAes. With no hash, the key is md5Repeated of the doubled
		// key, which is the doubled key itself when count is 0 or below. With a hash and count ≤
		// 0, it is the doubled key. Otherwise it is the hash.
		if (passwordHash == null || passwordHash.equals("")) {
			keyText = md5Repeated(defaultKey, count);
		} else if (count <= 0) {
			keyText = defaultKey;
		} else {
			keyText = passwordHash;
		}
		try {
			for (int i = 0; i < 32; i++) {
				// Takes the first 32 UTF-8 bytes, so keyText must encode to at least 32 bytes; a
				// doubled key or an MD5 hex always does.
				aesKey[i] = keyText.getBytes("UTF8")[i];
			}
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
			decrypted = new String(c.doFinal(stringToDecrypt), "UTF8");
			// the plaintext starts with the md5 hex of the rest
			String md5 = decrypted.substring(0, 32);
			// Strips the 32-character prefix that encryptAes added, so the check hashes only the
			// original text.
			decrypted = decrypted.substring(32);
			if (!md5Hex(decrypted).equals(md5)) {
				wrongMd5 = true;
			}
		} catch (BadPaddingException e1) {
			throw new WrongPasswordException();
		} catch (Exception e) {
			Log.e("NSWalletMain.DecryptStringAES", e.toString());
		}
		// The mismatch is tested after the try so the WrongPasswordException is not swallowed by
		// the generic catch above.
		if (wrongMd5) {
			Log.e("NSWalletMain.DecryptStringAES", "wrong md5");
			throw new WrongPasswordException();
		}
		return decrypted;
	}

	private static void logSecurityError(String error) {
	}

	/**
	 * Returns null if encryption fails, because the exception is only logged.
	 */
	public static byte[] encryptAes(String stringToEncrypt, String defaultKey, int count, String passwordHash) {
		byte[] encryptedData = null;
		byte[] aesKey = new byte[32];
		byte[] iv = new byte[16];
		// This is the prefix decryptAes verifies: text T becomes md5Hex(T) + T, which is 32
		// characters longer.
		String hashedText = md5Hex(stringToEncrypt) + stringToEncrypt;
		while (defaultKey.length() < 32) {
			defaultKey = defaultKey + defaultKey;
		}
		// The key choice mirrors decryptAes, so both sides derive the same key.
		if (passwordHash != null && !passwordHash.equals("")) {
			defaultKey = count <= 0 ? defaultKey : passwordHash;
		} else if (count > 0) {
			defaultKey = md5Repeated(defaultKey, count);
		}
		try {
			byte[] plainBytes = hashedText.getBytes("UTF8");
			byte[] keyBytes = defaultKey.getBytes("UTF8");
			for (int i = 0; i < 32; i++) {
				aesKey[i] = keyBytes[i];
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
			encryptedData = cipher.doFinal(plainBytes);
		} catch (Exception e) {
			Log.e("NSWalletMain.EncryptStringAES", e.toString());
		}
		return encryptedData;
	}

	/**
	 * Returns the lowercase hex MD5 of the message's UTF-8 bytes, which is 32 characters. It
	 * returns null on failure, including a null message.
	 */
	private static String md5Hex(String message) {
		try {
			MessageDigest msgDigest = MessageDigest.getInstance("MD5");
			if (msgDigest == null) {
				logSecurityError("msgDigest == null");
				return null;
			}
			byte[] hash = msgDigest.digest(message.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// b & 255 maps the signed byte to 0–255, so -1 becomes 255 ("ff"). Values below 16
				// get a leading zero, so 10 gives "0a" and every byte takes two characters.
				if ((b & 255) < 16) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(b & 255));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			logSecurityError(Log.getStackTraceString(e));
			Log.e("NSWalletMain.md5", e.toString());
			return null;
		} catch (UnsupportedEncodingException e2) {
			logSecurityError(Log.getStackTraceString(e2));
			Log.e("NSWalletMain.md5", e2.toString());
			return null;
		} catch (NullPointerException e3) {
			logSecurityError(Log.getStackTraceString(e3));
			Log.e("NSWalletMain.md5", e3.toString());
			return null;
		}
	}
}
