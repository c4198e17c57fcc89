// Stand-in for the ISRP platform, its content server and its OCR HTTP service (none can be had
// here). One process with one in-memory store: the content server speaks the socket protocol of
// the com.sunyard stand-in client, the ISRP and OCR services answer HTTP. Settings are in
// platform.properties beside this file.
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mp.ocr.MPException;
import com.mp.ocr.MPREC;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sunyard.client.bean.ClientBatchBean;
import com.sunyard.client.bean.ClientBatchFileBean;
import com.sunyard.client.bean.ClientFileBean;
import com.sunyard.client.impl.SunEcmClientSocketApiImpl;
import com.sunyard.util.OptionKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import mp.constant.ISRPOperConstant;
import mp.constant.IsrpConstant;
import mp.model.InitModel;
import mp.model.IsrpResult;
import mp.model.ResultModel;

public class PlatformStub {
	private static final String SEP = "<<::>>";
	private static final String FILE_PATH = "/interface/getFileByImageId";

	private final Properties settings;
	private final List<String> tokens = new ArrayList<String>();
	private final Map<String, JSONObject> txns = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Batch> batches = new HashMap<String, Batch>();
	private int seq;
	private HttpServer http;
	private ServerSocket ecm;

	/** A batch on the content server. */
	static class Batch {
		String modelCode;
		int version = 1;
		String checkToken;
		Map<String, String> index;
		List<StoredFile> files = new ArrayList<StoredFile>();
	}

	/** A stored original file with its thumbnail (joined by SAVE_UID on upload). */
	static class StoredFile {
		String fileNo;
		String part;
		String format;
		Map<String, String> attrs = new HashMap<String, String>();
		byte[] content;
		byte[] thumb;

		StoredFile copy() {
			StoredFile f = new StoredFile();
			f.fileNo = fileNo;
			f.part = part;
			f.format = format;
			f.attrs.putAll(attrs);
			f.content = content;
			f.thumb = thumb;
			return f;
		}
	}

	public PlatformStub(Properties settings) {
		this.settings = settings;
	}

	public static void main(String[] args) throws IOException {
		PlatformStub stub = start();
		System.out.println("platform stand-in: ISRP and OCR HTTP on port " + stub.settings.getProperty("http.port")
				+ ", content server on port " + stub.settings.getProperty("ecm.port"));
	}

	/** Starts a stand-in with the settings of platform.properties. */
	public static PlatformStub start() throws IOException {
		Properties settings = new Properties();
		InputStream in = PlatformStub.class.getResourceAsStream("/platform.properties");
		settings.load(new java.io.InputStreamReader(in, "UTF-8"));
		in.close();
		PlatformStub stub = new PlatformStub(settings);
		stub.http = HttpServer.create(new InetSocketAddress(Integer.parseInt(settings.getProperty("http.port"))), 0);
		stub.http.createContext("/", stub::handle);
		stub.http.start();
		stub.ecm = new ServerSocket(Integer.parseInt(settings.getProperty("ecm.port")));
		Thread ecmThread = new Thread(stub::serveEcm, "content-server");
		ecmThread.start();
		return stub;
	}

	// ---------------------------------------------------------------- content server

	private void serveEcm() {
		while (!ecm.isClosed()) {
			try {
				Socket socket = ecm.accept();
				try {
					ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
					String method = (String) in.readObject();
					Object[] args = (Object[]) in.readObject();
					ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
					out.writeObject(ecmCall(method, args));
					out.flush();
				} finally {
					socket.close();
				}
			} catch (Exception e) {
				if (!ecm.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	synchronized String ecmCall(String method, Object[] args) {
		if ("getModelTemplate_Client".equals(method)) {
			String[] codes = (String[]) args[0];
			if (empty(codes[0]) || empty(codes[1])) {
				return "0002" + SEP + "模型代码不能为空";
			}
			StringBuilder xml = new StringBuilder("<template modelCode=\"" + codes[0] + "\" fileModelCode=\""
					+ codes[1] + "\">");
			for (String field : settings.getProperty("template.fields").split(",")) {
				xml.append("<field name=\"").append(field).append("\"/>");
			}
			return "0001" + SEP + xml.append("</template>");
		}
		ClientBatchBean bean = (ClientBatchBean) args[0];
		if (!tokens.contains(bean.getToken_code())) {
			return "FAIL" + SEP + "令牌无效";
		}
		String contentId = bean.getIndex_Object().getContentID();
		if ("upload".equals(method)) {
			if (empty(contentId)) {
				contentId = "B" + (++seq);
			}
			if (batches.containsKey(contentId)) {
				return "FAIL" + SEP + "批次已存在：" + contentId;
			}
			Batch batch = new Batch();
			batch.modelCode = bean.getModelCode();
			batch.index = bean.getIndex_Object().getCustomMap();
			String failure = apply(batch.files, bean);
			if (failure != null) {
				return "FAIL" + SEP + failure;
			}
			batches.put(contentId, batch);
			return "SUCCESS" + SEP + contentId;
		}
		Batch batch = batches.get(contentId);
		if (batch == null) {
			return "FAIL" + SEP + "批次不存在：" + contentId;
		}
		if ("queryBatch".equals(method)) {
			return "<batch CONTENT_ID=\"" + contentId + "\" VERSION=\"" + batch.version + "\" MODEL_CODE=\""
					+ batch.modelCode + "\" FILES=\"" + batch.files.size() + "\"/>";
		}
		if ("checkOut".equals(method)) {
			if (batch.checkToken != null) {
				return "FAIL" + SEP + "批次已检出";
			}
			batch.checkToken = UUID.randomUUID().toString().replace("-", "");
			return "SUCCESS" + SEP + batch.checkToken;
		}
		boolean tokenRight = batch.checkToken != null && batch.checkToken.equals(bean.getCheckToken());
		if ("checkIn".equals(method)) {
			if (!tokenRight) {
				return "FAIL" + SEP + "检入令牌不符";
			}
			batch.checkToken = null;
			return "SUCCESS";
		}
		if ("delete".equals(method)) {
			if (!tokenRight) {
				return "FAIL" + SEP + "批次未检出或令牌不符";
			}
			batches.remove(contentId);
			return "SUCCESS" + SEP + contentId + SEP + (batch.version + 1);
		}
		if ("update".equals(method)) {
			List<StoredFile> files = new ArrayList<StoredFile>();
			for (StoredFile f : batch.files) {
				files.add(f.copy());
			}
			String failure = apply(files, bean);
			if (failure != null) {
				return "FAIL" + SEP + failure;
			}
			batch.files = files;
			batch.index.putAll(bean.getIndex_Object().getCustomMap());
			return "SUCCESS" + SEP + (++batch.version);
		}
		return "FAIL" + SEP + "未知操作：" + method;
	}

	// Applies each file of the batch bean to the list (an upload adds every file); answers the
	// reason of the first failure, or null.
	private String apply(List<StoredFile> files, ClientBatchBean bean) {
		for (ClientBatchFileBean part : bean.getDocument_Objects()) {
			Map<String, byte[]> thumbs = new HashMap<String, byte[]>();
			for (ClientFileBean file : part.getFiles()) {
				if (file.isISSMALL()) {
					thumbs.put(file.getSAVE_UID(), file.getFileContent());
				}
			}
			for (ClientFileBean file : part.getFiles()) {
				String op = file.getOptionType();
				if (file.isISSMALL()) {
					continue;
				}
				if (op == null || OptionKey.U_ADD.equals(op)) {
					StoredFile stored = new StoredFile();
					stored.fileNo = "F" + (++seq);
					stored.part = part.getFilePartName();
					files.add(stored);
					store(stored, file, thumbs);
					continue;
				}
				StoredFile stored = null;
				for (StoredFile f : files) {
					if (f.fileNo.equals(file.getFileNO())) {
						stored = f;
					}
				}
				if (stored == null) {
					return "文件不存在：" + file.getFileNO();
				}
				if (OptionKey.U_REPLACE.equals(op)) {
					store(stored, file, thumbs);
				} else if (OptionKey.U_DEL.equals(op)) {
					files.remove(stored);
				} else if (OptionKey.U_MODIFY.equals(op)) {
					stored.attrs.putAll(file.getOtherAtt());
				} else {
					return "不支持的操作类型：" + op;
				}
			}
		}
		return null;
	}

	private static void store(StoredFile stored, ClientFileBean file, Map<String, byte[]> thumbs) {
		stored.format = file.getFileFormat();
		stored.attrs.putAll(file.getOtherAtt());
		stored.content = file.getFileContent();
		stored.thumb = thumbs.get(file.getSAVE_UID());
	}

	// ---------------------------------------------------------------- ISRP and OCR over HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			byte[] body = SunEcmClientSocketApiImpl.readAll(exchange.getRequestBody());
			if (path.endsWith("/mpOcrRec/imgBillRec")) {
				try {
					reply(exchange, 200, MPREC.result(MPREC.read(new ByteArrayInputStream(body)), "imgName",
							query.get("imgName"), "template", query.get("template"), "recognizeType",
							query.get("recognizeType")).toJSONString().getBytes("UTF-8"));
				} catch (MPException e) {
					reply(exchange, 400, e.getMessage().getBytes("UTF-8"));
				}
			} else if (path.endsWith(FILE_PATH)) {
				byte[] content = fileContent(query.get("imageId"), query.containsKey("SMALL"));
				reply(exchange, content == null ? 404 : 200, content == null ? new byte[0] : content);
			} else {
				Map<String, String> form = parse(new String(body, "UTF-8"));
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host")
						+ path.substring(0, path.indexOf('/', 1));
				IsrpResult result = isrpCall(path.substring(path.indexOf('/', 1)), form, base);
				if (result == null) {
					reply(exchange, 404, new byte[0]);
				} else {
					reply(exchange, 200, JSON.toJSONString(result).getBytes("UTF-8"));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	synchronized IsrpResult isrpCall(String call, Map<String, String> form, String base) throws IOException {
		if ("/api/login".equals(call)) {
			if (empty(form.get("userId")) || empty(form.get("appCheck"))) {
				return fail("用户名或密码不能为空", null);
			}
			InitModel model = new InitModel();
			model.setToken(UUID.randomUUID().toString().replace("-", ""));
			model.setTokenValidMin(Integer.parseInt(settings.getProperty("token.validMin")));
			model.setGroupName(settings.getProperty("group.name"));
			model.setGroupIP(settings.getProperty("group.ip"));
			model.setGroupPort(settings.getProperty("ecm.port"));
			model.setSmSize(Integer.parseInt(settings.getProperty("thumbnail.size")));
			model.setDigWaterContent(settings.getProperty("dig.water"));
			model.setUserName(form.get("userId"));
			model.setOrganNo(form.get("organNo"));
			model.setLeganNo(form.get("leganNo"));
			model.setAppId(form.get("appNo"));
			model.setOprId(form.get("oprId"));
			tokens.add(model.getToken());
			return new IsrpResult(IsrpConstant.SUCCESS, "登录成功", model);
		}
		if ("/interface/OcrResult".equals(call)) {
			return recognitions(form.get("bussinessId"));
		}
		JSONObject json = form.containsKey("jsonstr") ? JSON.parseObject(form.get("jsonstr")) : new JSONObject();
		String token = form.get("token");
		if (json.containsKey("tokenModel")) {
			token = json.getJSONObject("tokenModel").getString("token");
		}
		if (!tokens.contains(token)) {
			return fail("令牌无效，请重新登录", new ResultModel());
		}
		JSONObject txn = json.getJSONObject("txnModel");
		if ("/api/logout".equals(call)) {
			tokens.remove(token);
			return new IsrpResult(IsrpConstant.SUCCESS, "处理成功", null);
		} else if ("/interface/getTreeJson".equals(call)) {
			String tree = settings.getProperty("tree." + form.get("txnType"));
			if (tree == null) {
				return fail("交易类型[" + form.get("txnType") + "]无规则树", null);
			}
			return new IsrpResult(IsrpConstant.SUCCESS, "规则树获取成功", JSON.parseObject(tree));
		} else if ("/interface/preTxnOperate".equals(call)) {
			JSONObject stored = txns.get(key(txn));
			if ("ADD_PRE".equals(txn.getString("opertype"))) {
				return stored != null ? fail("交易已存在", resultModel(stored))
						: new IsrpResult(IsrpConstant.SUCCESS, "交易预置成功", resultModel(txn));
			}
			return stored == null ? fail("交易不存在", resultModel(txn))
					: new IsrpResult(IsrpConstant.SUCCESS, "交易查询成功", resultModel(stored));
		} else if ("/interface/sysTxnOperate".equals(call)) {
			String op = txn.getString("opertype");
			JSONObject stored = txns.get(key(txn));
			if ("ADD".equals(op)) {
				txns.put(key(txn), txn);
			} else if (stored == null) {
				return fail("交易不存在", resultModel(txn));
			} else if ("UPD".equals(op)) {
				stored.putAll(txn);
			} else if ("DEL".equals(op)) {
				txns.remove(key(txn));
			} else {
				return fail("不支持的操作类型：" + op, resultModel(txn));
			}
			return new IsrpResult(IsrpConstant.SUCCESS, "交易同步成功", resultModel(txn));
		} else if ("/interface/getFileListFilter".equals(call)) {
			return fileList(txns.get(key(txn)), json.getJSONObject("fileModel"), base);
		} else if ("/interface/txnHeightQuery".equals(call)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : txns.values()) {
				if (same(t, txn, "batchModelCode") && same(t, txn, "createDate") && same(t, txn, "appNo")) {
					list.add(t);
				}
			}
			return new IsrpResult(IsrpConstant.SUCCESS, "查询成功", list);
		} else if ("/interface/getWatermark".equals(call)) {
			Map<String, String> water = new HashMap<String, String>();
			String code = form.get("batchModelCode");
			String img = settings.getProperty("watermark." + code + ".img");
			if (img != null) {
				water.put(ISRPOperConstant.WATER_IMG, PlatformStub.class.getResource(img).toString());
			}
			String text = settings.getProperty("watermark." + code + ".text");
			if (text != null) {
				water.put(ISRPOperConstant.WATER_TEXT, text);
			}
			return new IsrpResult(IsrpConstant.SUCCESS, "水印获取成功", water);
		}
		return null;
	}

	private IsrpResult fileList(JSONObject txn, JSONObject filter, String base) {
		Batch batch = txn == null ? null : batches.get(txn.getString("batchId"));
		if (batch == null) {
			return fail("交易不存在", null);
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (StoredFile f : batch.files) {
			JSONObject file = new JSONObject();
			file.put("imageId", f.fileNo);
			file.put("fileModelCode", f.part);
			file.put("fileType", f.format);
			file.put("fileName", f.attrs.get("FILENAME"));
			file.put("fileSaveName", f.attrs.get("ORG_FILENAME"));
			file.put("nodeSeq", f.attrs.get("NODESEQ"));
			file.put("imageSeq", f.attrs.get("IMAGESEQ"));
			boolean match = true;
			for (Map.Entry<String, Object> condition : filter == null ? new JSONObject().entrySet() : filter.entrySet()) {
				if (condition.getValue() instanceof String && !empty((String) condition.getValue())) {
					match &= condition.getValue().equals(file.get(condition.getKey()));
				}
			}
			if (match) {
				file.put("urlPath", base + FILE_PATH + "?imageId=" + f.fileNo + "&expire="
						+ (System.currentTimeMillis() + Long.parseLong(settings.getProperty("url.validMs"))));
				list.add(file);
			}
		}
		Map<String, Object> obj = new HashMap<String, Object>();
		obj.put(ISRPOperConstant.TXN_ELEMENT_MODEL, txn);
		obj.put(ISRPOperConstant.FILE_ELEMENT_MODEL, list);
		return new IsrpResult(IsrpConstant.SUCCESS, "查询成功", obj);
	}

	// File number -> recognition of each stored image of the transactions with this txnNo.
	private IsrpResult recognitions(String txnNo) throws IOException {
		Map<String, String> result = new LinkedHashMap<String, String>();
		boolean found = false;
		for (JSONObject txn : txns.values()) {
			Batch batch = txnNo != null && txnNo.equals(txn.getString("txnNo")) ? batches.get(txn.getString("batchId")) : null;
			found |= batch != null;
			for (StoredFile f : batch == null ? new ArrayList<StoredFile>() : batch.files) {
				if ("I".equals(f.attrs.get("FILETYPE"))) {
					try {
						result.put(f.fileNo, MPREC.result(MPREC.read(new ByteArrayInputStream(f.content)), "fileNo",
								f.fileNo, "fileModelCode", f.part).toJSONString());
					} catch (MPException e) {
						result.put(f.fileNo, e.getMessage());
					}
				}
			}
		}
		return found ? new IsrpResult(IsrpConstant.SUCCESS, "识别结果获取成功", result) : fail("交易不存在", null);
	}

	private synchronized byte[] fileContent(String fileNo, boolean small) {
		for (Batch batch : batches.values()) {
			for (StoredFile f : batch.files) {
				if (f.fileNo.equals(fileNo)) {
					return small ? f.thumb : f.content;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- helpers

	private static ResultModel resultModel(JSONObject txn) {
		ResultModel model = new ResultModel();
		model.setAppNo(txn.getString("appNo"));
		model.setTxnNo(txn.getString("txnNo"));
		model.setCreateDate(txn.getString("createDate"));
		model.setWorkDate(empty(txn.getString("workDate")) ? txn.getString("createDate") : txn.getString("workDate"));
		model.setBatchId(txn.getString("batchId"));
		model.setBatchModelCode(txn.getString("batchModelCode"));
		return model;
	}

	private static String key(JSONObject txn) {
		return txn.getString("appNo") + "|" + txn.getString("txnNo") + "|" + txn.getString("createDate");
	}

	private static boolean same(JSONObject a, JSONObject b, String field) {
		return a.getString(field) != null && a.getString(field).equals(b.getString(field));
	}

	private static IsrpResult fail(String msg, Object obj) {
		return new IsrpResult(IsrpConstant.FAIL, msg, obj);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> parse(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (empty(text)) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
