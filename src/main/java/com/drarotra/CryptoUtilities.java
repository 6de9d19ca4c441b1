/*
 * Hashes a string with MD5 and writes the digest as hex.
 */
package com.drarotra;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtilities {
	/**
	 * The lower-case hex MD5 of the string's UTF-8 bytes.
	 */
	public static String md5_string(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps the leading zero and reads a negative byte as unsigned, so 16 bytes
				// always give 32 digits; e.g. 0x0F gives '0f'.
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "CryptoUtilities: MD5 is not available");
			// A missing MD5 yields an empty string, not an exception.
			return "";
		}
	}
}
