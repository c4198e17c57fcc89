/*
 * Mutable, serialisable description of one document in a batch. Callers fill it for create and
 * update, and filterQueryBatch returns it with fields such as imageId and urlPath that the tests
 * read back. Setters store values as given, with no checks or copies, so the map passed to
 * setFileOtherAttMap stays shared with the caller.
 */
package mp.model;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * 文档要素
 */
public class FileElementModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Also works as a query filter: a filter holding only "CONTRACT" returns just that model's
	 * documents.
	 */
	private String fileModelCode; // 文档模型代码
	/**
	 * In the example and tests, an element is uploaded either by this path or by fileStream
	 * together with fileSaveName.
	 */
	private String filePath; // 文件全路径名
	private String fileType; // 文件格式
	/**
	 * The tests read this back unchanged from a query: the stream upload named "contract.png" is
	 * listed under that name.
	 */
	private String fileSaveName; // 原始文件名
	private String fileName; // 文档新名称
	/**
	 * The field is transient, so a serialised copy comes back with a null stream, and only the
	 * in-memory object can carry content to upload.
	 */
	private transient InputStream fileStream; // 文件流
	private String nodeSeq; // 节点流水号
	private String imageSeq; // 影像流水号
	/**
	 * Holds an update operation such as OptionKey.U_ADD, U_REPLACE, U_MODIFY or U_DEL; the tests
	 * expect any other name, like "U_MOVE", to make the update fail.
	 */
	private String opertype; // 操作类型
	private String md5; // md5码
	private String noteStream; // 文件批注
	private String checkFile; // 校验文件
	private String busiAttribute; // 业务属性
	private String orgFileNo; // 原始文件编号
	private String orgTemplateCode; // 原始模板文件编号
	private String pieceCode; // 原始资料代码
	private String pieceName; // 原始资料名称
	private String fieldCode; // 字段代码
	private String fieldName; // 字段名称
	private Map<String, String> fileOtherAttMap; // 文件其他属性
	/**
	 * Identifies an existing document for replace, modify and delete, and can serve alone as a
	 * query filter.
	 */
	private String imageId; // 资料文件编号
	/**
	 * The tests expect this download address to carry an expire query parameter, which is the form
	 * FileUtil.checkUrl reads.
	 */
	private String urlPath; // 文件下载地址

	public String getFileModelCode() {
		return fileModelCode;
	}

	public void setFileModelCode(String fileModelCode) {
		this.fileModelCode = fileModelCode;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileSaveName() {
		return fileSaveName;
	}

	public void setFileSaveName(String fileSaveName) {
		this.fileSaveName = fileSaveName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public InputStream getFileStream() {
		return fileStream;
	}

	public void setFileStream(InputStream fileStream) {
		this.fileStream = fileStream;
	}

	public String getNodeSeq() {
		return nodeSeq;
	}

	public void setNodeSeq(String nodeSeq) {
		this.nodeSeq = nodeSeq;
	}

	public String getImageSeq() {
		return imageSeq;
	}

	public void setImageSeq(String imageSeq) {
		this.imageSeq = imageSeq;
	}

	public String getOpertype() {
		return opertype;
	}

	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getNoteStream() {
		return noteStream;
	}

	public void setNoteStream(String noteStream) {
		this.noteStream = noteStream;
	}

	public String getCheckFile() {
		return checkFile;
	}

	public void setCheckFile(String checkFile) {
		this.checkFile = checkFile;
	}

	public String getBusiAttribute() {
		return busiAttribute;
	}

	public void setBusiAttribute(String busiAttribute) {
		this.busiAttribute = busiAttribute;
	}

	public String getOrgFileNo() {
		return orgFileNo;
	}

	public void setOrgFileNo(String orgFileNo) {
		this.orgFileNo = orgFileNo;
	}

	public String getOrgTemplateCode() {
		return orgTemplateCode;
	}

	public void setOrgTemplateCode(String orgTemplateCode) {
		this.orgTemplateCode = orgTemplateCode;
	}

	public String getPieceCode() {
		return pieceCode;
	}

	public void setPieceCode(String pieceCode) {
		this.pieceCode = pieceCode;
	}

	public String getPieceName() {
		return pieceName;
	}

	public void setPieceName(String pieceName) {
		this.pieceName = pieceName;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Map<String, String> getFileOtherAttMap() {
		return fileOtherAttMap;
	}

	public void setFileOtherAttMap(Map<String, String> fileOtherAttMap) {
		this.fileOtherAttMap = fileOtherAttMap;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}
}
