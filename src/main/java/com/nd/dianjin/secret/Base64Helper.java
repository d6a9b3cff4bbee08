package com.nd.dianjin.secret;

import android.util.Base64;

/**
 * Base64编码
 */
public class Base64Helper {

	/**
	 * Standard Base64 text with no line breaks.
	 */
	public static String encode(byte[] data) {
		// NO_WRAP keeps the whole text on one line.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
