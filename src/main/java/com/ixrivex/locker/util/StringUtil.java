package com.ixrivex.locker.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The index letter of a name for the app pickers: its first character upper-cased when it is
	 * a Latin letter, else "#" (a Chinese first character included: there is no pinyin table
	 * here); "" for an empty name.
	 */
	public static String getFirstCharString(String str) {
		if (str == null || str.trim().isEmpty()) {
			return "";
		}
		char ch = Character.toUpperCase(str.trim().charAt(0));
		return (ch >= 'A' && ch <= 'Z') ? String.valueOf(ch) : "#";
	}
}
