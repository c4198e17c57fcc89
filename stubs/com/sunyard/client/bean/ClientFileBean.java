// Stand-in for the content-server vendor client's file bean (the real client cannot be had here).
package com.sunyard.client.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One file of a document part. The client reads its content into fileContent before it sends.
 */
public class ClientFileBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileName;
	private boolean ISDOCFLOW;
	private transient InputStream DOCFLOW;
	private byte[] fileContent;
	private String fileFormat;
	private String SAVE_UID;
	private boolean ISSMALL;
	private String optionType;
	private String fileNO;
	private Map<String, String> otherAtt = new HashMap<String, String>();

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isISDOCFLOW() {
		return ISDOCFLOW;
	}

	public void setISDOCFLOW(boolean ISDOCFLOW) {
		this.ISDOCFLOW = ISDOCFLOW;
	}

	public InputStream getDOCFLOW() {
		return DOCFLOW;
	}

	public void setDOCFLOW(InputStream DOCFLOW) {
		this.DOCFLOW = DOCFLOW;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	public String getSAVE_UID() {
		return SAVE_UID;
	}

	public void setSAVE_UID(String SAVE_UID) {
		this.SAVE_UID = SAVE_UID;
	}

	public boolean isISSMALL() {
		return ISSMALL;
	}

	public void setISSMALL(boolean ISSMALL) {
		this.ISSMALL = ISSMALL;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public String getFileNO() {
		return fileNO;
	}

	public void setFileNO(String fileNO) {
		this.fileNO = fileNO;
	}

	public Map<String, String> getOtherAtt() {
		return otherAtt;
	}

	public void addOtherAtt(String key, String value) {
		otherAtt.put(key, value);
	}
}
