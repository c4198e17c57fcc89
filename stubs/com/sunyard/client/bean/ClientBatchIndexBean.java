// Stand-in for the content-server vendor client's batch index bean (the real client cannot be had here).
package com.sunyard.client.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Index of a batch: content id, version and custom index fields.
 */
public class ClientBatchIndexBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String contentID;
	private String version;
	private Map<String, String> customMap = new HashMap<String, String>();

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Map<String, String> getCustomMap() {
		return customMap;
	}

	public void addCustomMap(String key, String value) {
		customMap.put(key, value);
	}
}
