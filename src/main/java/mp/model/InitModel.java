/*
 * Holds the settings a client receives at start-up: a session token and its lifetime, the team
 * address, operator and application identifiers, a watermark text, host and port pairs for the
 * OCR, piece-splitting and ID-card services, and a callback URL. It is a plain mutable bean: each
 * setter stores its argument unchecked and each getter returns it, so unset String fields read as
 * null and unset int fields as 0.
 */
package mp.model;

import java.io.Serializable;

/**
 * 初始化信息
 */
public class InitModel implements Serializable {

	/**
	 * Kept fixed so that instances serialized before a compatible change, such as adding a field,
	 * still deserialize, with the new field taking its default value.
	 */
	private static final long serialVersionUID = 5007140784699172120L;
	private String token; // token
	/**
	 * A bare count of minutes; nothing here records when the token was issued or computes an
	 * expiry, and an unset value reads as 0.
	 */
	private int tokenValidMin; // token有效分钟
	private String groupName; // 团队名称
	/**
	 * Host and port are both kept as text, so a port like "8080" is neither parsed nor
	 * range-checked here; whoever opens a connection must convert it.
	 */
	private String groupIP; // 团队ip
	private String groupPort; // 团队端口

	private String userName; // 用户名称
	private String organNo; // 机构编号
	private String leganNo; // 操作员编号
	private String appId; // 应用编号
	private String oprId; // 客户端编号

	private int smSize; // 类型大小
	private String digWaterContent; // 盲读水印
	/**
	 * Each service has its own host and port pair, stored the same way as the team address, and
	 * none falls back to another when left null.
	 */
	private String ocrIp; // ocr ip
	private String ocrPort; // ocr port

	private String pieceIp; // 拆件ip
	private String piecePort; // 拆件port

	private String idCardIp; //身份证识别ip
	private String idCardPort; //身份证识别port

	private String pieceNotifyUrl; // 回调通知

	public String getIdCardIp() {
		return idCardIp;
	}

	public void setIdCardIp(String idCardIp) {
		this.idCardIp = idCardIp;
	}

	public String getIdCardPort() {
		return idCardPort;
	}

	public void setIdCardPort(String idCardPort) {
		this.idCardPort = idCardPort;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrganNo() {
		return organNo;
	}

	public void setOrganNo(String organNo) {
		this.organNo = organNo;
	}

	public String getLeganNo() {
		return leganNo;
	}

	public void setLeganNo(String leganNo) {
		this.leganNo = leganNo;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getOprId() {
		return oprId;
	}

	public void setOprId(String oprId) {
		this.oprId = oprId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getTokenValidMin() {
		return tokenValidMin;
	}

	public void setTokenValidMin(int tokenValidMin) {
		this.tokenValidMin = tokenValidMin;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIP() {
		return groupIP;
	}

	public void setGroupIP(String groupIP) {
		this.groupIP = groupIP;
	}

	public String getGroupPort() {
		return groupPort;
	}

	public void setGroupPort(String groupPort) {
		this.groupPort = groupPort;
	}

	public int getSmSize() {
		return smSize;
	}

	public void setSmSize(int smSize) {
		this.smSize = smSize;
	}

	public String getDigWaterContent() {
		return digWaterContent;
	}

	public void setDigWaterContent(String digWaterContent) {
		this.digWaterContent = digWaterContent;
	}

	public String getPieceNotifyUrl() {
		return pieceNotifyUrl;
	}

	public void setPieceNotifyUrl(String pieceNotifyUrl) {
		this.pieceNotifyUrl = pieceNotifyUrl;
	}

	public String getOcrIp() {
		return ocrIp;
	}

	public void setOcrIp(String ocrIp) {
		this.ocrIp = ocrIp;
	}

	public String getOcrPort() {
		return ocrPort;
	}

	public void setOcrPort(String ocrPort) {
		this.ocrPort = ocrPort;
	}

	public String getPieceIp() {
		return pieceIp;
	}

	public void setPieceIp(String pieceIp) {
		this.pieceIp = pieceIp;
	}

	public String getPiecePort() {
		return piecePort;
	}

	public void setPiecePort(String piecePort) {
		this.piecePort = piecePort;
	}

	@Override
	public String toString() {
		// Joins the fields into one line, printing null fields as "null" and the token in full;
		// idCardIp and idCardPort are not included, so a new field appears here only if added by
		// hand.
		return "InitModel [token=" + token + ", tokenValidMin=" + tokenValidMin + ", groupName=" + groupName
				+ ", groupIP=" + groupIP + ", groupPort=" + groupPort + ", userName=" + userName + ", organNo="
				+ organNo + ", leganNo=" + leganNo + ", appId=" + appId + ", oprId=" + oprId + ", smSize=" + smSize
				+ ", digWaterContent=" + digWaterContent + ", ocrIp=" + ocrIp + ", ocrPort=" + ocrPort + ", pieceIp="
				+ pieceIp + ", piecePort=" + piecePort + ", pieceNotifyUrl=" + pieceNotifyUrl + "]";
	}

}
