// Stand-in for the content-server vendor socket client (the real client cannot be had here).
// Each call opens a socket to ip:port, writes the method name and its arguments with Java
// serialization, and reads back one reply String.
package com.sunyard.client.impl;

import com.sunyard.client.SunEcmClientApi;
import com.sunyard.client.bean.ClientBatchBean;
import com.sunyard.client.bean.ClientBatchFileBean;
import com.sunyard.client.bean.ClientFileBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SunEcmClientSocketApiImpl implements SunEcmClientApi {
	private final String ip;
	private final int port;

	public SunEcmClientSocketApiImpl(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String upload(ClientBatchBean batch, String groupName) throws Exception {
		return call("upload", readContents(batch), groupName);
	}

	public String queryBatch(ClientBatchBean batch, String groupName) throws Exception {
		return call("queryBatch", batch, groupName);
	}

	public String checkOut(ClientBatchBean batch, String groupName) throws Exception {
		return call("checkOut", batch, groupName);
	}

	public String checkIn(ClientBatchBean batch, String groupName) throws Exception {
		return call("checkIn", batch, groupName);
	}

	public String delete(ClientBatchBean batch, String groupName) throws Exception {
		return call("delete", batch, groupName);
	}

	public String update(ClientBatchBean batch, String groupName, boolean isAutoCheck) throws Exception {
		return call("update", readContents(batch), groupName);
	}

	public String getModelTemplate_Client(String[] modelCodes) throws Exception {
		return call("getModelTemplate_Client", (Object) modelCodes);
	}

	// Reads each file's content into its bean: from DOCFLOW when ISDOCFLOW, else from the path in fileName.
	private ClientBatchBean readContents(ClientBatchBean batch) throws IOException {
		for (ClientBatchFileBean part : batch.getDocument_Objects()) {
			for (ClientFileBean file : part.getFiles()) {
				if (file.isISDOCFLOW() && file.getDOCFLOW() != null) {
					file.setFileContent(readAll(file.getDOCFLOW()));
				} else if (!file.isISDOCFLOW() && file.getFileName() != null) {
					file.setFileContent(Files.readAllBytes(Paths.get(file.getFileName())));
				}
			}
		}
		return batch;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int len;
		while ((len = in.read(buff)) > 0) {
			bos.write(buff, 0, len);
		}
		return bos.toByteArray();
	}

	private String call(String method, Object... args) throws IOException, ClassNotFoundException {
		Socket socket = new Socket(ip, port);
		try {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(method);
			out.writeObject(args);
			out.flush();
			return (String) new ObjectInputStream(socket.getInputStream()).readObject();
		} finally {
			socket.close();
		}
	}
}
