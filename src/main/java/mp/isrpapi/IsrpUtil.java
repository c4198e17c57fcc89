/*
 * Loads isrp.properties from the classpath root once, when the class is first used, and serves
 * three of its keys; a missing key yields null.
 */
package mp.isrpapi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 内容：读取isrp.properties中的平台地址、识别服务地址和用户
 */
public final class IsrpUtil {

	private static final Properties PROPS = new Properties();

	static {
		InputStream in = IsrpUtil.class.getResourceAsStream("/isrp.properties");
		try {
			PROPS.load(in);
			in.close();
		} catch (IOException e) {
			// A read failure aborts class initialisation, so every later use of the class fails as
			// well.
			throw new IllegalStateException("isrp.properties读取失败", e);
		}
	}

	public static String getIsrpURL() {
		return PROPS.getProperty("isrp.url");
	}

	public static String getOcrServerURL() {
		return PROPS.getProperty("ocr.url");
	}

	public static String getUserId() {
		return PROPS.getProperty("isrp.userId");
	}
}
