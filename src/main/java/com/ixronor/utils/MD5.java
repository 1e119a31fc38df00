/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.ixronor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as lowercase hex.
 */
public class MD5 {
	public static String getMD5(String val) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(val.getBytes(StandardCharsets.UTF_8))) {
			// The mask turns signed bytes into 0 to 255, so the byte -1 prints as "ff", and %02x
			// pads small values such as 5 to "05".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
