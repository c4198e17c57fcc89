package mp.constant;

/**
 * 内容：isrp接口返回结果中的键名
 */
public final class ISRPOperConstant {
	// 交易要素
	public final static String TXN_ELEMENT_MODEL = "txnElementModel";
	// 文档要素列表
	public final static String FILE_ELEMENT_MODEL = "fileElementModel";
	// 图片水印地址
	public final static String WATER_IMG = "waterImg";
	// 文字水印
	public final static String WATER_TEXT = "waterText";
}
