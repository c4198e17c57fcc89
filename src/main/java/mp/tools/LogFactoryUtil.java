/*
 * Thin wrapper that returns the log4j Logger registered under a given name.
 */
package mp.tools;

import org.apache.log4j.Logger;

/**
 * 日志工具：按名称取log4j日志
 */
public final class LogFactoryUtil {

	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}
}
