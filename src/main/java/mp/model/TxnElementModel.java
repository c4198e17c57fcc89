/*
 * Carries the elements of one transaction for batch processing: workflow id, batch number and
 * version, team, dates, transaction and customer identifiers, an operation type, a rule tree as
 * JSON text and a group of piece-related fields. Like the init model it is a mutable Serializable
 * bean whose setters assign without checks, and every field is a String, so codes, dates and
 * versions all stay as text. It overrides no toString, equals or hashCode, so instances compare by
 * identity and print in the default Object form.
 */
package mp.model;

import java.io.Serializable;

/**
 * 交易要素
 */
public class TxnElementModel implements Serializable {
	/**
	 * A fixed value, so streams written before a field is added still deserialize, with the new
	 * field left null.
	 */
	private static final long serialVersionUID = 4098402576665925283L;
	private String processId; // 流程id
	private String batchId; // 批次号.一个流水工单多个交易(实名客户) 或 一个流水工单一个交易
	/**
	 * Stored as text, so incrementing it means parsing first, and comparing versions as strings
	 * would put "10" before "9".
	 */
	private String batchVersion; // 批次版本.同一批次拆件多次,版本递增
	private String groupId; // 团队WMS01、OTH02、OTH03
	private String createDate; // 日期
	private String appNo; // 申请号,非实名客户生成业务申请号
	private String workDate; // 批次日.批次首次分批日期
	private String txnNo; // 交易码.工单系统交易代码
	private String orgCode; // 机构代码
	private String corpId; // 法人代码
	/**
	 * No setter restricts this or txnType to the listed codes; any string, including null, is kept
	 * as given.
	 */
	private String opertype; // 操作类型.1:生成批次、2:追加单证
	private String txnName; // 交易名称
	private String custNo; // 客户号
	private String custName; // 客户姓名
	private String odsIdType; // 证件类型
	private String odsIdNo; // 证件号
	private String txnType; // 交易类型.1:单交易批次; 2:多交易批次
	/**
	 * Raw JSON text that this class never parses, so malformed content is only detected where it
	 * is read.
	 */
	private String treeJson; // 规则树和依赖关系
	private String batchModelCode;// --批次模板编码
	/**
	 * The piece fields are independent of createDate, batchVersion and txnNo; no setter copies one
	 * into the other, so each set must be filled separately.
	 */
	private String pieceCreateDate; // 批次日期
	private String pieceBatchVersion; // 批次版本
	private String pieceTxnNo; // 業務編号
	private String referenceFile;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getBatchVersion() {
		return batchVersion;
	}

	public void setBatchVersion(String batchVersion) {
		this.batchVersion = batchVersion;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getAppNo() {
		return appNo;
	}

	public void setAppNo(String appNo) {
		this.appNo = appNo;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public String getOpertype() {
		return opertype;
	}

	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}

	public String getTxnNo() {
		return txnNo;
	}

	public void setTxnNo(String txnNo) {
		this.txnNo = txnNo;
	}

	public String getTxnName() {
		return txnName;
	}

	public void setTxnName(String txnName) {
		this.txnName = txnName;
	}

	public String getCustNo() {
		return custNo;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getTxnType() {
		return txnType;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public String getTreeJson() {
		return treeJson;
	}

	public void setTreeJson(String treeJson) {
		this.treeJson = treeJson;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getOdsIdType() {
		return odsIdType;
	}

	public void setOdsIdType(String odsIdType) {
		this.odsIdType = odsIdType;
	}

	public String getOdsIdNo() {
		return odsIdNo;
	}

	public void setOdsIdNo(String odsIdNo) {
		this.odsIdNo = odsIdNo;
	}

	public String getBatchModelCode() {
		return batchModelCode;
	}

	public void setBatchModelCode(String batchModelCode) {
		this.batchModelCode = batchModelCode;
	}

	public String getPieceCreateDate() {
		return pieceCreateDate;
	}

	public void setPieceCreateDate(String pieceCreateDate) {
		this.pieceCreateDate = pieceCreateDate;
	}

	public String getPieceBatchVersion() {
		return pieceBatchVersion;
	}

	public void setPieceBatchVersion(String pieceBatchVersion) {
		this.pieceBatchVersion = pieceBatchVersion;
	}

	public String getPieceTxnNo() {
		return pieceTxnNo;
	}

	public void setPieceTxnNo(String pieceTxnNo) {
		this.pieceTxnNo = pieceTxnNo;
	}

	public String getReferenceFile() {
		return referenceFile;
	}

	public void setReferenceFile(String referenceFile) {
		this.referenceFile = referenceFile;
	}
}
