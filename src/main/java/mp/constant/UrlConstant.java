/*
 * Holds relative request paths, each beginning with a slash and no host. IsrpRecApi shows how they
 * are used: it prepends a base address, as in IsrpUtil.getIsrpURL() + URL_REC_VALUE, and sometimes
 * appends a query string. Unlike the SunEcmFiled keys, these fields are static but not final, so
 * they are read at run time rather than inlined, and any assignment to one changes the path for
 * every later caller.
 */
package mp.constant;

/**
 * 内容：URL常量类，所有的URL请求地址在增加的时候都在这里定义
 */
public final class UrlConstant {
	// app 交易接口地址
	public static String URL_BUSSINESS_OP = "/interface/txnOperate";
	/**
	 * Every path here sits under /interface/, while the login, logout and modify paths further
	 * down sit under /api/.
	 */
	public static String URL_FILEINFO_OP = "/interface/fileOperate";
	public static String URL_BUSSINESS_BY_APP = "/interface/getBusiInfoByTxnSn";
	public static String URL_BUSSINESS_NEW_BY_APP = "/interface/getBussinessWithNew";
	public static String URL_BUSSINESS_INFO = "/interface/getBusiInfo";
	public static String URL_BUSSINESS_QUERY = "/interface/getTxnFileModel";
	public static String URL_BUSSINESS_FILTER_QUERY = "/interface/getFileListFilter";
	public static String URL_BUSSINESS_TREEJSON = "/interface/getTreeJson";
	public static String URL_WATERMARK = "/interface/getWatermark";
	// 查询最新交易接口地址
	public static String URL_BUSSINESS_HIGHT = "/interface/txnHeightQuery";
	public static String URL_BUSSINESS_OPR = "/interface/preTxnOperate";
	public static String URL_BUSSINESS_SYS = "/interface/sysTxnOperate";
	public static String URL_FILEINFO_LIST_APP = "/interface/getFileInfoListByTxnSn";
	public static String URL_FILEINFO_LIST = "/interface/getFileInfoList";
	/**
	 * This path is spelled ByTxnSN with an uppercase N, while the list path above uses ByTxnSn.
	 * Keep each spelling as it stands, because a server that matches paths by case would not find
	 * the request under the other spelling.
	 */
	public static String URL_FILEINFO_APP = "/interface/getFileInfoByTxnSN";
	public static String URL_FILEINFO = "/interface/getFileInfo";
	public static String URL_FILE_BY_APP = "/interface/getFileByDocId";
	public static String URL_FILE_ADR = "/interface/getFileUrl";
	/**
	 * This path differs from URL_FILE_ADR only by the trailing 2, and URL_BATCH_FILES2 below
	 * follows the same pattern.
	 */
	public static String URL_FILE_ADR2 = "/interface/getFileUrl2";
	// 根据映像流水号获取文件
	public static String URL_FILE = "/interface/getFileByImageId";
	// 交易、树及文件查询接口地址
	public static String URL_TREE = "/interface/TxnTreeQuery";
	public static String URL_TREE_TXN = "/interface/TxnTreeQuery2";
	public static String URL_IMAGE_MATERIAL = "/interface/sysImageMaterials";
	public static String URL_TREE_BUSSINSS_TYPE = "/interface/TreeByBussinessType";
	// 图像识别结果接口地址
	public static String URL_REC_VALUE = "/interface/OcrResult";
	// 用户登陆接口
	public static String URL_LOGIN = "/api/login";
	// 用户登出接口
	public static String URL_LOGINOUT = "/api/logout";
	// 加改删接口
	public static String URL_CK_MODIFY = "/api/modify";
	// 批量下载
	public static String URL_BATCH_FILES = "/interface/getBatchFiles";
	public static String URL_BATCH_FILES2 = "/interface/getBatchFiles2";
	// gdrc 专用接口
	// 交易数据开始采集
	public static String URL_GDRC_TRANSACTION_OPEN = "/interface/gdrcTxnOpen";
	// 交易数据采集完成
	public static String URL_GDRC_TRANSACTION_CLOSE = "/interface/gdrcTxnClose";
	// 批次数据开始采集
	public static String URL_GDRC_BATCH_OPEN = "/interface/gdrcBchOpen";
	// 批次数据采集完成
	public static String URL_GDRC_BATCH_CLOSE = "/interface/gdrcBchClose";
	// 交易数据材料下载
	public static String URL_GDRC_TRANSACTION_DOWNLOAD = "/interface/gdrcTxnDownload";
	// 批次数据材料下载
	public static String URL_GDRC_BATCH_DOWNLOAD = "/interface/gdrcBchDownload";
}
