package mp.isrpapi;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import mp.constant.IsrpConstant;
import mp.constant.UrlConstant;
import mp.model.IsrpResult;
import mp.tools.LogFactoryUtil;
import mp.tools.StringUtil;

import org.apache.log4j.Logger;

/**
 * 内容：图像识别相关接口
 */
public class IsrpRecApi extends BaseApi{
	private static Logger logger = LogFactoryUtil.getLogger("IsrpApi");
	private BaseProcess baseProcess = new BaseProcess();
    
    /**
	 * 内容： 同步图像识别功能，输入一张要识别的图像，输出该图像的识别结果
	 * 参数：@param filePath 要识别的图像的路径
	 * 参数：@param ocrType 识别方式；O – 因子识别，其他 – 模板识别
	 * 参数：@param templateId 识别模板ID
	 * 参数：@param resp 返回信息
	 * 参数：@return
	 * 返回类型：String
	 */
	public String  synImageRec(String filePath, String ocrType , String templateId,StringBuffer resp){
		// The path must exist locally; otherwise an empty string is returned and nothing is sent.
		File file = new File(filePath);
		if(!file.exists()){
			logger.error("文件不存在！"+filePath);
			return "";
		}
		
		// OCR_TYPE_O selects factor recognition, and any other value, including an unknown one,
		// selects template recognition. A null ocrType throws here.
		if(ocrType.equals(IsrpConstant.OCR_TYPE_O)){
			ocrType = "Factor";
		}else{
			ocrType = "Template";
		}
		
		//组装URL地址
		String url = IsrpUtil.getOcrServerURL()+"/mpOcrRec/imgBillRec?"
				+"imgName="+encode(file.getName())
				+"&template="+encode(templateId)
				+"&recognizeType="+ocrType;
		//发送http请求
		String str = baseProcess.httpRec(url, filePath);
		//将识别结果追加到返回信息中
		resp.append(str);
		return resp.toString();
	}
	
	
	/**
	 * 内容：根据交易ID获取该交易的识别结果
	 * 参数：@param bussinessId
	 * 参数：@param resp
	 * 返回类型：Map
	 */
	public Map<String, String> asyGetRecResult(String bussinessId,StringBuffer resp){
		// An empty id is rejected before any request is made, with the reason written to resp.
		if(StringUtil.isEmpty(bussinessId)){
			resp.append("交易ID不能为空！");
			return null;
		}
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("bussinessId", bussinessId);
		
		String urlStr = IsrpUtil.getIsrpURL() + UrlConstant.URL_REC_VALUE;
		StringBuffer respt = new StringBuffer();
		//模拟发送post请求
		Boolean result = baseProcess.httpSend(urlStr, textMap, respt);
		//将返回结果序列化
		if(result){
			IsrpResult isrpResult = JSON.parseObject(respt.toString(), IsrpResult.class);
			if(isrpResult == null){
				resp.append("服务器端返回内容为空！");
				return null;
			}
			// A null reasonId would throw here. A success with no object still returns null, so
			// null alone does not mean failure.
			if(isrpResult.getReasonId().equals(IsrpConstant.SUCCESS)){
				resp.append("交易识别结果获取成功！");
				if(isrpResult.getObj()!=null){
					@SuppressWarnings("unchecked")
					Map<String,String> map = (Map<String,String>)isrpResult.getObj();
					return map;
				}
				return null;
			}else{
				resp.append(isrpResult.getMsg());
				return null;
			}
		}else{
			resp.append("连接异常。"+respt.toString());
			return null;
		}
		
	}
	
	/**
	 * 内容：根据图像id，下载图像，然后进行识别
	 * 参数：@param imageId 图像id
	 * 参数：@param ocrType 识别方式；O – 因子识别，其他 – 模板识别
	 * 参数：@param templateId 识别模板ID
	 * 参数：@param resp 返回信息
	 * 参数：@return
	 * 返回类型：string 识别结果
	 */
	public String  imageRecById(String imageId,String ocrType, String templateId,StringBuffer resp){
		
		// As in synImageRec, anything other than OCR_TYPE_O falls back to template recognition.
		if(ocrType.equals(IsrpConstant.OCR_TYPE_O)){
			ocrType = "Factor";
		}else{
			ocrType = "Template";
		}
		
		// Downloads the original image (imageDisType O) from ISRP, then posts it to the OCR server
		// URL in one call.
		String urlParam = IsrpUtil.getIsrpURL() + UrlConstant.URL_FILE + "?imageId="+ imageId
				+"&imageDisType="+ "O"
				+"&userId="+IsrpUtil.getUserId();
		
		String recUrl = IsrpUtil.getOcrServerURL() + "/mpOcrRec/imgBillRec?"
				+"template="+ encode(templateId)
				+"&recognizeType="+ ocrType;
		
		String rec = baseProcess.httpRec(urlParam, recUrl, resp);
		return rec;
	};
	
	// 查询参数按UTF-8编码，null仍作"null"发送
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * 内容：生成条形码 编码
	 * 参数：@param Str
	 * 参数：@param resp
	 * 参数：@return
	 * 返回类型：int
	 */
	public int encoderInfo( String Str, StringBuffer resp) {
		
		// Puts the Base64 PNG of a CODE_128 barcode of Str into resp and returns 0; on empty or
		// unencodable input the reason goes into resp and -1 is returned.
		if(StringUtil.isEmpty(Str)){
			resp.append("条码内容不能为空！");
			return -1;
		}
		try {
			BufferedImage image = MatrixToImageWriter.toBufferedImage(
					new MultiFormatWriter().encode(Str, BarcodeFormat.CODE_128, 300, 80));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(image, "png", bos);
			resp.append(Base64.getEncoder().encodeToString(bos.toByteArray()));
		} catch (Exception e) {
			logger.error(e);
			resp.append("条码生成失败：" + e);
			return -1;
		}
		return 0;
	}
	
	// 条码 识别
	public int decoderToInfo( String Str, StringBuffer resp) {

		// Takes a Base64 barcode image, puts the decoded text into resp and returns 0; on empty or
		// unreadable input the reason goes into resp and -1 is returned.
		if(StringUtil.isEmpty(Str)){
			resp.append("条码图像不能为空！");
			return -1;
		}
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(Str)));
			if(image == null){
				resp.append("条码图像无法读取！");
				return -1;
			}
			resp.append(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new BufferedImageLuminanceSource(image)))).getText());
		} catch (Exception e) {
			logger.error(e);
			resp.append("条码识别失败：" + e);
			return -1;
		}
		return 0;
	}
    
    
}
