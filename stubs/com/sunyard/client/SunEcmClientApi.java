// Stand-in for the content-server vendor client API (the real client cannot be had here).
package com.sunyard.client;

import com.sunyard.client.bean.ClientBatchBean;

/**
 * Calls to the content server; each answers the server's reply text.
 */
public interface SunEcmClientApi {

	String upload(ClientBatchBean batch, String groupName) throws Exception;

	String queryBatch(ClientBatchBean batch, String groupName) throws Exception;

	String checkOut(ClientBatchBean batch, String groupName) throws Exception;

	String checkIn(ClientBatchBean batch, String groupName) throws Exception;

	String delete(ClientBatchBean batch, String groupName) throws Exception;

	String update(ClientBatchBean batch, String groupName, boolean isAutoCheck) throws Exception;

	String getModelTemplate_Client(String[] modelCodes) throws Exception;
}
