package mp.constant;

/**
 * 内容：isrp接口返回码及识别方式常量
 */
public final class IsrpConstant {
	// 处理成功
	public final static String SUCCESS = "0000";
	// 处理失败
	public final static String FAIL = "9999";
	// 因子识别
	public final static String OCR_TYPE_O = "O";
}
