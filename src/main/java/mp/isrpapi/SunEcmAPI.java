/*
 * Builds batch requests for a content management server and sends them over the socket client
 * created in the constructor. Each operation copies session fields from InitModel and transaction
 * fields from TxnElementModel into a ClientBatchBean, makes one client call with the stored group
 * name, and reads the text reply by testing it for a marker substring and splitting it on
 * "<<::>>". The two file-carrying operations group the given files by file model code into one
 * part per code, and pair each image with a generated thumbnail entry. Deleting needs a strict
 * order: checkOut (which first calls checkBatch), then the delete call, then checkIn with the
 * token from checkOut.
 */
package mp.isrpapi;

import com.sunyard.client.SunEcmClientApi;
import com.sunyard.client.bean.ClientBatchBean;
import com.sunyard.client.bean.ClientBatchFileBean;
import com.sunyard.client.bean.ClientBatchIndexBean;
import com.sunyard.client.bean.ClientFileBean;
import com.sunyard.client.impl.SunEcmClientSocketApiImpl;
import com.sunyard.util.OptionKey;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mp.constant.IsrpConstant;
import mp.model.FileElementModel;
import mp.model.InitModel;
import mp.model.IsrpResult;
import mp.model.TxnElementModel;
import mp.tools.ImageUtil;
import mp.tools.StringUtil;

import org.apache.log4j.Logger;

public class SunEcmAPI {
	
	/**
	 * Shared by all instances; failures and replies are logged here, while several paths also
	 * print stack traces.
	 */
	private static Logger logger = Logger.getLogger(SunEcmAPI.class);
	/**
	 * Created once in the constructor and used by every server call on this instance.
	 */
	private SunEcmClientApi clientApi ;
	/**
	 * Passed unchanged as the group argument of each server call except the template request.
	 */
	private String groupName ;
	
	/**
	 * Integer.parseInt throws NumberFormatException for a non-numeric port, and the constructor
	 * does not catch it, so construction fails in the caller.
	 */
	public SunEcmAPI(String ip, String socketPort, String groupName) {
		this.groupName = groupName;
		clientApi = new SunEcmClientSocketApiImpl(ip,Integer.parseInt(socketPort));
		if (clientApi == null) {
			logger.info("###构造管理平台失败！###");
		}
		logger.info("###构造管理平台API对象成功！###");
	}
	
	/**
	 * Uploads a new batch built from the transaction and its files. It returns SUCCESS with the
	 * batch id taken from the reply, or FAIL with a null data value and either the server reply or
	 * the error text.
	 */
	public IsrpResult UploadOCX(InitModel tokenModel, TxnElementModel txnModel,List<FileElementModel> fileModelList){
		
		try {
			//组装上传所有批次和文件数据			
			//包括批次基础属性和文件基础属性	
			ClientBatchBean clientBatchBean = new ClientBatchBean();
				
			clientBatchBean.setModelCode(txnModel.getBatchModelCode());//批次模型代码
			
			clientBatchBean.setBreakPoint(false);
				
			clientBatchBean.setOwnMD5(true);
			clientBatchBean.setToken_code(tokenModel.getToken());      //会话令牌	
			clientBatchBean.setAPP_ID(txnModel.getAppNo());//应用编号
			clientBatchBean.setCredit_union_code(tokenModel.getLeganNo()); //法人代码
			clientBatchBean.setOrganization_code(tokenModel.getOrganNo()); //机构代码
			clientBatchBean.setEmployee_number(tokenModel.getOprId());	   //客户端操作员编号
				
			ClientBatchIndexBean clientBatchIndexBean = new ClientBatchIndexBean();
			// BUSI_START_DATE is set in every request built in this class, so the transaction date
			// must be present for each operation.
			clientBatchIndexBean.addCustomMap("BUSI_START_DATE", txnModel.getCreateDate());
			clientBatchIndexBean.addCustomMap("BUSI_SERIAL_NO", txnModel.getTxnNo());	
			
			if(!StringUtil.isEmpty(txnModel.getTreeJson()))//树结构信息
				clientBatchIndexBean.addCustomMap("TREE_JSON", txnModel.getTreeJson());
			
			if(!StringUtil.isEmpty(txnModel.getPieceTxnNo()))//依赖的资料上传的原交易流水号
				clientBatchIndexBean.addCustomMap("ORG_SERIAL_NO", txnModel.getPieceTxnNo());
			
			if(!StringUtil.isEmpty(txnModel.getPieceBatchVersion()))//依赖的资料上传的原版本号
				clientBatchIndexBean.addCustomMap("ORG_BATCH_VERSION", txnModel.getPieceBatchVersion());
			
			if(!StringUtil.isEmpty(txnModel.getPieceCreateDate()))//依赖的资料上传的原交易日期
				clientBatchIndexBean.addCustomMap("ORG_CREATE_DATE", txnModel.getPieceCreateDate());
			
			if(!StringUtil.isEmpty(txnModel.getReferenceFile()))//引用文件不为空
				clientBatchIndexBean.addCustomMap("REFERENCE_FILE", txnModel.getReferenceFile());
			
			// The batch id is set only when the transaction supplies one; otherwise the content id
			// is left unset and the id used by callers is read from the reply.
			if(!StringUtil.isEmpty(txnModel.getBatchId())){
				clientBatchIndexBean.setContentID(txnModel.getBatchId());//批次号不为空
			}
				
			clientBatchBean.setIndex_Object(clientBatchIndexBean);
				
			//如果文件数据不为空
			if( fileModelList != null && fileModelList.size()>0 ){					
				//资料编号集合
				Set<String> fileModelCodeSet = new HashSet();
				for(FileElementModel fileModel : fileModelList){
					String fileModelcode = fileModel.getFileModelCode();
					fileModelCodeSet.add(fileModelcode);
				}
				for(String fileCode : fileModelCodeSet){
					ClientBatchFileBean clientBatchFileBean = new ClientBatchFileBean();
					clientBatchFileBean.setFilePartName(fileCode);
					// The whole list is scanned once per code, so the work grows with the number
					// of codes times the number of files.
					for(FileElementModel fileModel : fileModelList){
						if(fileModel.getFileModelCode().equals(fileCode)){
							String filePath = fileModel.getFilePath();//文件全路径名
							String fileFormat = fileModel.getFileType(); //文件格式
							String fileSaveName = fileModel.getFileSaveName();   //文件名
							BufferedInputStream fileStream = null;
							if(fileModel.getFileStream() != null){							
								fileStream =new BufferedInputStream(fileModel.getFileStream());
								// With a readlimit of Integer.MAX_VALUE, a later reset can return
								// to the start after any amount of reading. The buffer may grow to
								// hold every byte read since the mark.
								fileStream.mark(Integer.MAX_VALUE);//添加流标记，便于流复用							
							}
							
							String nodeSeq = fileModel.getNodeSeq();   //节点流水号
							String imageSeq = fileModel.getImageSeq(); //影像流水号							
							String operType = fileModel.getOpertype(); //操作类型
							String MD5 = fileModel.getMd5();           //md5码
							String noteStream = fileModel.getNoteStream();//文件批注
							String checkFile = fileModel.getCheckFile(); //校验文件
							String Attribute = fileModel.getBusiAttribute();//业务属性
							String orgFileNo = fileModel.getOrgFileNo();//原始文件编号
							String orgTemplateCode = fileModel.getOrgTemplateCode();//原始模板文件编号
							String pieceCode = fileModel.getPieceCode();//原始资料代码
							String pieceName = fileModel.getPieceName();//原始资料名称						
							String FieldCode = fileModel.getFieldCode();//字段代码
							String FieldName = fileModel.getFieldName();//字段名称
							Map<String, String> otherAttMap = fileModel.getFileOtherAttMap();//关于文件其他属性						
					        
							ClientFileBean fileBean = new ClientFileBean(); 
							//有文件路径时按文件路径上传，否则按文件流上传
							if(!StringUtil.isEmpty(filePath)){								
								// A path takes precedence over a supplied stream: the stream
								// wrapped above is replaced here and the file is read instead.
								// Only a stream opened from a path is ever closed by this method.
								fileStream =new BufferedInputStream(new FileInputStream(filePath));
								fileStream.mark(Integer.MAX_VALUE);//添加流标记，便于流复用
								fileBean.setFileName(filePath);//文件全路径名称
								fileBean.setISDOCFLOW(false);
							}else{
								// When the model has neither a path nor a stream, DOCFLOW is set
								// to null here.
								fileBean.setISDOCFLOW(true); //使用流上传
								fileBean.setDOCFLOW(fileStream); //文件层这里保持流的传入方式
								fileBean.setFileName(fileSaveName); //必须设置						
							}
								
							fileBean.setFileFormat(fileFormat);//必须设置
							
							//未指定文件名时，从文件路径中取文件名
							if(StringUtil.isEmpty(fileSaveName)){
								// Both slash styles are normalised to the platform separator
								// before the last one is found. For example, "C:\a\b.jpg" becomes
								// "C:/a/b.jpg" on a '/' platform, the index is 4 and the name is
								// "b.jpg". A path with no separator gives index -1, so the whole
								// path is used.
								int index = filePath.replace("\\", "/").replace("/", File.separator).lastIndexOf(File.separator);
								fileSaveName = filePath.replace("\\", "/").replace("/", File.separator).substring(index+1);
							}					 				
							fileBean.addOtherAtt("ORG_FILENAME", fileSaveName); //必须设置，原始文件名，用于恢复原始文件名
							
							// A UUID without hyphens is 32 hex characters, so the stored name is
							// those characters plus "." and the format. The thumbnail below reuses
							// the same characters with "_SM" added.
							String UUIDStr = UUID.randomUUID().toString().replace("-", "");
							fileBean.addOtherAtt("FILENAME", UUIDStr+"."+fileFormat); //必须设置，文档新名称							
							fileBean.addOtherAtt("UPLOADED","Y"); //是否已经上传，Y代表已经上传							
							if(nodeSeq!=null)
								fileBean.addOtherAtt("NODESEQ", nodeSeq);
							if(imageSeq!=null)
								fileBean.addOtherAtt("IMAGESEQ", imageSeq);
							if(operType!=null)
								fileBean.addOtherAtt("OPERTYPE", operType);//可选设置
							if(MD5!=null)
								fileBean.addOtherAtt("MD5", MD5);//可选设置
							if(noteStream!=null)
								fileBean.addOtherAtt("NOTESTREAM", noteStream);//可选设置
							if(checkFile!=null)
								fileBean.addOtherAtt("CHECKFILE", checkFile);//可选设置					
							if(Attribute!=null)
								fileBean.addOtherAtt("BUSIATTRIBUTE", Attribute);//可选设置					
							if(orgFileNo!=null)
								fileBean.addOtherAtt("ORG_FILE_NO", orgFileNo);//可选设置,原始文件编号
							if(orgTemplateCode!=null)
								fileBean.addOtherAtt("ORG_TEMPLATE_CODE", orgTemplateCode);//可选设置,原始模板编号
							if(pieceCode!=null)
								fileBean.addOtherAtt("PIECE_CODE", pieceCode);//可选设置,原始资料代码
							if(pieceName!=null)
								fileBean.addOtherAtt("PIECE_NAME", pieceName);//可选设置,原始资料名称						
							if(FieldCode!=null)
								fileBean.addOtherAtt("FIELD_CODE", FieldCode);//可选设置,字段代码
							if(FieldName!=null)
								fileBean.addOtherAtt("FIELD_NAME", FieldName);//可选设置,字段名称
							if(otherAttMap!=null){
								for(Map.Entry<String, String> entry : otherAttMap.entrySet()){
									fileBean.addOtherAtt(entry.getKey(), entry.getValue());//可选设置
								}							
							}
							// The image test inspects the stream contents. The text, audio and
							// video tests look only at the declared format, and anything unmatched
							// is marked "O".
							if(ImageUtil.isImage(fileStream)){
								//生成缩略图					
								InputStream smallStream = ImageUtil.getSmallImg(fileStream, tokenModel.getSmSize());
								if(smallStream == null){
									if(!StringUtil.isEmpty(filePath)) fileStream.close(); //按路径打开的文件流用毕关闭
									// A single failed thumbnail aborts the whole upload before
									// anything is sent to the server. Streams already opened from
									// paths for earlier files were closed when those files were
									// finished.
									return new IsrpResult(IsrpConstant.FAIL,"【上传异常】：生成缩略图失败！",null);
								}								
								//添加缩略图，原图与缩略图使用相同的SAVE_UID					
								String uidStr = UUID.randomUUID().toString();
								fileBean.setSAVE_UID(uidStr);
								fileBean.setISSMALL(false);
								fileBean.addOtherAtt("FILETYPE", "I"); //原始文件设置为影像文件					
								
								ClientFileBean smallFileBean = new ClientFileBean(); 
								//缩略图
								smallFileBean.setISSMALL(true);
								smallFileBean.setSAVE_UID(uidStr);
								smallFileBean.setISDOCFLOW(true);//缩略图作为流上传
								smallFileBean.setDOCFLOW(smallStream);
								smallFileBean.setFileName(UUIDStr+"_SM."+fileFormat); //必须设置，作为缩略图的文件名字						
								smallFileBean.setFileFormat(fileFormat);
								smallFileBean.addOtherAtt("FILENAME",UUIDStr+"_SM."+fileFormat);
								smallFileBean.addOtherAtt("FILETYPE", "I");//缩略图文件设置为影像文件
								smallFileBean.addOtherAtt("UPLOADED","Y");
								// The thumbnail is added to the part before the original file,
								// which is added after its stream is closed.
								clientBatchFileBean.addFile(smallFileBean);
							}else if(ImageUtil.isText(fileFormat)){
								fileBean.addOtherAtt("FILETYPE", "T");//原始文件设置为text文件
							}else if(ImageUtil.isAudio(fileFormat)){
								fileBean.addOtherAtt("FILETYPE", "M");//原始文件设置音频文件
							}else if(ImageUtil.isVideo(fileFormat)){
								fileBean.addOtherAtt("FILETYPE", "V");//原始文件设置为视频文件
							}else{
								fileBean.addOtherAtt("FILETYPE", "O");//原始文件设置为其他文件	
							}
							
							// The close happens after the image check and thumbnail generation
							// because both read from this stream.
							if(!StringUtil.isEmpty(filePath)) fileStream.close(); //按路径打开的文件流用毕关闭
							clientBatchFileBean.addFile(fileBean);
						}					
					}
					// Each part is attached even if its inner loop added no files.
					clientBatchBean.addDocument_Object(clientBatchFileBean);
				}				
			}
			// The reply counts as success when it contains "SUCCESS" anywhere.
			String resultMsg = clientApi.upload(clientBatchBean, groupName);
			if (!StringUtil.isEmpty(resultMsg)&&resultMsg.contains("SUCCESS")) {
				logger.info("#######上传返回的信息["+resultMsg+"]#######");
				// The reply is split into "<<::>>"-separated fields and the second one is taken as
				// the batch id. For example "SUCCESS<<::>>X" yields "X". A success reply with only
				// one field throws ArrayIndexOutOfBoundsException, which the catch below turns
				// into FAIL.
				String[] result = resultMsg.split("<<::>>");
				String contentId = result[1];
				return new IsrpResult(IsrpConstant.SUCCESS,"上传成功！",contentId);
			}else{
				return new IsrpResult(IsrpConstant.FAIL,resultMsg,null);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
			
			// Any exception here becomes a FAIL result carrying the exception text. That includes
			// a missing file, an unreadable stream or a reply that cannot be parsed.
			return new IsrpResult(IsrpConstant.FAIL,"【上传异常】:"+e,null);
		}
	}
	
	/**
	 * This returns the check-out token used later by checkIn. It returns "" when the batch does
	 * not exist, when the reply lacks "SUCCESS", and when an exception occurs.
	 */
	public String checkOut(InitModel tokenModel, TxnElementModel txnModel) {
		String checkToken = "";
		// 检出——检入属于对已经存在批次的操作，如果没有批次则直接返回
		if (!checkBatch(tokenModel, txnModel)) {
			return "";
		}

		ClientBatchBean clientBatchBean = new ClientBatchBean();

		clientBatchBean.setToken_code(tokenModel.getToken()); // 会话令牌
		clientBatchBean.setAPP_ID(txnModel.getAppNo());// 应用编号
		// 批次模型代码
		clientBatchBean.setModelCode(txnModel.getBatchModelCode());
		// The check-out request carries only the token, app number, model code, date and batch id,
		// without the legal entity or operator fields used elsewhere.
		clientBatchBean.getIndex_Object().addCustomMap(
				"BUSI_START_DATE", txnModel.getCreateDate());
		clientBatchBean.getIndex_Object()
				.setContentID(txnModel.getBatchId());

		try {
			checkToken = clientApi.checkOut(clientBatchBean,
					groupName);
			// On success the raw reply is replaced by its second "<<::>>" field, which callers
			// pass to checkIn.
			if (!StringUtil.isEmpty(checkToken)&&checkToken.contains("SUCCESS")) {
				String[] result = checkToken.split("<<::>>");
				checkToken = result[1]; //检出令牌，检入时使用
				return checkToken;
				
			} else {
					logger.info("#######检出返回的信息["+checkToken+"]#######");		
					checkToken = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return checkToken;
	}
	
	/**
	 * 判断批次是否存在
	 * */
	public boolean checkBatch(InitModel tokenModel,TxnElementModel txnModel) {
		ClientBatchBean batchBean = new ClientBatchBean();

		batchBean.setToken_code(tokenModel.getToken()); // 会话令牌
		batchBean.setAPP_ID(txnModel.getAppNo());// 应用编号
		batchBean.setCredit_union_code(tokenModel.getLeganNo()); // 法人代码

		batchBean.setModelCode(txnModel.getBatchModelCode()); // 批次模型代码
		String version = txnModel.getBatchVersion();
		// A null or empty version is sent as "0".
		if("".equals(version) || version == null){
			version = "0";
		}
		batchBean.getIndex_Object().setVersion(version);
		
		batchBean.getIndex_Object()
		.setContentID(txnModel.getBatchId());  //批次号
		
		batchBean.getIndex_Object().addCustomMap(
				"BUSI_START_DATE", txnModel.getCreateDate());
		if (batchBean != null) {
			try {
				String resultMsg = clientApi.queryBatch(batchBean,
						groupName);
		
				if (!StringUtil.isEmpty(resultMsg)&&resultMsg.contains("CONTENT_ID")) {

					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 检入
	 */
	public boolean checkIn(InitModel tokenModel, TxnElementModel txnModel, String checkToken) {

		ClientBatchBean clientBatchBean = new ClientBatchBean();

		clientBatchBean.setToken_code(tokenModel.getToken()); // 会话令牌
		clientBatchBean.setAPP_ID(txnModel.getAppNo());// 应用编号
		// 批次模型代码
		clientBatchBean.setModelCode(txnModel.getBatchModelCode());
		
		clientBatchBean.getIndex_Object().addCustomMap(
				"BUSI_START_DATE", txnModel.getCreateDate());												
		clientBatchBean.getIndex_Object().setContentID(txnModel.getBatchId());
		
		// An empty or null token returns false before the server is contacted. delete relies on
		// this when check-out failed.
		if(StringUtil.isEmpty(checkToken)){
			return false;
		}else{
			clientBatchBean.setCheckToken(checkToken);
		}
		
		try {
			String resultMsg = clientApi.checkIn(clientBatchBean, groupName);
			if (!StringUtil.isEmpty(resultMsg)&&resultMsg.contains("SUCCESS")) {
				return true;
			}else{
				// A rejected check-in is logged only at debug level, and the method then returns
				// false.
				logger.debug("#######检入返回的信息["+resultMsg+"]#######");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 删除批次
	 * */
	public IsrpResult delete(InitModel tokenModel, TxnElementModel txnModel) {
		// "-1" is the version returned on every failure path of this method.
		String newVersion = "-1";
		String checkToken = "";
		try{
			checkToken = this.checkOut(tokenModel, txnModel);
			if(StringUtil.isEmpty(checkToken)){
				// When check-out fails, the finally block still runs, but with an empty token
				// checkIn returns at once.
				return new IsrpResult(IsrpConstant.FAIL,"【删除异常】:批次检出失败！",newVersion);
			}else{			
				ClientBatchBean clientBatchBean = new ClientBatchBean();
				clientBatchBean.setModelCode(txnModel.getBatchModelCode()); // 模型编号
				clientBatchBean.setToken_code(tokenModel.getToken()); // 会话令牌
				clientBatchBean.setAPP_ID(txnModel.getAppNo());// 应用编号
				clientBatchBean.setCredit_union_code(tokenModel.getLeganNo()); // 法人代码
				clientBatchBean.setEmployee_number(tokenModel.getOprId()); // 客户端操作员
				
				clientBatchBean.getIndex_Object().setContentID(txnModel.getBatchId());// 需要删除的批次号
				clientBatchBean.getIndex_Object().setVersion(txnModel.getBatchVersion());// 需要删除的批次版本号
				clientBatchBean.getIndex_Object().addCustomMap("BUSI_START_DATE", txnModel.getCreateDate());												
				clientBatchBean.setCheckToken(checkToken); //设置批次令牌
				
				String resultMsg = clientApi.delete(clientBatchBean, groupName);//删除批信息					
				logger.info("#######删除批次返回的信息["+resultMsg+"]#######");
				
				if (!StringUtil.isEmpty(resultMsg) && resultMsg.contains("SUCCESS")) {
					// On success the third "<<::>>" field is read as the new version. For example
					// "SUCCESS<<::>>a<<::>>b" gives "b"; a reply with fewer fields throws and ends
					// in the generic failure result below.
					newVersion = resultMsg.split("<<::>>")[2];
					return new IsrpResult(IsrpConstant.SUCCESS, "批次删除成功！",newVersion);
				}else{
					return new IsrpResult(IsrpConstant.FAIL,resultMsg, newVersion);
				}			
			}
		
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		} finally {
			// This runs after every return above and after a caught exception. Its boolean result
			// is ignored, so a failed check-in does not change the outcome.
			this.checkIn(tokenModel, txnModel, checkToken);
		}

		// Reached only when an exception was caught inside the try block.
		return new IsrpResult(IsrpConstant.FAIL,"系统异常！", newVersion);
	}
	
	/**
	 * Fetches a template as text. It returns null on an empty reply, on a reply without "0001", or
	 * on any exception.
	 */
	public String getTemplateXml(String modelCode, String FileModelCode) {

		// The server receives the batch model code first and the file model code second.
		String[] modeCodes = new String[] { modelCode, FileModelCode };
		try {
			String resultMsg = clientApi.getModelTemplate_Client(modeCodes);
			logger.debug("#######客户端获取内容模型模版返回的信息["+resultMsg+"]#######");
			if(StringUtil.isEmpty(resultMsg)||!resultMsg.contains("0001")){
				return null;
			}
			// The template text is the second "<<::>>" field of the reply; everything after a
			// third separator is dropped.
			String xmlstr = resultMsg.split("<<::>>")[1];		
			return xmlstr;
		} catch (Exception e) {
			logger.error(e);
			return null;
		}	
	}
	
	/**
	 * Applies per-file changes to an existing batch version, selecting the action for each file by
	 * its operation type. It returns SUCCESS with the new version from the reply, or FAIL with
	 * "-1".
	 */
	public IsrpResult update(InitModel tokenModel, TxnElementModel txnModel,List<FileElementModel> fileModelList) {
		
		String newVersion = "-1";	
		
		try {
			ClientBatchBean clientBatchBean = new ClientBatchBean();

			clientBatchBean.setModelCode(txnModel.getBatchModelCode());// 模型编号
			clientBatchBean.setOwnMD5(true);

			clientBatchBean.setToken_code(tokenModel.getToken()); // 会话令牌
			clientBatchBean.setAPP_ID(txnModel.getAppNo());// 应用编号
			clientBatchBean.setCredit_union_code(tokenModel.getLeganNo()); // 法人代码
			clientBatchBean.setEmployee_number(tokenModel.getOprId());
			clientBatchBean.getIndex_Object().setContentID(txnModel.getBatchId());// 需要修改的批次号
			// The version is sent as given, unlike checkBatch, which replaces a missing version
			// with "0".
			clientBatchBean.getIndex_Object().setVersion(txnModel.getBatchVersion());// 需要修改的批次版本号
			clientBatchBean.getIndex_Object().addCustomMap(
					"BUSI_START_DATE", txnModel.getCreateDate());															
					
			if (!StringUtil.isEmpty(txnModel.getTreeJson()))
				clientBatchBean.getIndex_Object().addCustomMap(
						"TREE_JSON",
						txnModel.getTreeJson());

			if(!StringUtil.isEmpty(txnModel.getReferenceFile()))//引用文件不为空
				clientBatchBean.getIndex_Object().addCustomMap("REFERENCE_FILE", txnModel.getReferenceFile());

			if( fileModelList != null && fileModelList.size()>0 ){
				// Files are grouped by model code exactly as in UploadOCX, with one part per
				// distinct code.
				Set<String> fileModelCodeSet = new HashSet<String>();
				if( fileModelList != null && fileModelList.size()>0 ){
					for(FileElementModel fileModel : fileModelList){
						String fileModelcode = fileModel.getFileModelCode();
						fileModelCodeSet.add(fileModelcode);
					}	
				}
				
				for(String fileCode : fileModelCodeSet){
					ClientBatchFileBean batchFileBean = new ClientBatchFileBean();
					batchFileBean.setFilePartName(fileCode);
					for(FileElementModel fileModel : fileModelList){
						if(fileModel.getFileModelCode().equals(fileCode)){
							String filePath = fileModel.getFilePath();//文件全路径名
							String fileFormat = fileModel.getFileType();
							String fileSaveName = fileModel.getFileSaveName();
							// The image id is used as the server file number for replace, delete
							// and modify.
							String fileNo = fileModel.getImageId();  //资料文件编号
							
							BufferedInputStream fileStream = null;
							if(fileModel.getFileStream() != null){							
								fileStream =new BufferedInputStream(fileModel.getFileStream());
								fileStream.mark(Integer.MAX_VALUE);//添加流标记，便于流复用							
							}
							
							String nodeSeq = fileModel.getNodeSeq();
							String imageSeq = fileModel.getImageSeq();
							String operType = fileModel.getOpertype();//操作类型
							String MD5 = fileModel.getMd5();
							String noteStream = fileModel.getNoteStream();//文件批注
							String checkFile = fileModel.getCheckFile();
							String Attribute = fileModel.getBusiAttribute();
							
							Map<String, String> otherAttMap = fileModel.getFileOtherAttMap();
																											
							// Only the four operation types below are handled. A file whose type
							// matches none of them is skipped, but its part is still attached.
							if (OptionKey.U_ADD.equals(operType)) {
								ClientFileBean fileBean = new ClientFileBean();
								
								//对于添加新文件，不需要原始文件编号
								if(!StringUtil.isEmpty(filePath)){
									fileStream =new BufferedInputStream(new FileInputStream(filePath));
									fileStream.mark(Integer.MAX_VALUE);
									fileBean.setFileName(filePath);//文件全路径名称
									fileBean.setISDOCFLOW(false);
								}else{
									fileBean.setISDOCFLOW(true);
									fileBean.setDOCFLOW(fileStream);
									fileBean.setFileName(fileSaveName); //必须设置						
								}
								
								// Unlike UploadOCX, the operation type is set on the bean rather
								// than added as an OPERTYPE attribute. The piece and field
								// attributes are not sent.
								fileBean.setOptionType(operType);
								fileBean.setFileFormat(fileFormat);
								if(StringUtil.isEmpty(fileSaveName)){
									int index = filePath.replace("\\", "/").replace("/", File.separator).lastIndexOf(File.separator);
									fileSaveName = filePath.replace("\\", "/").replace("/", File.separator).substring(index+1);
								}					 				
								fileBean.addOtherAtt("ORG_FILENAME", fileSaveName); //原始文件名
								String UUIDStr = UUID.randomUUID().toString().replace("-", "");
								fileBean.addOtherAtt("FILENAME", UUIDStr+"."+fileFormat); //文档新名称
								fileBean.addOtherAtt("UPLOADED","Y"); //是否已经上传，Y代表已经上传																
								if(nodeSeq!=null)
									fileBean.addOtherAtt("NODESEQ", nodeSeq);
								if(imageSeq!=null)
									fileBean.addOtherAtt("IMAGESEQ", imageSeq);
								if(MD5!=null)
									fileBean.addOtherAtt("MD5", MD5);
								if(noteStream!=null)
									fileBean.addOtherAtt("NOTESTREAM", noteStream);
								if(checkFile!=null)
									fileBean.addOtherAtt("CHECKFILE", checkFile);					
								if(Attribute!=null)
									fileBean.addOtherAtt("BUSIATTRIBUTE", Attribute);					
																
								if(otherAttMap!=null){
									for(Map.Entry<String, String> entry : otherAttMap.entrySet()){
										fileBean.addOtherAtt(entry.getKey(), entry.getValue());//可选设置
									}							
								}
																					
								if(ImageUtil.isImage(fileStream)){
									//生成缩略图					
									InputStream smallStream = ImageUtil.getSmallImg(fileStream, tokenModel.getSmSize());
									if(smallStream == null){
										if(!StringUtil.isEmpty(filePath)) fileStream.close(); //按路径打开的文件流用毕关闭
										// A failed thumbnail aborts the entire update before the
										// server call, returning "-1" as the version.
										return new IsrpResult(IsrpConstant.FAIL,"【U_ADD异常】：生成缩略图失败！","-1");
									}							
									String uidStr = UUID.randomUUID().toString();
									fileBean.setSAVE_UID(uidStr);		
									fileBean.setISSMALL(false);
									fileBean.addOtherAtt("FILETYPE", "I"); //原始文件设置为影像文件							
									ClientFileBean smallFileBean = new ClientFileBean();
									smallFileBean.setISDOCFLOW(true);
									smallFileBean.setDOCFLOW(smallStream);
									smallFileBean.setFileName(UUIDStr+"_SM."+fileFormat); //必须设置，作为缩略图的文件名字						
									smallFileBean.setFileFormat(fileFormat);
									// The thumbnail carries the same operation type so it is added
									// together with its original.
									smallFileBean.setOptionType(operType);//操作类型							
									smallFileBean.setISSMALL(true);
									smallFileBean.setSAVE_UID(uidStr);
									smallFileBean.addOtherAtt("FILENAME",UUIDStr+"_SM."+fileFormat);
									smallFileBean.addOtherAtt("FILETYPE", "I");//缩略图文件设置为影像文件
									smallFileBean.addOtherAtt("UPLOADED","Y");
									batchFileBean.addFile(smallFileBean);
								}else if(ImageUtil.isText(fileFormat)){
									fileBean.addOtherAtt("FILETYPE", "T");//原始文件设置为text文件
								}else if(ImageUtil.isAudio(fileFormat)){
									fileBean.addOtherAtt("FILETYPE", "M");//原始文件设置音频文件
								}else if(ImageUtil.isVideo(fileFormat)){
									fileBean.addOtherAtt("FILETYPE", "V");//原始文件设置为视频文件
								}else{
									fileBean.addOtherAtt("FILETYPE", "O");//原始文件设置为其他文件	
								}																	
								if(!StringUtil.isEmpty(filePath)) fileStream.close(); //按路径打开的文件流用毕关闭
								batchFileBean.addFile(fileBean);
							} else if (OptionKey.U_REPLACE.equals(operType)) {
								ClientFileBean fileBean = new ClientFileBean();								 
								if(!StringUtil.isEmpty(filePath)){
									fileStream =new BufferedInputStream(new FileInputStream(filePath));
									fileStream.mark(Integer.MAX_VALUE);
									fileBean.setFileName(filePath);//文件全路径名称
									fileBean.setISDOCFLOW(false);
								}else{
									fileBean.setISDOCFLOW(true);								
									fileBean.setDOCFLOW(fileStream);
									fileBean.setFileName(fileSaveName); //必须设置						
								}
								
								fileBean.setOptionType(operType);
								// The replacement targets an existing file by its number. The
								// thumbnail below carries the same number.
								fileBean.setFileNO(fileNo);//被替换文件的编号
								fileBean.setFileFormat(fileFormat);
								if(StringUtil.isEmpty(fileSaveName)){
									int index = filePath.replace("\\", "/").replace("/", File.separator).lastIndexOf(File.separator);
									fileSaveName = filePath.replace("\\", "/").replace("/", File.separator).substring(index+1);
								}					 				
								fileBean.addOtherAtt("ORG_FILENAME", fileSaveName); //原始文件名
								String UUIDStr = UUID.randomUUID().toString().replace("-", "");
								fileBean.addOtherAtt("FILENAME", UUIDStr+"."+fileFormat); //文档新名称
								// FILETYPE is first added empty and then added again below with
								// the detected type code. Unlike an added file, no UPLOADED
								// attribute is set.
								fileBean.addOtherAtt("FILETYPE", "");
								if(nodeSeq!=null)
									fileBean.addOtherAtt("NODESEQ", nodeSeq);
								if(imageSeq!=null)
									fileBean.addOtherAtt("IMAGESEQ", imageSeq);
								if(MD5!=null)
									fileBean.addOtherAtt("MD5", MD5);
								if(noteStream!=null)
									fileBean.addOtherAtt("NOTESTREAM", noteStream);
								if(checkFile!=null)
									fileBean.addOtherAtt("CHECKFILE", checkFile);					
								if(Attribute!=null)
									fileBean.addOtherAtt("BUSIATTRIBUTE", Attribute);								
																
								if(otherAttMap!=null){
									for(Map.Entry<String, String> entry : otherAttMap.entrySet()){
										fileBean.addOtherAtt(entry.getKey(), entry.getValue());//可选设置
									}							
								}
																								
								if(ImageUtil.isImage(fileStream)){
									//生成缩略图					
									InputStream smallStream = ImageUtil.getSmallImg(fileStream, tokenModel.getSmSize());
									if(smallStream == null){
										if(!StringUtil.isEmpty(filePath)) fileStream.close(); //按路径打开的文件流用毕关闭
										return new IsrpResult(IsrpConstant.FAIL,"【U_REPLACE异常】：生成缩略图失败！",newVersion);
									}							
									String uidStr = UUID.randomUUID().toString();
									fileBean.setSAVE_UID(uidStr);
									fileBean.setISSMALL(false);
									fileBean.addOtherAtt("FILETYPE", "I"); //原始文件设置为影像文件								
									ClientFileBean smallFileBean = new ClientFileBean();
									smallFileBean.setOptionType(operType);
									smallFileBean.setFileNO(fileNo);
									smallFileBean.setISDOCFLOW(true); //缩略图作为流上传
									smallFileBean.setDOCFLOW(smallStream);
									smallFileBean.setFileName(UUIDStr+"_SM."+fileFormat); //必须设置，作为缩略图的文件名字						
									smallFileBean.setFileFormat(fileFormat);
									smallFileBean.addOtherAtt("FILENAME",UUIDStr+"_SM."+fileFormat);
									smallFileBean.addOtherAtt("FILETYPE", "I");//缩略图文件设置为影像文件
									smallFileBean.setISSMALL(true);
									smallFileBean.setSAVE_UID(uidStr);							
									batchFileBean.addFile(smallFileBean);
								}else if(ImageUtil.isText(fileFormat)){
									fileBean.addOtherAtt("FILETYPE", "T");//原始文件设置为text文件
								}else if(ImageUtil.isAudio(fileFormat)){
									fileBean.addOtherAtt("FILETYPE", "M");//原始文件设置音频文件
								}else if(ImageUtil.isVideo(fileFormat)){
									fileBean.addOtherAtt("FILETYPE", "V");//原始文件设置为视频文件
								}else{
									fileBean.addOtherAtt("FILETYPE", "O");//原始文件设置为其他文件	
								}																		
								if(!StringUtil.isEmpty(filePath)) fileStream.close(); //按路径打开的文件流用毕关闭
								batchFileBean.addFile(fileBean);
							}else if(OptionKey.U_DEL.equals(operType)) {								
								ClientFileBean fileBean = new ClientFileBean();
								fileBean.setOptionType(operType);
								fileBean.setFileNO(fileNo);
								batchFileBean.addFile(fileBean);															
							}else if(OptionKey.U_MODIFY.equals(operType)) {
								ClientFileBean fileBean = new ClientFileBean();
								fileBean.setOptionType(operType);	
								if(!StringUtil.isEmpty(fileNo)){
									fileBean.setFileNO(fileNo);//要修改的文件编号
								}
								if(nodeSeq!=null)
									fileBean.addOtherAtt("NODESEQ", nodeSeq);
								if(imageSeq!=null)
									fileBean.addOtherAtt("IMAGESEQ", imageSeq);
								if(MD5!=null)
									fileBean.addOtherAtt("MD5", MD5);
								if(noteStream!=null)
									fileBean.addOtherAtt("NOTESTREAM", noteStream);
								if(checkFile!=null)
									fileBean.addOtherAtt("CHECKFILE", checkFile);					
								if(Attribute!=null)
									fileBean.addOtherAtt("BUSIATTRIBUTE", Attribute);
								if(otherAttMap!=null){
									for(Map.Entry<String, String> entry : otherAttMap.entrySet()){
										fileBean.addOtherAtt(entry.getKey(), entry.getValue());//可选设置
									}							
								}
								
								batchFileBean.addFile(fileBean);
							}											
						}
					}
					clientBatchBean.addDocument_Object(batchFileBean);
				}			
			}
			
			// A successful reply carries the new version as its second "<<::>>" field. For example
			// "SUCCESS<<::>>3" yields "3".
			String resultMsg = clientApi.update(clientBatchBean, groupName,true);
			if (!StringUtil.isEmpty(resultMsg)&&resultMsg.contains("SUCCESS")) {
				newVersion = resultMsg.split("<<::>>")[1];
				return new IsrpResult(IsrpConstant.SUCCESS, "批次更新成功！",newVersion);
			}
			// A reply without "SUCCESS", or an empty one, is returned as the failure message with
			// version "-1".
			return new IsrpResult(IsrpConstant.FAIL,resultMsg, newVersion);
		} catch (Exception e) {					
			logger.error(e);
			e.printStackTrace();	
			// Exceptions, including a missing file or a reply that cannot be parsed, return FAIL
			// with "-1".
			return new IsrpResult(IsrpConstant.FAIL,"系统异常:"+e, newVersion);
		}		
	}
}
