/*
 * Hashes a string to MD5 and returns the digest as lower-case hex text.
 */
package com.a07073.mobile.blswz.utils;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * Lower-case hex MD5 digest of the string's UTF-8 bytes.
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff gives a value from 0 to 255, and %02x pads it to two digits, e.g. 10
				// becomes "0a". The 16 digest bytes therefore always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure is rethrown unchecked, including a NullPointerException from a null s,
			// since the catch takes every Exception.
			throw new RuntimeException(e);
		}
	}
}
