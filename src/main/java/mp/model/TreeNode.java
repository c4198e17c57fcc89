/*
 * One node of a batch model's rule tree, nested through its child list to any depth.
 */
package mp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 规则树节点
 */
public class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nodeSeq; // 节点流水号
	private String essFlag; // 要件标志，Y为必须有文档
	/**
	 * Starts as an empty list, so a fresh node's getter never returns null; the setter replaces
	 * the list by reference, after which null becomes possible.
	 */
	private List<TreeNode> treeNodeList = new ArrayList<TreeNode>(); // 子节点

	public String getNodeSeq() {
		return nodeSeq;
	}

	public void setNodeSeq(String nodeSeq) {
		this.nodeSeq = nodeSeq;
	}

	public String getEssFlag() {
		return essFlag;
	}

	public void setEssFlag(String essFlag) {
		this.essFlag = essFlag;
	}

	public List<TreeNode> getTreeNodeList() {
		return treeNodeList;
	}

	public void setTreeNodeList(List<TreeNode> treeNodeList) {
		this.treeNodeList = treeNodeList;
	}
}
