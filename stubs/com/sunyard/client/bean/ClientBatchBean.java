// Stand-in for the content-server vendor client's batch bean (the real client cannot be had here).
package com.sunyard.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A batch sent to the content server: its model, session, index and document parts.
 */
public class ClientBatchBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String modelCode;
	private boolean breakPoint;
	private boolean ownMD5;
	private String token_code;
	private String APP_ID;
	private String credit_union_code;
	private String organization_code;
	private String employee_number;
	private String checkToken;
	private ClientBatchIndexBean index_Object = new ClientBatchIndexBean();
	private List<ClientBatchFileBean> document_Objects = new ArrayList<ClientBatchFileBean>();

	public String getModelCode() {
		return modelCode;
	}

	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}

	public void setBreakPoint(boolean breakPoint) {
		this.breakPoint = breakPoint;
	}

	public void setOwnMD5(boolean ownMD5) {
		this.ownMD5 = ownMD5;
	}

	public String getToken_code() {
		return token_code;
	}

	public void setToken_code(String token_code) {
		this.token_code = token_code;
	}

	public void setAPP_ID(String APP_ID) {
		this.APP_ID = APP_ID;
	}

	public void setCredit_union_code(String credit_union_code) {
		this.credit_union_code = credit_union_code;
	}

	public void setOrganization_code(String organization_code) {
		this.organization_code = organization_code;
	}

	public void setEmployee_number(String employee_number) {
		this.employee_number = employee_number;
	}

	public String getCheckToken() {
		return checkToken;
	}

	public void setCheckToken(String checkToken) {
		this.checkToken = checkToken;
	}

	public ClientBatchIndexBean getIndex_Object() {
		return index_Object;
	}

	public void setIndex_Object(ClientBatchIndexBean index_Object) {
		this.index_Object = index_Object;
	}

	public List<ClientBatchFileBean> getDocument_Objects() {
		return document_Objects;
	}

	public void addDocument_Object(ClientBatchFileBean document) {
		document_Objects.add(document);
	}
}
