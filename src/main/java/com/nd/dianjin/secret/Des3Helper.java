package com.nd.dianjin.secret;

import com.nd.dianjin.utility.LogUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密: the session key the client sends to the server and encrypts its requests with.
 */
public class Des3Helper {

	/**
	 * Shared by all callers and read by Des3Encrypt.
	 */
	public static String key;

	/**
	 * Sets a new random key of the given number of characters.
	 */
	public static void generateKey(int length) {
		// These are 62 letters and digits, so each character becomes one byte in key.getBytes().
		String allChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom random = new SecureRandom();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			builder.append(allChars.charAt(random.nextInt(allChars.length())));
		}
		key = builder.toString();
	}

	public static byte[] Des3Encrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "DESede"));
			// Any failure is only logged and gives null, including when no key has been set yet.
			// Callers must check for null.
			return cipher.doFinal(data);
		} catch (Exception e) {
			LogUtil.e("Des3Helper", e.toString());
			return null;
		}
	}
}
