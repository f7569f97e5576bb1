/*
 * Returns the JDK MIME Base64 encoding of the bytes; every Base64 character is ASCII, so reading
 * them as US_ASCII is exact.
 */
package com.lanrotro.tool;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64编码（MIME格式，每行76个字符，以 "\r\n" 分行）
 */
public class Base64Coder {
	public static String encodeLines(byte[] in) {
		return new String(Base64.getMimeEncoder().encode(in), StandardCharsets.US_ASCII);
	}
}
