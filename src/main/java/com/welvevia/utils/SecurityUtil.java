package com.welvevia.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {
	/**
	 * AES (ECB, PKCS5 padding) with the first 16 bytes of key as the key, Base64-encoded without
	 * line breaks; null when it fails.
	 */
	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					new SecretKeySpec(Arrays.copyOf(key.getBytes("utf-8"), 16), "AES"));
			// The output is whole 16-byte blocks: 5 text bytes give 16 cipher bytes and 24 Base64
			// characters.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("utf-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			L.l(e.toString());
			return null;
		}
	}
}
