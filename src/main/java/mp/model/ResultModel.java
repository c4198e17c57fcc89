/*
 * Plain serialisable holder of six string identifiers of a batch; setters accept any value, null
 * included, without format checks.
 */
package mp.model;

import java.io.Serializable;

/**
 * 交易预置及同步的返回信息
 */
public class ResultModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * appNo, txnNo, createDate and batchModelCode share their names with the keys a
	 * TxnElementModel carries in the example, where createDate is formatted as yyyyMMdd.
	 */
	private String appNo; // 申请号
	private String txnNo; // 交易码
	private String workDate; // 批次日
	private String createDate; // 日期
	private String batchId; // 批次号
	private String batchModelCode; // 批次模板编码

	public String getAppNo() {
		return appNo;
	}

	public void setAppNo(String appNo) {
		this.appNo = appNo;
	}

	public String getTxnNo() {
		return txnNo;
	}

	public void setTxnNo(String txnNo) {
		this.txnNo = txnNo;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getBatchModelCode() {
		return batchModelCode;
	}

	public void setBatchModelCode(String batchModelCode) {
		this.batchModelCode = batchModelCode;
	}
}
