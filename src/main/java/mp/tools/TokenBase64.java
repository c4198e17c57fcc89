/*
 * Base64-encodes a string's UTF-8 bytes with the standard alphabet and padding, and passes null
 * through as null.
 */
package mp.tools;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 登录口令编码：UTF-8字节的Base64
 */
public final class TokenBase64 {

	public static String encode(String str) {
		if (str == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}
}
