/*
 * Sends batch, tree, query and watermark requests to a remote image platform over HTTP and reports
 * each outcome as an IsrpResult. Each server call posts form fields through the shared BaseProcess
 * to an endpoint appended to isrpURL, then parses the reply with fastjson. Create, delete and
 * update share one order of calls: a pre-operation request on the operation endpoint fills blank
 * batch fields, SunEcmAPI performs the storage step at the address held in the token model, and a
 * sync request reports the new batch id or version. Download methods fetch files, thumbnails and
 * watermarked images to a local path. The OCR, QR, compression and ID-card methods hand the image
 * to the shared MPREC client, most with a fresh dashless UUID as the request id.
 */
package mp.isrpapi.isrpApiImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mp.ocr.MPException;
import com.mp.ocr.MPREC;
import com.sunyard.util.OptionKey;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import mp.constant.ISRPOperConstant;
import mp.constant.IsrpConstant;
import mp.constant.UrlConstant;
import mp.enums.TxnOperType;
import mp.isrpapi.BaseProcess;
import mp.isrpapi.IsrpClientApi;
import mp.isrpapi.SunEcmAPI;
import mp.model.FileElementModel;
import mp.model.InitModel;
import mp.model.IsrpResult;
import mp.model.ResultModel;
import mp.model.TreeNode;
import mp.model.TxnElementModel;
import mp.model.WatermarkBean;
import mp.tools.FileUtil;
import mp.tools.ImageUtil;
import mp.tools.StringUtil;
import mp.tools.TokenBase64;

import org.apache.log4j.Logger;

/**
 * 影像远程平台同步客户端Api - HTTP实现
 *
 */

public class IsrpClientApiHttpImpl extends IsrpClientApi {

	private static Logger log = Logger.getLogger(IsrpClientApiHttpImpl.class);

	/**
	 * Shared sender for every server call. A true return means the buffer holds the reply body; on
	 * false the buffer text is passed on as the failure message.
	 */
	private BaseProcess baseProcess = new BaseProcess();
	/**
	 * Shared MPREC client used by all OCR, QR, compression, quality, comparison and ID-card
	 * methods.
	 */
	private MPREC ocr = new MPREC();

	/**
	 * Passed only to imgBase64Piece in OCRPiece.
	 */
	private String mode = "3";
	private String ip;
	private String socketPort;
	private String serverName;
	/**
	 * Base prefix for every platform endpoint; each method appends its UrlConstant to it.
	 */
	private String isrpURL;
	private InputStream is = getClass().getResourceAsStream("/image/123.png");

	public IsrpClientApiHttpImpl(String ip, String socketPort,
			String serverName) {
		this.ip = ip;
		this.socketPort = socketPort;
		this.serverName = serverName;

		this.isrpURL = new StringBuilder("http://")
				.append(ip).append(":").append(socketPort)
				.append("/").append(serverName).toString();
	}

	@Override
	public IsrpResult loginIsrp(String userId, String appCheck, String organNo,
			String leganNo, String appNo, String oprId) {
		String urlStr = new StringBuilder(isrpURL).append(
				UrlConstant.URL_LOGIN).toString();

		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("userId", userId);
		textMap.put("appNo", appNo);
		// appCheck is the only field passed through TokenBase64.encode before sending; the other
		// fields go as given.
		textMap.put("appCheck", TokenBase64.encode(appCheck));
		textMap.put("oprId", oprId);
		textMap.put("leganNo", leganNo);
		textMap.put("organNo", organNo);

		StringBuffer respRes = new StringBuffer();
		try {
			boolean sendRes = baseProcess.httpSend(urlStr, textMap, respRes);
			if (sendRes) {
				IsrpResult isrpResult = JSON.parseObject(respRes.toString(),
						IsrpResult.class);
				if (isrpResult == null) {
					return new IsrpResult(IsrpConstant.FAIL,
							"【登录异常】:服务器端返回内容为空！", null);
				}
				// Success needs both the SUCCESS reason and a payload. The payload is turned back
				// into JSON text and parsed as InitModel, so a SUCCESS reply without obj is still
				// reported as FAIL with the server message.
				if (isrpResult.getReasonId().equals(IsrpConstant.SUCCESS)
						&& isrpResult.getObj() != null) {
					InitModel initModel = JSON.parseObject(isrpResult.getObj()
							.toString(), InitModel.class);
					return new IsrpResult(IsrpConstant.SUCCESS,
							isrpResult.getMsg(), initModel);
				}

				return new IsrpResult(IsrpConstant.FAIL, isrpResult.getMsg(),
						null);
			}
			// When transport fails, the buffer text becomes the failure message as it is.
			return new IsrpResult(IsrpConstant.FAIL, respRes.toString(), null);
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
			// Any exception, including one thrown while parsing, ends here as FAIL with the
			// exception text appended.
			return new IsrpResult(IsrpConstant.FAIL,
					"系统异常：" + e, null);
		}

	}

	@Override
	public String logoutIsrp(String token) {
		String str = "";
		String urlStr = new StringBuilder(isrpURL).append(
				UrlConstant.URL_LOGINOUT).toString();
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("token", token);

		StringBuffer respRes = new StringBuffer();
		try {
			boolean sendRes = baseProcess.httpSend(urlStr, textMap, respRes);
			if (sendRes) {
				str = respRes.toString().trim();
			} else {
				str = "异常：" + respRes;
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e);
		}
		return str;
	}

	@Override
	public IsrpResult getTreeJSON(InitModel tokenModel, String txnType) {
		JSONObject josnObject = new JSONObject();
		josnObject.put("tokenModel", tokenModel);
		String jsonstr = josnObject.toJSONString();

		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("txnType", txnType);
		textMap.put("jsonstr", jsonstr);

		String urlStr = new StringBuilder(isrpURL).append(
				UrlConstant.URL_BUSSINESS_TREEJSON).toString();
		StringBuffer respRes = new StringBuffer();
		// There is no try block here, so exceptions from sending or parsing reach the caller. A
		// reply that parses to null is returned as null.
		boolean sendRes = baseProcess.httpSend(urlStr, textMap, respRes);
		if (!sendRes) {
			return new IsrpResult(IsrpConstant.FAIL, respRes.toString(), null);
		}
		
		IsrpResult isrpResult = JSON.parseObject(respRes.toString(),
				IsrpResult.class);

		return isrpResult;
	}

	@Override
	public IsrpResult filterQueryBatch(InitModel tokenModel,
			TxnElementModel txnModel, FileElementModel fileModel) {
		try {
			// fileModel may be null; only txnModel is required.
			if(txnModel==null){
				return null;
			}
			
			JSONObject josnObject = new JSONObject();
			josnObject.put("txnModel", txnModel);
			josnObject.put("fileModel", fileModel);
			String jsonstr = josnObject.toJSONString();

			Map<String, String> textMap = new HashMap<String, String>();
			textMap.put("token", tokenModel.getToken());
			textMap.put("jsonstr", jsonstr);

			String urlStr = new StringBuilder(isrpURL).append(
					UrlConstant.URL_BUSSINESS_FILTER_QUERY).toString();
			StringBuffer respRes = new StringBuffer();

			boolean sendRes = baseProcess.httpSend(urlStr, textMap, respRes);
			if (!sendRes) {
				return new IsrpResult(IsrpConstant.FAIL, respRes.toString(),
						null);
			}
			
			TxnElementModel txnEleModel = null;
			List<FileElementModel> fileModelList =  null;
			IsrpResult isrpResult = JSON.parseObject(respRes.toString(),
					IsrpResult.class);
			if(isrpResult==null){
				return null;
			}

			if (isrpResult.getReasonId().equals(IsrpConstant.SUCCESS)) {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				// The SUCCESS payload must be a map. A null or non-map obj throws here and is
				// reported as FAIL by the catch.
				resultMap = (Map<String, Object>)isrpResult.getObj();
				if(resultMap.get(ISRPOperConstant.TXN_ELEMENT_MODEL)!=null){
					txnEleModel = JSON.parseObject(resultMap.get(ISRPOperConstant.TXN_ELEMENT_MODEL).toString(),TxnElementModel.class);
				}
				if(resultMap.get(ISRPOperConstant.FILE_ELEMENT_MODEL)!=null){
					fileModelList = JSON.parseArray(resultMap.get(ISRPOperConstant.FILE_ELEMENT_MODEL).toString(),
							FileElementModel.class);
					// Example: fileSaveName "" and fileName "a.jpg" leave the model with
					// fileSaveName "a.jpg", so later code can always rely on a save name when a
					// file name exists.
					if(fileModelList!=null && fileModelList.size()>0){
						// 保存名为空时使用文件名
						for(FileElementModel model:fileModelList){
							String fileSaveName = model.getFileSaveName();
							String fileName = model.getFileName();
							if(StringUtil.isEmpty(fileSaveName)){
								model.setFileSaveName(fileName);
							}
						}
					}
				}
				// A fresh map is returned under the same two keys. Either value may be null when
				// the server omitted it.
				Map<String, Object> modelMap = new HashMap<String, Object>();
				modelMap.put(ISRPOperConstant.TXN_ELEMENT_MODEL, txnEleModel);
				modelMap.put(ISRPOperConstant.FILE_ELEMENT_MODEL, fileModelList);
				
				return new IsrpResult(IsrpConstant.SUCCESS,
						isrpResult.getMsg(), modelMap);
			} else {
				return new IsrpResult(IsrpConstant.FAIL, isrpResult.getMsg(),
						null);
			}
		} catch(Exception e) {
			log.error(e);
			e.printStackTrace();
			return new IsrpResult(IsrpConstant.FAIL,"系统异常:" + e, null);
		}
	}

	/**
	 * Wraps txnElement under "txnModel", posts it with the token, and converts any payload to
	 * ResultModel. The callers below cast getObj() to ResultModel on SUCCESS.
	 */
	protected IsrpResult httpSend(String token, TxnElementModel txnElement,
			String urlStr) {
		Map<String, String> textMap = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		obj.put("txnModel", txnElement);
		// 交易信息转换为json字符串
		String str = obj.toJSONString();
		textMap.put("jsonstr", str);
		textMap.put("token", token);
		StringBuffer respRes = new StringBuffer();
		try {
			boolean sendRes = baseProcess.httpSend(urlStr, textMap, respRes);
			if (!sendRes) {
				return new IsrpResult(IsrpConstant.FAIL, respRes.toString(),
						null);
			}

			IsrpResult sendResult = JSON.parseObject(respRes.toString(),
					IsrpResult.class);
			if (sendResult == null) {
				return new IsrpResult(IsrpConstant.FAIL, "服务器端返回内容为空！", null);
			}
			// With no payload, the parsed reply is returned unchanged, so callers must allow a
			// null obj even on SUCCESS.
			if (sendResult.getObj() == null) {
				return sendResult;
			}
			ResultModel resultModel = JSON.parseObject(sendResult.getObj().toString(),
					ResultModel.class);
			// The server reasonId and msg are kept as sent, so a FAIL reply that carries a payload
			// still gets a ResultModel.
			return new IsrpResult(sendResult.getReasonId(),sendResult.getMsg(),resultModel);
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
			return new IsrpResult(IsrpConstant.FAIL, "系统异常：" + e, null);
		}
	}

	/**
	 * Returns the essential node sequences that no supplied node covers. Example: essential nodes
	 * [A, B, C] and supplied [B, X] give [A, C]. A null or empty supplied list returns every
	 * essential node, and an unparsable-to-null tree returns an empty list.
	 */
	protected List<String> elementControl(String treeJson,
			List<String> nodeSeqList) {
		TreeNode tree = JSON.parseObject(treeJson, TreeNode.class);
		List<String> essNodeSeqList = new ArrayList<String>();
		if (tree != null) {
			getEssFlag(tree, essNodeSeqList);
		}
		// 要件控制
		if (nodeSeqList != null && nodeSeqList.size() > 0) {
			List<String> essFlagList = new ArrayList<String>();
			for (String ess : essNodeSeqList) {
				boolean flag = false;
				for (String nodeSeq : nodeSeqList) {
					// Matching is exact and case-sensitive; duplicates in either list do not
					// change the outcome.
					if (ess.equals(nodeSeq)) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					essFlagList.add(ess);
				}
			}
			return essFlagList;
		}
		return essNodeSeqList;
	}

	/**
	 * Walks the tree depth-first, parent before children, and appends the nodeSeq of each node
	 * whose essFlag is exactly "Y". Every node must have a non-null child list, because size() is
	 * called on it even at leaves.
	 */
	protected void getEssFlag(TreeNode tree, List<String> essNodeSeqList) {
		if ("Y".equals(tree.getEssFlag())) {
			essNodeSeqList.add(tree.getNodeSeq());
		}
		List<TreeNode> nodelList = tree.getTreeNodeList();
		if (nodelList.size() > 0) {
			for (TreeNode treeNode : nodelList) {
				getEssFlag(treeNode, essNodeSeqList);
			}
		} else {
			return;
		}
	}

	@Override
	public IsrpResult createBatch(InitModel tokenModel,
			TxnElementModel txnElement, List<FileElementModel> fileModelList) {
		// A true result from tokenVal stops the call before any request is sent.
		if (tokenVal(tokenModel)) {
			return new IsrpResult(IsrpConstant.FAIL, "token相关信息获取失败!",
					null);
		}

		if (txnElement == null || StringUtil.isEmpty(txnElement.getTxnNo())
				|| StringUtil.isEmpty(txnElement.getAppNo())
				|| StringUtil.isEmpty(txnElement.getBatchModelCode())
				|| StringUtil.isEmpty(txnElement.getCreateDate())
				|| StringUtil.isEmpty(txnElement.getTxnType())) {
			return new IsrpResult(IsrpConstant.FAIL, "批次模型必要信息获取失败!", null);
		}

		if (fileModelList != null && fileModelList.size() > 0) {
			for (FileElementModel checkFile : fileModelList) {
				// A file must supply either filePath, or both fileSaveName and fileStream. It must
				// also carry fileType, fileModelCode, nodeSeq and imageSeq.
				if (StringUtil.isEmpty(checkFile.getFilePath()) && (StringUtil.isEmpty(checkFile.getFileSaveName())
						|| checkFile.getFileStream() == null)) {
					return new IsrpResult(IsrpConstant.FAIL, "部分文档模型必要参数获取失败！",
							null);
				}
				if (StringUtil.isEmpty(checkFile.getFileType())
						|| StringUtil.isEmpty(checkFile.getFileModelCode())
						|| StringUtil.isEmpty(checkFile.getNodeSeq())
						|| StringUtil.isEmpty(checkFile.getImageSeq()))
					return new IsrpResult(IsrpConstant.FAIL, "部分文档模型必要参数获取失败！",
							null);
			}
		}

		// ADD_PRE is set before the pre-operation request, and ADD replaces it only after a
		// successful upload.
		txnElement.setOpertype(TxnOperType.ADD_PRE.toString());
		String perUrlStr = new StringBuilder(isrpURL).append(
				UrlConstant.URL_BUSSINESS_OPR).toString();
		IsrpResult preResult = httpSend(tokenModel.getToken(), txnElement,
				perUrlStr);
		if (IsrpConstant.SUCCESS.equals(preResult.getReasonId())) {
			ResultModel resultModel = (ResultModel)preResult.getObj();
			// Only blank fields are filled from the server. Since appNo, txnNo, createDate and
			// batchModelCode were required above, batchId is the field not checked before this
			// point. createDate comes from workDate here, while delete and update use createDate.
			if(resultModel!=null){
				if(StringUtil.isEmpty(txnElement.getAppNo()))
					txnElement.setAppNo(resultModel.getAppNo());
				if(StringUtil.isEmpty(txnElement.getTxnNo()))
					txnElement.setTxnNo(resultModel.getTxnNo());
				if(StringUtil.isEmpty(txnElement.getCreateDate()))
					txnElement.setCreateDate(resultModel.getWorkDate());
				if(StringUtil.isEmpty(txnElement.getBatchId()))
					txnElement.setBatchId(resultModel.getBatchId());
				if(StringUtil.isEmpty(txnElement.getBatchModelCode()))
					txnElement.setBatchModelCode(resultModel.getBatchModelCode());
			}
		} else {
			return preResult;
		}

		// 获取树形要件节点
		IsrpResult treeResult = getTreeJSON(tokenModel, txnElement.getTxnType());
		// The tree must load; without it the essential-node check cannot run, so the batch is not
		// created.
		if (!IsrpConstant.SUCCESS.equals(treeResult.getReasonId())) {
			return new IsrpResult(IsrpConstant.FAIL, treeResult.getMsg(), null);
		}
		// 收集文档及引用文件对应的节点
		List<String> nodeSeqList = new ArrayList<String>();
		if (fileModelList != null && fileModelList.size() > 0) {
			for (FileElementModel fileModel : fileModelList) {
				nodeSeqList.add(fileModel.getNodeSeq());
			}
		}
		// Each comma-separated reference entry is split on ":" and its fourth part is taken as a
		// node sequence. For example, "a:b:c:N01" adds N01. An entry with fewer than four parts
		// throws ArrayIndexOutOfBoundsException, which is not caught here.
		String Reference = txnElement.getReferenceFile();
		if(!StringUtil.isEmpty(Reference)){
			String[] ReferenceFile = Reference.split(",");
			for(int i = 0;i < ReferenceFile.length;i++){
				nodeSeqList.add(ReferenceFile[i].split(":")[3]);
			}
		}
		List<String> essList = elementControl(treeResult.getObj().toString(),
				nodeSeqList);
		// Any essential node left without a file or reference fails the whole batch, and the
		// message lists those nodes.
		if (essList.size() > 0) {
			return new IsrpResult(IsrpConstant.FAIL, "要件控制节点："
					+ essList.toString() + "无对应文档！", null);
		}
		// The tree JSON, corporation id (from leganNo) and org code (from organNo) must be on
		// txnElement before the upload, which receives the whole model.
		txnElement.setTreeJson(treeResult.getObj().toString());
		txnElement.setCorpId(tokenModel.getLeganNo());
		txnElement.setOrgCode(tokenModel.getOrganNo());
		// The storage address comes from the group IP, port and name in the token model, not from
		// the platform address of this object.
		SunEcmAPI sunEcmAPI = new SunEcmAPI(tokenModel.getGroupIP(),
				tokenModel.getGroupPort(), tokenModel.getGroupName());

		IsrpResult upResult = sunEcmAPI.UploadOCX(tokenModel,
				txnElement, fileModelList);
		if (IsrpConstant.SUCCESS.equals(upResult.getReasonId())) {
			txnElement.setOpertype(TxnOperType.ADD.toString());
			// A successful upload returns the new batch id as obj. It replaces any batchId from
			// the pre-operation step, and the version starts at "1".
			txnElement.setBatchId(upResult.getObj().toString());
			txnElement.setBatchVersion("1");
			String sysUrlStr = new StringBuilder(isrpURL).append(
					UrlConstant.URL_BUSSINESS_SYS).toString();
			IsrpResult sysResult = httpSend(tokenModel.getToken(), txnElement,
					sysUrlStr);
			// The sync result is the final result; an upload failure is returned without any sync.
			return sysResult;
		}
		return upResult;
	}

	@Override
	public IsrpResult deleteBatch(InitModel tokenModel, TxnElementModel txnModel) {
		if (tokenVal(tokenModel)) {
			return new IsrpResult(IsrpConstant.FAIL, "token相关信息获取失败!",
					null);
		}

		// A true result from txnModelVal stops the call before any request is sent.
		if (txnModelVal(txnModel)) {
			return new IsrpResult(IsrpConstant.FAIL, "批次模型必要信息获取失败!", null);
		}
		// 预置批次
		txnModel.setOpertype(TxnOperType.PRE.toString());
		String perUrlStr = new StringBuilder(isrpURL).append(
				UrlConstant.URL_BUSSINESS_OPR).toString();
		IsrpResult preResult = httpSend(tokenModel.getToken(), txnModel,
				perUrlStr);
		if (IsrpConstant.SUCCESS.equals(preResult.getReasonId())) {
			ResultModel resultModel = (ResultModel)preResult.getObj();
			if(resultModel!=null){
				if(StringUtil.isEmpty(txnModel.getAppNo()))
					txnModel.setAppNo(resultModel.getAppNo());
				if(StringUtil.isEmpty(txnModel.getTxnNo()))
					txnModel.setTxnNo(resultModel.getTxnNo());
				if(StringUtil.isEmpty(txnModel.getCreateDate()))
					txnModel.setCreateDate(resultModel.getCreateDate());
				if(StringUtil.isEmpty(txnModel.getBatchId()))
					txnModel.setBatchId(resultModel.getBatchId());
				if(StringUtil.isEmpty(txnModel.getBatchModelCode()))
					txnModel.setBatchModelCode(resultModel.getBatchModelCode());
			}
		} else {
			return preResult;
		}
		// 删除操作
		SunEcmAPI sunEcmAPI = new SunEcmAPI(tokenModel.getGroupIP(),
				tokenModel.getGroupPort(), tokenModel.getGroupName());
		// On success the delete result obj is used as the new batch version reported in the sync
		// request.
		IsrpResult delResult = sunEcmAPI.delete(tokenModel, txnModel);
		if (IsrpConstant.SUCCESS.equals(delResult.getReasonId())) {
			txnModel.setOpertype(TxnOperType.DEL.toString());
			txnModel.setBatchVersion(delResult.getObj().toString());

			String sysUrlStr = new StringBuilder(isrpURL).append(
					UrlConstant.URL_BUSSINESS_SYS).toString();
			IsrpResult sysResult = httpSend(tokenModel.getToken(), txnModel,
					sysUrlStr);
			return sysResult;
		}
		return delResult;
	}

	@Override
	public IsrpResult updateBatch(InitModel tokenModel, TxnElementModel txnModel, List<FileElementModel> fileModelList) {
		if (tokenVal(tokenModel)) {
			return new IsrpResult(IsrpConstant.FAIL, "【更新异常】:token相关信息获取失败!", "-1");
		}

		if (txnModelVal(txnModel)) {
			return new IsrpResult(IsrpConstant.FAIL, "【更新异常】:批次模型必要信息获取失败!", "-1");
		}

		if (fileModelList != null && fileModelList.size() > 0) {
			for (FileElementModel checkFile : fileModelList) {
				String operType = checkFile.getOpertype();
				String fileModelCode = checkFile.getFileModelCode();
				if(StringUtil.isEmpty(fileModelCode))
					return new IsrpResult(IsrpConstant.FAIL, "【更新异常】:部分文档模型代码获取失败！", "-1");
				
				// Only U_ADD, U_DEL, U_MODIFY and U_REPLACE are accepted; a null or any other type
				// fails the whole update before any request.
				if (operType == null || !(OptionKey.U_ADD.equals(operType)
						|| OptionKey.U_DEL.equals(operType)
						|| OptionKey.U_MODIFY.equals(operType)
						|| OptionKey.U_REPLACE.equals(operType))) {
					return new IsrpResult(IsrpConstant.FAIL,"【更新异常】:部分文档操作类型不支持！","-1");
				}
				
				// U_ADD needs a file source as in createBatch plus fileType, nodeSeq and imageSeq.
				// U_REPLACE needs a source plus imageId and fileType. U_DEL and U_MODIFY need only
				// imageId.
				if(OptionKey.U_ADD.equals(operType)){
					if (StringUtil.isEmpty(checkFile.getFilePath()) && (StringUtil.isEmpty(checkFile.getFileSaveName())
							|| checkFile.getFileStream() == null)) {
						return new IsrpResult(IsrpConstant.FAIL, "【U_ADD异常】:部分文档模型必要参数获取失败！","-1");
					}
					if (StringUtil.isEmpty(checkFile.getFileType())
							|| StringUtil.isEmpty(checkFile.getNodeSeq())
							|| StringUtil.isEmpty(checkFile.getImageSeq())){
						return new IsrpResult(IsrpConstant.FAIL, "【U_ADD异常】:部分文档模型必要参数获取失败！","-1");
					}
				}
				else if(OptionKey.U_REPLACE.equals(operType)){
					if (StringUtil.isEmpty(checkFile.getFilePath()) && (StringUtil.isEmpty(checkFile.getFileSaveName())
							|| checkFile.getFileStream() == null)) {
						return new IsrpResult(IsrpConstant.FAIL, "【U_REPLACE异常】:部分文档模型必要参数获取失败！","-1");
					}
					if (StringUtil.isEmpty(checkFile.getImageId()) || StringUtil.isEmpty(checkFile.getFileType())){
						return new IsrpResult(IsrpConstant.FAIL, "【U_REPLACE异常】:部分文档模型必要参数获取失败！","-1");
					}
				}
				else if(OptionKey.U_DEL.equals(operType)){
					if (StringUtil.isEmpty(checkFile.getImageId()))
						return new IsrpResult(IsrpConstant.FAIL, "【U_DEL异常】:部分文档模型必要参数获取失败！","-1");
				}
				else if(OptionKey.U_MODIFY.equals(operType)){
					if(StringUtil.isEmpty(checkFile.getImageId()))
						return new IsrpResult(IsrpConstant.FAIL, "【U_MODIFY异常】:部分文档模型必要参数获取失败！","-1");
				}
				
			}
		}
		
		// 预置批次
		txnModel.setOpertype(TxnOperType.PRE.toString());
		String perUrlStr = new StringBuilder(isrpURL).append(
				UrlConstant.URL_BUSSINESS_OPR).toString();
		IsrpResult preResult = httpSend(tokenModel.getToken(), txnModel,
				perUrlStr);
		if (IsrpConstant.SUCCESS.equals(preResult.getReasonId())) {
			// Same blank-field fill as deleteBatch, including createDate taken from the
			// pre-operation createDate.
			ResultModel resultModel = (ResultModel)preResult.getObj();
			if(resultModel!=null){
				if(StringUtil.isEmpty(txnModel.getAppNo()))
					txnModel.setAppNo(resultModel.getAppNo());
				if(StringUtil.isEmpty(txnModel.getTxnNo()))
					txnModel.setTxnNo(resultModel.getTxnNo());
				if(StringUtil.isEmpty(txnModel.getCreateDate()))
					txnModel.setCreateDate(resultModel.getCreateDate());
				if(StringUtil.isEmpty(txnModel.getBatchId()))
					txnModel.setBatchId(resultModel.getBatchId());
				if(StringUtil.isEmpty(txnModel.getBatchModelCode()))
					txnModel.setBatchModelCode(resultModel.getBatchModelCode());
			}
		} else {
			return preResult;
		}

		// 操作ECM
		SunEcmAPI sunEcmAPI = new SunEcmAPI(tokenModel.getGroupIP(),
				tokenModel.getGroupPort(), tokenModel.getGroupName());
		IsrpResult updateResult = sunEcmAPI.update(tokenModel, txnModel, fileModelList);
		if (IsrpConstant.SUCCESS.equals(updateResult.getReasonId())) {
			txnModel.setOpertype(TxnOperType.UPD.toString());
			// The version from the storage update is sent in the sync request. The same string is
			// returned to the caller when the sync succeeds.
			txnModel.setBatchVersion(updateResult.getObj().toString());

			String sysUrlStr = new StringBuilder(isrpURL).append(UrlConstant.URL_BUSSINESS_SYS).toString();
			IsrpResult oprResult = httpSend(tokenModel.getToken(), txnModel, sysUrlStr);
			if (IsrpConstant.SUCCESS.equals(oprResult.getReasonId())) {
				return new IsrpResult(oprResult.getReasonId(),oprResult.getMsg(),updateResult.getObj().toString());
			}
			// A failed sync is returned as the sync result itself, with no version, even though
			// the storage update already succeeded.
			return oprResult;
		}
		return updateResult;
	}

	@Override
	public String getTemplateXml(InitModel tokenModel, String modelCode,
			String FileModelCode) {
		SunEcmAPI sunEcmAPI = new SunEcmAPI(tokenModel.getGroupIP(),
				tokenModel.getGroupPort(), tokenModel.getGroupName());
		String xmlStr = sunEcmAPI.getTemplateXml(modelCode, FileModelCode);
		return xmlStr;
	}

	@Override
	public IsrpResult queryTxnNoByCreateDate(String token,TxnElementModel txnModel) {
		List<TxnElementModel> txnNolist = new ArrayList<TxnElementModel>();
		if(txnModel==null
				|| StringUtil.isEmpty(txnModel.getBatchModelCode())
				|| StringUtil.isEmpty(txnModel.getCreateDate())
				|| StringUtil.isEmpty(txnModel.getAppNo())){
			return new IsrpResult(IsrpConstant.FAIL,"【高级查询异常】:批次必要参数获取失败！",txnNolist);
		}
		
		JSONObject josnObject = new JSONObject();
		josnObject.put("txnModel", txnModel);
		String jsonstr = josnObject.toJSONString();

		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("token", token);
		textMap.put("jsonstr", jsonstr);

		String urlStr = new StringBuilder(isrpURL).append(UrlConstant.URL_BUSSINESS_HIGHT).toString();
		StringBuffer respRes = new StringBuffer();
		try{
			boolean sendRes = baseProcess.httpSend(urlStr, textMap, respRes);
			if (!sendRes) {
				return new IsrpResult(IsrpConstant.FAIL, respRes.toString(),txnNolist);
			}
			
			IsrpResult isrpResult = JSON.parseObject(respRes.toString(),IsrpResult.class);
			// Only on SUCCESS is obj replaced by the parsed list of TxnElementModel. A non-success
			// reply is returned with whatever obj the server sent.
			if (IsrpConstant.SUCCESS.equals(isrpResult.getReasonId())) {
				txnNolist = JSON.parseArray(isrpResult.getObj().toString(),TxnElementModel.class);
				isrpResult.setObj(txnNolist);
			}
			
			return isrpResult;
		}
		catch(Exception e){
			log.error(e);
			e.printStackTrace();
			// A reply that parses to null also ends here, because getReasonId is called on it.
			return new IsrpResult(IsrpConstant.FAIL,"【查询异常】:系统异常！", txnNolist);
		}
	}

	@Override
	public IsrpResult downLoadFile(String downloadUrl,String localPath) {
		// 1.从传入的URL获取InputStream对象，读取远程服务器传来的数据；
		// 2.将数据写入localPath指定的本地文件；
		// 3.最后关闭InputStream和OutputStream流。
		FileOutputStream fos = null;
		InputStream in = null;
		try {
			// The stream is opened before the expiry check, so errors while connecting surface as
			// IOException and give the generic failure at the end.
			URL url = new URL(downloadUrl);
			in = url.openStream();
			if(in == null){
				return new IsrpResult(IsrpConstant.FAIL,"无效URL:["+downloadUrl+"],请检查！", null);
			}
			
			// A true result from FileUtil.checkUrl is reported as an expired URL, and nothing is
			// written.
			boolean flag = FileUtil.checkUrl(downloadUrl);
			if(flag){
				return new IsrpResult(IsrpConstant.FAIL,"过期URL:["+downloadUrl+"],请重新获取URL！", null);
			}
			
			File file = new File(localPath);
			fos = new FileOutputStream(file);
			int len = -1;
			byte[] buff = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream. Any existing file
			// at localPath is overwritten.
			while ((len = in.read(buff)) > 0) {
				fos.write(buff, 0, len);
			}
			return new IsrpResult(IsrpConstant.SUCCESS,"文件下载成功，文件保存路径为:"+file.getAbsolutePath(), file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			log.error(e);
		} catch (IOException e) {
			e.printStackTrace();
			log.error(e);
		} finally {
			try {
				if(in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new IsrpResult(IsrpConstant.FAIL,"文件下载失败!", null);
	}
	
	@Override
	public IsrpResult  downLoadSmallImg(String downloadUrl,String localPath){
		Image src = null;
		try {
			src = ImageIO.read(new URL(downloadUrl));
			if(src == null)
				return new IsrpResult(IsrpConstant.FAIL,"URL:["+downloadUrl+"]内容不是图片，请检查！", null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		downloadUrl = downloadUrl+"&SMALL";
		IsrpResult result = downLoadFile(downloadUrl,localPath);
		if(IsrpConstant.SUCCESS.equals(result.getReasonId())){
			File smallImg = (File)result.getObj();
			return new IsrpResult(IsrpConstant.SUCCESS,"缩略图下载成功，图片保存路径为:"+smallImg.getAbsolutePath(), smallImg);
		}
		return new IsrpResult(IsrpConstant.FAIL,result.getMsg(), null);
	}
	
	@Override
	public IsrpResult  downLoadWaterImg(InitModel tokenModel,String downloadUrl,String localPath,String batchModelCode){
		URL url = null;
		InputStream in = null;
		OutputStream out = null;
		Image src = null;
		
		try {
			// The URL is fetched twice, once as a stream and once to decode the image. A failure
			// here leaves in or src null, and the checks below report it.
			url = new URL(downloadUrl);
			in = url.openStream();
			src = ImageIO.read(url);
		} catch (IOException e1) {
			e1.printStackTrace();
			log.error(e1);
		}
		
		try {
		// These checks run in the order invalid URL, expired URL, not an image, so the first
		// failing one decides the message.
		if(in == null){
			return new IsrpResult(IsrpConstant.FAIL,"无效URL:["+downloadUrl+"],请检查！", null);
		}
		
		boolean flag = FileUtil.checkUrl(downloadUrl);
		if(flag){
			return new IsrpResult(IsrpConstant.FAIL,"过期URL:["+downloadUrl+"],请重新获取URL！", null);
		}
		
		if(src == null){
			return new IsrpResult(IsrpConstant.FAIL,"URL:["+downloadUrl+"]内容不是图片，请检查！", null);
		}
		
			Map<String, String> textMap = new HashMap<String, String>();
			textMap.put("token", tokenModel.getToken());
			textMap.put("batchModelCode", batchModelCode);

			String urlStr = new StringBuilder(isrpURL).append(UrlConstant.URL_WATERMARK).toString();
			StringBuffer respRes = new StringBuffer();

			boolean sendRes = baseProcess.httpSend(urlStr, textMap, respRes);
			if (!sendRes) {
				return new IsrpResult(IsrpConstant.FAIL, respRes.toString(),null);
			}
			
			IsrpResult isrpResult = JSON.parseObject(respRes.toString(),IsrpResult.class);
			if (isrpResult == null) {
				return new IsrpResult(IsrpConstant.FAIL,"服务器端返回内容为空！", null);
			}

			if (!IsrpConstant.SUCCESS.equals(isrpResult.getReasonId())) {
				return new IsrpResult(IsrpConstant.FAIL,isrpResult.getMsg(), null);
			}
			
			// The SUCCESS payload must be a map of strings; anything else throws and ends in the
			// generic failure at the end.
			Map<String,String> waterMap = (Map<String,String>)isrpResult.getObj();
			String waterUrl = waterMap.get(ISRPOperConstant.WATER_IMG);
			String watertext = waterMap.get(ISRPOperConstant.WATER_TEXT);
			// The output file is created before the watermark branch. An early return below still
			// leaves a file at localPath, closed in finally.
			out = new FileOutputStream(localPath);
			
			if(!StringUtil.isEmpty(waterUrl)){
				URL pressURL = new URL(waterUrl);
				Image src_biao = ImageIO.read(pressURL);
				if(src_biao == null){
            		return new IsrpResult(IsrpConstant.FAIL,"水印图URL失效！", null);
            	}
				ImageUtil.pressImg(src_biao,url,out,null);
			}
			else if(!StringUtil.isEmpty(watertext)){
				// keyFlag combines the batch model code and operator id, joined by "&", and is
				// passed to pressText together with the text settings.
				String keyFlag = batchModelCode+"&"+tokenModel.getOprId();
				WatermarkBean watermark = JSON.parseObject(watertext, WatermarkBean.class);
				String pressText = watermark.getContent();
				String fontName = watermark.getFontName();
            	int fontStyle = watermark.getBold();
            	int color = watermark.getColor();
            	int fontSize = watermark.getFontSize();
            	double alpha = watermark.getAlpha();
            	
            	int gradient = watermark.getGradient();
            	Integer degree = null;
            	// gradient 0, 1 and 2 map to 0, -45 and 45 degrees; any other value passes a null
            	// degree.
            	if(gradient==0){
            		degree = 0;
            	}
            	else if(gradient==1){
            		degree =  -45;
            	}
            	else if(gradient==2){
            		degree = 45;
            	}
            	
            	ImageUtil.pressText(keyFlag,pressText,url, fontName, fontStyle, color, fontSize, (float)alpha, degree, out);
			}
			else{
            	// The bundled default image is read fresh on each call from the classpath.
            	Image src_biao = ImageIO.read(getClass().getResource("/image/123.png"));
            	if(src_biao == null){
            		return new IsrpResult(IsrpConstant.FAIL,"默认水印图加载失败！", null);
            	}

            	ImageUtil.PressImgByDef(src_biao, url,out,null);
            }
			
			// Success is judged by whether the file exists at localPath, not by the watermark
			// calls' own results.
			File file = new File(localPath);
			if(file.exists())
				return new IsrpResult(IsrpConstant.SUCCESS,"图片添加水印成功，图片保存路径为:"+file.getAbsolutePath(), file);
			else{
				return new IsrpResult(IsrpConstant.FAIL,"系统异常！", null);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			log.error(e);
		}
		finally{
			try {
				if(out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				log.error(e);
			}
			try {
				if(in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
				log.error(e);
			}
		}
		
		return new IsrpResult(IsrpConstant.FAIL,"系统异常！", null);
	}
	
	@Override
	public String OCRClassRec(InitModel tokenModel, String batchModelCode,
			InputStream image) throws MPException {

		String templetList = "";
		try {
			templetList = ocr.getTemplateListByLegal(tokenModel.getPieceIp(),
					tokenModel.getPiecePort(), batchModelCode,
					tokenModel.getLeganNo());
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e);
		}
		// UUID text with its four dashes removed gives a 32-character request id; each OCR call
		// builds a new one.
		return ocr.imgClassRec(tokenModel.getOcrIp(), tokenModel.getOcrPort(),
				image, 0, UUID.randomUUID().toString().replace("-", ""),
				batchModelCode, templetList);
	}

	@Override
	public String OCRFileRec(InitModel tokenModel, String templetCode,
			String batchModelCode, InputStream image) throws MPException {
		return ocr.imgFieldRec(tokenModel.getOcrIp(), tokenModel.getOcrPort(),
				image, 0, templetCode, UUID.randomUUID().toString()
						.replace("-", ""), batchModelCode);
	}

	@Override
	public String OCRPiece(InitModel tokenModel, String batchModelCode,
			String templetCode, InputStream image, String txnType)
			throws MPException {
		String pieceModelCode = ocr.getPieceModelCode(tokenModel.getPieceIp(),
				tokenModel.getPiecePort(), batchModelCode, templetCode, txnType);
		// A blank piece model code stops the call with MPException, so no piece request is sent
		// without a model.
		if (StringUtil.isEmpty(pieceModelCode)) {
			throw new MPException("切片模式获取异常！");
		}

		return ocr.imgBase64Piece(tokenModel.getPieceIp(),
				tokenModel.getPiecePort(), image, 0, pieceModelCode, UUID
						.randomUUID().toString().replace("-", ""), mode,
				batchModelCode);
	}

	@Override
	public String QREncode(InitModel tokenModel, String content)
			throws MPException {
		return ocr.imgQREncode(tokenModel.getOcrIp(), tokenModel.getOcrPort(),
				content,
				UUID.randomUUID().toString().replace("-", ""));
	}

	@Override
	public String QRDecode(InitModel tokenModel, InputStream image)
			throws MPException {
		return ocr.imgQRDecode(tokenModel.getOcrIp(), tokenModel.getOcrPort(),
				image, 0,
				UUID.randomUUID().toString().replace("-", ""));
	}
	
	@Override
	public String imgImageCompress(InitModel tokenModel, InputStream image,
			String compressWidth, String compressHeight, String compressQuality)
			throws MPException {
		return ocr.imgImageCompress(tokenModel.getOcrIp(),
				tokenModel.getOcrPort(), image, 0, compressWidth,
				compressHeight, compressQuality, UUID.randomUUID().toString()
						.replace("-", ""));
	}

	@Override
	public String imgCheckQuality(InitModel tokenModel, InputStream image,
			String batchModelCode, String templetType) throws MPException {
		return ocr.imgCheckQuality(tokenModel.getOcrIp(),
				tokenModel.getOcrPort(), image, 0, templetType, batchModelCode,
				UUID.randomUUID().toString().replace("-", ""));
	}
	
	@Override
	public String imgCompare(InitModel tokenModel, InputStream image1,
			InputStream image2) throws MPException {
		return ocr.imageCompare(tokenModel.getOcrIp(),
				tokenModel.getOcrPort(), image1, 0, image2, 0);
	}

	@Override
	public String imgIDRec(InitModel tokenModel, InputStream idCardimage)
			throws MPException {
		return ocr.imgIDRec(tokenModel.getIdCardIp(),tokenModel.getIdCardPort(), idCardimage, 0, "-1", "100",
				UUID.randomUUID().toString().replace("-", ""));
	}

	@Override
	public String multiIDCardRec(InitModel tokenModel, InputStream idCardimage)
			throws MPException {
		return ocr.multiIDCardRec(tokenModel.getIdCardIp(), tokenModel.getIdCardPort(), 
				UUID.randomUUID().toString().replace("-", ""), "0", idCardimage, 0);
	}

	@Override
	public String checkRec(InitModel tokenModel, InputStream checkimage) throws MPException {
		return ocr.imgFieldRec(tokenModel.getOcrIp(),tokenModel.getOcrPort(), checkimage, 0, "cheque",
									UUID.randomUUID().toString().replace("-", ""), "");
	}
}
