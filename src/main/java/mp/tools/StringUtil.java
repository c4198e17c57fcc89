/*
 * Null-or-empty test for strings; a string of only whitespace counts as non-empty.
 */
package mp.tools;

/**
 * 字符串工具
 */
public final class StringUtil {

	/**
	 * 为null或空串时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
