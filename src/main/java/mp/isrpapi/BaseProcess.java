/*
 * Sends the client's HTTP requests: form posts through httpSend, and raw-byte posts of either a
 * local file or an image first fetched by GET through the two httpRec overloads. All three end in
 * post, which writes the body and passes the connection to read. read turns any status other than
 * 200 into an IOException, so a rejected reply takes the same failure path as a network error.
 */
package mp.isrpapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import mp.tools.LogFactoryUtil;

import org.apache.log4j.Logger;

/**
 * 内容：http请求处理
 */
public class BaseProcess {
	private static Logger logger = LogFactoryUtil.getLogger("BaseProcess");

	/**
	 * 以UTF-8表单方式POST参数；HTTP 200时返回true并把返回内容写入resp，否则返回false并把原因写入resp
	 */
	public boolean httpSend(String url, Map<String, String> params, StringBuffer resp) {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null-valued parameters are dropped from the form rather than sent empty.
				if (entry.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			resp.append(post(url, "application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes("UTF-8")));
			return true;
		} catch (IOException e) {
			logger.error(e);
			resp.append(e);
			return false;
		}
	}

	/**
	 * POST文件内容到识别地址，返回识别结果
	 */
	public String httpRec(String url, String filePath) {
		try {
			// The whole file is loaded into memory before sending; on failure the empty string
			// returned looks the same as an empty reply.
			return post(url, "application/octet-stream", Files.readAllBytes(Paths.get(filePath)));
		} catch (IOException e) {
			logger.error(e);
			return "";
		}
	}

	/**
	 * GET下载图像后POST到识别地址，识别结果追加到resp并返回；失败时原因写入resp并返回""
	 */
	public String httpRec(String fileUrl, String recUrl, StringBuffer resp) {
		try {
			// No request method is set, so this connection makes a plain GET, and its body becomes
			// the upload.
			HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
			String rec = post(recUrl, "application/octet-stream", read(conn));
			resp.append(rec);
			return rec;
		} catch (IOException e) {
			logger.error(e);
			resp.append(e);
			return "";
		}
	}

	private String post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		// The body stream is closed before the response is read, which completes the request.
		out.close();
		return new String(read(conn), "UTF-8");
	}

	// 非200时抛出异常，异常信息为状态码
	private byte[] read(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int len;
		while ((len = in.read(buff)) > 0) {
			bos.write(buff, 0, len);
		}
		in.close();
		return bos.toByteArray();
	}
}
