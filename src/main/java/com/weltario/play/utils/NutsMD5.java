package com.weltario.play.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class NutsMD5 {
	/**
	 * Returns 32 lowercase hex characters, or null if the digest can't be made.
	 */
	public static String getMD5(byte[] source) {
		String s = null;
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
				'e', 'f' };
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数
			// 用字节表示就是 16 个字节
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符
			// 所以表示成 16 进制需要 32 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				// 转换成 16 进制字符的转换
				byte byte0 = tmp[i]; // 取第 i 个字节
				// Each byte gives two characters, high nibble first. For example, 0x3c becomes
				// "3c".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
				// >>>
				// 为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String toMD5(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Uses the platform default charset, so the same text can hash differently where that
			// charset differs.
			byte[] bytes = plainText.getBytes();
			md.update(bytes, 0, bytes.length);
			// BigInteger drops leading zero digits. A digest that starts with 0x0f would give 31
			// characters, so the loop pads it back to 32.
			String MD5 = new BigInteger(1, md.digest()).toString(16);
			while (MD5.length() < 32)
				MD5 = "0" + MD5;
			return MD5;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string on failure, whereas getMD5 returns null.
		return "";
	}
}
