/*
 * Walks one session through IsrpClientApiHttpImpl: login, create a one-image batch, query it, save
 * a watermarked copy of its first file, then logout, printing each step's reason code and message.
 * The InitModel from login is the token for every later call, and without it the run stops. A
 * query with no result object skips only the download.
 */
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mp.constant.ISRPOperConstant;
import mp.isrpapi.isrpApiImpl.IsrpClientApiHttpImpl;
import mp.model.FileElementModel;
import mp.model.InitModel;
import mp.model.IsrpResult;
import mp.model.TxnElementModel;

/**
 * Example: log in, create a batch with one image, query it, download it with a watermark, log out.
 * Arguments: host port serverName user password imagePath
 */
public class IsrpExample {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		if (args.length < 6) {
			System.out.println("usage: IsrpExample host port serverName user password imagePath");
			return;
		}
		IsrpClientApiHttpImpl api = new IsrpClientApiHttpImpl(args[0], args[1], args[2]);

		IsrpResult login = api.loginIsrp(args[3], args[4], "ORG01", "LEGAN01", "APP01", "OPR01");
		print("login", login);
		if (!(login.getObj() instanceof InitModel)) {
			return;
		}
		InitModel token = (InitModel) login.getObj();

		TxnElementModel txn = new TxnElementModel();
		txn.setAppNo("APP01");
		// The millisecond suffix gives each run a new transaction number, because a second create
		// under an existing number is refused.
		txn.setTxnNo("EX" + System.currentTimeMillis());
		txn.setCreateDate(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		txn.setTxnType("1");
		txn.setBatchModelCode("BM_TEXT");
		FileElementModel file = new FileElementModel();
		file.setFilePath(args[5]);
		// The type is the text after the last dot, so "/tmp/id.png" gives "png"; a path without a
		// dot yields the whole path, since lastIndexOf returns -1.
		file.setFileType(args[5].substring(args[5].lastIndexOf('.') + 1));
		file.setFileModelCode("ID");
		file.setNodeSeq("1");
		file.setImageSeq("1");
		print("createBatch", api.createBatch(token, txn, Collections.singletonList(file)));

		IsrpResult query = api.filterQueryBatch(token, txn, null);
		print("filterQueryBatch", query);
		if (query.getObj() != null) {
			// The query result is a map keyed by ISRPOperConstant names, and with a null filter
			// its list holds every file of the batch.
			List<FileElementModel> files = (List<FileElementModel>) ((Map<String, Object>) query.getObj())
					.get(ISRPOperConstant.FILE_ELEMENT_MODEL);
			// The copy goes to the JVM temp directory, named after the transaction so runs do not
			// overwrite each other.
			String local = new File(System.getProperty("java.io.tmpdir"), txn.getTxnNo() + "-watermark.jpg").getPath();
			print("downLoadWaterImg", api.downLoadWaterImg(token, files.get(0).getUrlPath(), local,
					txn.getBatchModelCode()));
		}

		System.out.println("logoutIsrp: " + api.logoutIsrp(token.getToken()));
	}

	private static void print(String step, IsrpResult result) {
		System.out.println(step + ": " + result.getReasonId() + " " + result.getMsg());
	}
}
