package mp.enums;

/**
 * 交易操作类型，按名称发送给isrp
 */
public enum TxnOperType {
	/**
	 * Sent by name, so renaming a constant changes the value the server receives.
	 */
	ADD_PRE, // 新增预置
	PRE, // 预置（查找已有交易）
	ADD, // 新增
	UPD, // 更新
	DEL // 删除
}
