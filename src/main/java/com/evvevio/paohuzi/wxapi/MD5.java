/*
 * Hashes bytes with the JDK's MD5 digest and returns them as text, turning a missing MD5 provider
 * into an unchecked error.
 */
package com.evvevio.paohuzi.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 计算MD5摘要，返回小写十六进制字符串
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				// b & 0xFF and %02x give two digits per byte, so -1 becomes ff and 10 becomes 0a,
				// and every digest is 32 characters.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}
	}
}
