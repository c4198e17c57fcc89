// Stand-in for the content-server vendor client's option keys (the real client cannot be had here).
package com.sunyard.util;

/**
 * Operation types of a file in a batch update.
 */
public final class OptionKey {
	public static final String U_ADD = "U_ADD";
	public static final String U_REPLACE = "U_REPLACE";
	public static final String U_DEL = "U_DEL";
	public static final String U_MODIFY = "U_MODIFY";
}
