// Stand-in for the content-server vendor client's document part bean (the real client cannot be had here).
package com.sunyard.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One document part of a batch: the files of one file model code.
 */
public class ClientBatchFileBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String filePartName;
	private List<ClientFileBean> files = new ArrayList<ClientFileBean>();

	public String getFilePartName() {
		return filePartName;
	}

	public void setFilePartName(String filePartName) {
		this.filePartName = filePartName;
	}

	public List<ClientFileBean> getFiles() {
		return files;
	}

	public void addFile(ClientFileBean file) {
		files.add(file);
	}
}
