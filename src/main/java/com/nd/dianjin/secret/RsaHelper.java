/*
 * RSA-encrypts data under a public key built from a hex exponent and a hex modulus, using PKCS#1
 * v1.5 padding; null comes back on any failure.
 */
package com.nd.dianjin.secret;

import com.nd.dianjin.utility.LogUtil;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密, under a public key given as hex exponent and modulus.
 */
public class RsaHelper {

	public static byte[] encryptByPublicKey(byte[] data, String exponentHex, String modulusHex) {
		try {
			// The spec takes the modulus first, the reverse of this method's parameter order.
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex, 16),
					new BigInteger(exponentHex, 16));
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			LogUtil.e("RsaHelper", e.toString());
			// Bad hex, or data longer than the key size in bytes minus 11, also ends here.
			return null;
		}
	}
}
