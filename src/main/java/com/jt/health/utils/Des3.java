/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, using a key and IV
 * fixed in the class. Text is converted as UTF-8 bytes, and ciphertext travels as Base64 without
 * line breaks.
 */
package com.jt.health.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加解密：保存的登录信息以 Base64 文本存放
 */
public class Des3 {
	private final static String secretKey = "jthealth#login@key2017!!";
	private final static String iv = "20170601";
	private final static String encoding = "UTF-8";

	public static String encode(String plainText) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(encoding));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decode(String encryptText) throws Exception {
		// Text that is not valid Base64, or was not produced by encode, fails with an exception
		// from Base64.decode or doFinal.
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
		return new String(data, encoding);
	}

	/**
	 * A new Cipher is built on every call, so calls share no cipher state; DESedeKeySpec needs at
	 * least 24 key bytes, and the IV must be 8 bytes, one DES block.
	 */
	private static Cipher cipher(int mode) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(encoding));
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(spec),
				new IvParameterSpec(iv.getBytes(encoding)));
		return cipher;
	}
}
