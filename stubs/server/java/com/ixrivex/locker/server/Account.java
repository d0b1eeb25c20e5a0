package com.ixrivex.locker.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/** A user of the stand-in server. The password is kept as a salted SHA-256 of the md5 hex the app sends. */
final class Account {
	private static final SecureRandom SALTS = new SecureRandom();

	final int id;
	final String mobile;
	String nickname;
	String avatar;
	String inviteCode;
	String inviter = "";
	double balance;
	double lotteryAmount;
	int lotteryNum;
	String lastLotteryAmount = "";
	String wechatId = "";
	String alipayId = "";
	String alipayName = "";
	String addressHead = "";
	String address = "";
	String receiver = "";
	String contact = "";
	/** Newest first; each one a UserBill. */
	final List<JsonObject> bills = new ArrayList<JsonObject>();

	private String salt;
	private String passwordHash;

	Account(int id, String mobile, String nickname, String avatar, String inviteCode) {
		this.id = id;
		this.mobile = mobile;
		this.nickname = nickname;
		this.avatar = avatar;
		this.inviteCode = inviteCode;
	}

	void setPassword(String md5) {
		byte[] bytes = new byte[8];
		SALTS.nextBytes(bytes);
		salt = hex(bytes);
		passwordHash = sha256(salt + md5.toLowerCase());
	}

	boolean checkPassword(String md5) {
		return passwordHash != null && passwordHash.equals(sha256(salt + md5.trim().toLowerCase()));
	}

	static String md5(String text) {
		return hex(digest("MD5", text));
	}

	static String sha256(String text) {
		return hex(digest("SHA-256", text));
	}

	private static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** 138****0000, as lists of winners show a mobile. */
	String maskedMobile() {
		return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}
}
