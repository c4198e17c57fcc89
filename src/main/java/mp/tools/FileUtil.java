/*
 * Decides from the expire parameter of a download address whether the link has lapsed.
 */
package mp.tools;

/**
 * 文件下载相关工具
 */
public final class FileUtil {

	/**
	 * 判断下载地址是否过期：参数expire（毫秒时间戳）早于当前时间时返回true，无该参数或未到期返回false
	 */
	public static boolean checkUrl(String url) {
		int index = url.indexOf('?');
		if (index < 0) {
			return false;
		}
		for (String param : url.substring(index + 1).split("&")) {
			if (param.startsWith("expire=")) {
				// A non-numeric value makes Long.parseLong throw NumberFormatException, and
				// "expire=1", long past, gives true.
				return Long.parseLong(param.substring("expire=".length())) < System.currentTimeMillis();
			}
		}
		return false;
	}
}
