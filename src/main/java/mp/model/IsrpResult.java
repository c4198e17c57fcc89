/*
 * Reply of the client calls: a reason code compared against IsrpConstant.SUCCESS or FAIL, a
 * message and an untyped payload.
 */
package mp.model;

import java.io.Serializable;

/**
 * isrp接口返回结果
 */
public class IsrpResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private String reasonId; // 返回码
	private String msg; // 返回信息
	/**
	 * Callers cast the payload according to the call: an InitModel after login, a map after
	 * filterQueryBatch, a list after queryTxnNoByCreateDate, and a version string after
	 * updateBatch.
	 */
	private Object obj; // 返回对象

	public IsrpResult() {
	}

	public IsrpResult(String reasonId, String msg, Object obj) {
		this.reasonId = reasonId;
		this.msg = msg;
		this.obj = obj;
	}

	public String getReasonId() {
		return reasonId;
	}

	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
