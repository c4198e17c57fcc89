/*
 * Declares the client contract as abstract methods and supplies two protected checks for
 * subclasses. The contract covers QR codes, image tools, OCR, tree and template lookups, login and
 * logout, batch query, create, update and delete, and downloads. The stream-based image methods
 * throw MPException, while the lookup, batch and download methods return IsrpResult or String with
 * no checked exception. Most methods take an InitModel, which tokenVal can check. Both checks
 * return true when a required field is missing, so a subclass treats true as a rejection.
 */
package mp.isrpapi;

import com.mp.ocr.MPException;

import java.io.InputStream;
import java.util.List;

import mp.model.FileElementModel;
import mp.model.InitModel;
import mp.model.IsrpResult;
import mp.model.TxnElementModel;
import mp.tools.StringUtil;

/**
 * 内容：isrpclient的api定义
 */
public abstract class IsrpClientApi {
	/*
	 * 本地二维码生成
	 */
	public abstract String QREncode( InitModel tokenModel, String content) throws MPException;

	/*
	 * 本地二维码 解码
	 */
	public abstract String QRDecode( InitModel tokenModel, InputStream imgIn) throws MPException;
	
	/*
	 * 图像压缩
	 */
	public abstract String imgImageCompress(InitModel tokenModel, InputStream imgIn, String compressWidth , String compressHeight ,String compressQuality) throws MPException;
	
	
	/*
	 * 图像质量验证
	 */
	public abstract String imgCheckQuality(InitModel tokenModel, InputStream imgIn,  String batchModelCode ,String templetType) throws MPException;
	
	/*
	 * 图片对比
	 */
	public abstract String imgCompare(InitModel tokenModel, InputStream imgIn1,InputStream imgIn2) throws MPException;

	/*
	 * 身份证识别
	 */
	public abstract String imgIDRec( InitModel tokenModel, InputStream idCardimage) throws MPException;
	/*
	 * 图像分段识别
	 */
	public abstract String OCRPiece(InitModel tokenModel, String batchModelCode, String templetCode, InputStream is, String txnType) throws MPException;
	
	/*
	 * 图像识别-分段识别后分类
	 */
	public abstract String OCRClassRec(InitModel tokenModel, String batchModelCode,InputStream is) throws MPException;	
	
	public abstract String multiIDCardRec( InitModel tokenModel, InputStream idCardimage) throws MPException;
	
	
	public abstract String checkRec( InitModel tokenModel, InputStream imgStream) throws MPException;

	/**
	 * Declares no checked exception, unlike the image methods above, so an implementation can
	 * report failure only inside the IsrpResult or through an unchecked exception.
	 */
	public abstract IsrpResult getTreeJSON(InitModel tokenModel, String txnType);
	
	/**
	 * Takes a raw token string rather than an InitModel, so tokenVal cannot be applied to it,
	 * though txnModelVal can check the TxnElementModel.
	 */
	public abstract IsrpResult queryTxnNoByCreateDate(String token, TxnElementModel txnModel);
	
	public abstract String getTemplateXml(InitModel tokenModel, String templateCode, String fileCode);
	
	/**
	 * Recognizes the fields of a stream with the given template of the batch model.
	 */
	public abstract String OCRFileRec(InitModel tokenModel, String templetCode, String batchModelCode,
			InputStream is) throws MPException;
	/**
	 * 内容： 登录isrp
	 */
	public abstract IsrpResult loginIsrp( String userId, String appCheck, String organNo, String leganNo,
			String appNo, String oprId);
	
	/**
	 * Takes only a token string and returns a String, not an IsrpResult like loginIsrp does.
	 */
	public abstract String logoutIsrp( String token);
	
	// 图像批量查询
	public abstract IsrpResult filterQueryBatch( InitModel tokenModel, TxnElementModel txnModel,
			FileElementModel fileModel);

	// 批量上传
	public abstract IsrpResult createBatch( InitModel tokenModel, TxnElementModel txnModel,
			List<FileElementModel> files);

	// 批量删除
	public abstract IsrpResult deleteBatch( InitModel tokenModel, TxnElementModel txnModel);

	// 批量修改
	public abstract IsrpResult updateBatch( InitModel tokenModel, TxnElementModel txnModel,
			List<FileElementModel> files);

	/**
	 * The download calls take the file's download URL and the local path to save it to.
	 */
	public abstract IsrpResult downLoadFile(String downloadUrl, String localPath);
	
	/**
	 * Same parameters as downLoadFile, with no token model needed.
	 */
	public abstract IsrpResult downLoadSmallImg(String downloadUrl, String localPath);
	
	/**
	 * Only the watermark download needs the token model along with the batch model code.
	 */
	public abstract IsrpResult downLoadWaterImg(InitModel tokenModel,String downloadUrl, String localPath ,String batchModelCode);
	
	/**
	 * 调用实isrp接口组装的公共参数判断
	 * @return 参数缺失时返回true
	 */
	protected boolean txnModelVal( TxnElementModel txnModel) {
		// Returns true when txnModel is null or any of its five required fields is empty as
		// StringUtil.isEmpty judges it. The null test comes first, and || short-circuits, so no
		// getter is ever called on null. For example, a model with every field set except an empty
		// batch version returns true.
		if (txnModel == null 
				|| StringUtil.isEmpty(txnModel.getBatchVersion())
				|| StringUtil.isEmpty(txnModel.getAppNo()) 
				|| StringUtil.isEmpty(txnModel.getCreateDate())
				|| StringUtil.isEmpty(txnModel.getTxnNo()) 
				|| StringUtil.isEmpty(txnModel.getBatchModelCode())) {
			return true;
		} else
			return false;
	}
	
	
	/**
	 * Mirrors txnModelVal for the token model: true means something is missing, and false means
	 * all seven checked fields are present.
	 */
	protected boolean tokenVal( InitModel tokenModel) {
		// Because || short-circuits, a null tokenModel returns true before any getter runs. An
		// empty getDigWaterContent() on its own is also enough to return true, even when the token
		// and group fields are all set.
		if (tokenModel == null 
				|| StringUtil.isEmpty(tokenModel.getToken())
				|| StringUtil.isEmpty(tokenModel.getGroupName()) 
				|| StringUtil.isEmpty(tokenModel.getGroupIP()) 
				|| StringUtil.isEmpty(tokenModel.getGroupPort()) 
				|| StringUtil.isEmpty(tokenModel.getOprId()) 
				|| StringUtil.isEmpty(tokenModel.getLeganNo())
				|| StringUtil.isEmpty(tokenModel.getDigWaterContent())) {
			return true;
		} 
		return false;
		
	}
	
	
}
