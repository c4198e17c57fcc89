/*
 * Drives IsrpClientApiHttpImpl through the api client and logged-in token inherited from
 * PlatformTestBase. It covers login and logout, rule trees, batch create, query, update and
 * delete, template XML, and plain, thumbnail and watermarked downloads. Batch tests work under a
 * transaction number of their own, mostly built with twoImages, and read documents back through
 * files, which asserts success and unpacks the list. handles checks through /proc that uploads by
 * path closed their files.
 */
package mp.isrpapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sunyard.util.OptionKey;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import mp.constant.ISRPOperConstant;
import mp.constant.IsrpConstant;
import mp.model.FileElementModel;
import mp.model.InitModel;
import mp.model.IsrpResult;
import mp.model.TxnElementModel;

import org.junit.Test;

/**
 * Login, batches and downloads through IsrpClientApiHttpImpl against the platform stand-in.
 */
public class ClientApiTest extends PlatformTestBase {

	/**
	 * Copies only the three lookup keys, so queries never depend on the batch model code or the
	 * batch version an update sets on the original.
	 */
	private static TxnElementModel query(TxnElementModel txn) {
		TxnElementModel query = new TxnElementModel();
		query.setAppNo(txn.getAppNo());
		query.setTxnNo(txn.getTxnNo());
		query.setCreateDate(txn.getCreateDate());
		return query;
	}

	@SuppressWarnings("unchecked")
	private static List<FileElementModel> files(TxnElementModel txn, FileElementModel filter) {
		IsrpResult result = api.filterQueryBatch(token, query(txn), filter);
		assertEquals(result.getMsg(), IsrpConstant.SUCCESS, result.getReasonId());
		// A null filter returns every document of the batch; a filter element narrows the result
		// by the fields it sets, such as model code or imageId.
		return (List<FileElementModel>) ((Map<String, Object>) result.getObj()).get(ISRPOperConstant.FILE_ELEMENT_MODEL);
	}

	/** A batch of one image by path (node 1) and one by stream (node 2). */
	private static TxnElementModel twoImages(String txnNo, File path, File stream) throws IOException {
		// The by-path element sets no fileSaveName, and its upload must leave no descriptor open
		// on the file.
		FileElementModel byPath = file("ID", "1", "1");
		byPath.setFilePath(path.getAbsolutePath());
		FileElementModel byStream = file("CONTRACT", "2", "2");
		byStream.setFileSaveName("contract.png");
		// The stream goes to the client as is; the download test checks that its bytes arrive
		// whole.
		byStream.setFileStream(new FileInputStream(stream));
		return create(txnNo, "BM_DEF", Arrays.asList(byPath, byStream));
	}

	@Test
	public void loginGivesTokenModelAndLogoutEndsIt() {
		// tokenVal must return false for the shared token, and an empty password must be refused
		// with FAIL.
		assertFalse(api.tokenVal(token));
		assertEquals(IsrpConstant.FAIL, api.loginIsrp("admin", "", "ORG01", "LEGAN01", "APP01", "OPR01").getReasonId());

		// A separate session is logged in and then out, so the shared token is never the one
		// ended; afterwards the same token model must be refused.
		InitModel other = (InitModel) api.loginIsrp("admin", "secret", "ORG01", "LEGAN01", "APP01", "OPR01").getObj();
		assertEquals(IsrpConstant.SUCCESS, api.getTreeJSON(other, "1").getReasonId());
		assertTrue(api.logoutIsrp(other.getToken()).contains("处理成功"));
		assertEquals(IsrpConstant.FAIL, api.getTreeJSON(other, "1").getReasonId());
	}

	@Test
	public void treeOfConfiguredTypeOnly() {
		IsrpResult tree = api.getTreeJSON(token, "2");
		assertEquals(IsrpConstant.SUCCESS, tree.getReasonId());
		// Rule trees come back as JSON text: type 2 must contain node 3, and an unconfigured type
		// such as 9 fails.
		assertTrue(tree.getObj().toString().contains("\"nodeSeq\":\"3\""));
		assertEquals(IsrpConstant.FAIL, api.getTreeJSON(token, "9").getReasonId());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void createQueryAndListBatches() throws IOException {
		File first = image(120, 80, Color.RED);
		File second = image(90, 60, Color.BLUE);
		TxnElementModel txn = twoImages("TXN-CREATE", first, second);
		// Zero descriptors on the path-uploaded file shows the client closed what it opened.
		assertEquals(0, handles(first));

		List<FileElementModel> all = files(txn, null);
		assertEquals(2, all.size());
		for (FileElementModel file : all) {
			assertTrue(file.getUrlPath().contains("expire="));
		}
		FileElementModel filter = new FileElementModel();
		filter.setFileModelCode("CONTRACT");
		List<FileElementModel> contracts = files(txn, filter);
		assertEquals(1, contracts.size());
		assertEquals("contract.png", contracts.get(0).getFileSaveName());

		// both transactions of the day with this model
		twoImages("TXN-CREATE-2", first, second);
		// An empty transaction number with model BM_DEF asks for the day's transactions of that
		// model.
		IsrpResult day = api.queryTxnNoByCreateDate(token.getToken(), txn("", "BM_DEF"));
		List<String> txnNos = new ArrayList<String>();
		for (TxnElementModel listed : (List<TxnElementModel>) day.getObj()) {
			txnNos.add(listed.getTxnNo());
		}
		// Containment is checked rather than equality, because the day's list can also include
		// BM_DEF batches made by other tests.
		assertTrue(txnNos.toString(), txnNos.containsAll(Arrays.asList("TXN-CREATE", "TXN-CREATE-2")));
	}

	@Test
	public void createRefusesMissingRequiredNodeAndRepeatedTransaction() throws IOException {
		FileElementModel optional = file("ID", "2", "1");
		optional.setFilePath(image(40, 40, Color.GREEN).getAbsolutePath());
		// Only node 2 is filled, so the create must fail and name node 1 in brackets in its
		// message.
		IsrpResult missing = api.createBatch(token, txn("TXN-ESS", "BM_DEF"), Arrays.asList(optional));
		assertEquals(IsrpConstant.FAIL, missing.getReasonId());
		assertTrue(missing.getMsg(), missing.getMsg().contains("[1]"));

		FileElementModel required = file("ID", "1", "1");
		required.setFilePath(optional.getFilePath());
		create("TXN-TWICE", "BM_DEF", Arrays.asList(required));
		// Repeating a create under an existing transaction number must be refused.
		IsrpResult again = api.createBatch(token, txn("TXN-TWICE", "BM_DEF"), Arrays.asList(required));
		assertEquals(IsrpConstant.FAIL, again.getReasonId());
	}

	@Test
	public void updateAppliesEveryOperation() throws IOException {
		File replacement = image(70, 70, Color.ORANGE);
		TxnElementModel txn = twoImages("TXN-UPD", image(120, 80, Color.RED), image(90, 60, Color.BLUE));
		List<FileElementModel> before = files(txn, null);
		// Query order is not relied on; the two documents are told apart by model code.
		FileElementModel id = before.get(0).getFileModelCode().equals("ID") ? before.get(0) : before.get(1);
		FileElementModel contract = id == before.get(0) ? before.get(1) : before.get(0);

		// One update carries four operations: add a new ID document to node 2, replace the ID
		// document's content, change its image sequence to 7, and delete the contract. Replace and
		// modify target the same imageId, and both must take effect.
		FileElementModel add = file("ID", "2", "3");
		add.setOpertype(OptionKey.U_ADD);
		add.setFilePath(image(50, 50, Color.CYAN).getAbsolutePath());
		FileElementModel replace = file("ID", "1", "1");
		replace.setOpertype(OptionKey.U_REPLACE);
		replace.setImageId(id.getImageId());
		replace.setFilePath(replacement.getAbsolutePath());
		FileElementModel modify = file("ID", null, "7");
		modify.setOpertype(OptionKey.U_MODIFY);
		modify.setImageId(id.getImageId());
		FileElementModel delete = file("CONTRACT", null, null);
		delete.setOpertype(OptionKey.U_DEL);
		delete.setImageId(contract.getImageId());
		// The update is made against version 1, and the returned version must be 2.
		txn.setBatchVersion("1");
		IsrpResult result = api.updateBatch(token, txn, Arrays.asList(add, replace, modify, delete));
		assertEquals(result.getMsg(), IsrpConstant.SUCCESS, result.getReasonId());
		assertEquals("2", result.getObj());
		assertEquals(0, handles(new File(add.getFilePath())) + handles(replacement));

		List<FileElementModel> after = files(txn, null);
		// Two documents before, one added and one deleted gives 2 + 1 - 1 = 2; replace and modify
		// leave the count alone.
		assertEquals(2, after.size());
		FileElementModel changed = files(txn, filterById(id.getImageId())).get(0);
		assertEquals("7", changed.getImageSeq());
		File local = File.createTempFile("replaced", ".png");
		api.downLoadFile(changed.getUrlPath(), local.getPath());
		// Byte equality shows the modified record now serves the replacement content.
		assertArrayEquals(Files.readAllBytes(replacement.toPath()), Files.readAllBytes(local.toPath()));

		FileElementModel unknown = file("ID", "1", "1");
		unknown.setOpertype("U_MOVE");
		// An unknown operation name must make updateBatch return FAIL.
		assertEquals(IsrpConstant.FAIL, api.updateBatch(token, txn, Arrays.asList(unknown)).getReasonId());
	}

	/** How many descriptors of this process are open on the file (Linux /proc). */
	private static int handles(File file) throws IOException {
		int count = 0;
		// This works only on Linux: each entry under /proc/self/fd is a symbolic link to what that
		// descriptor has open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// toRealPath resolves links in the temp path, so it matches the resolved target
				// stored in the descriptor link.
				count += Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath()) ? 1 : 0;
			} catch (IOException gone) {
				// the descriptor closed while listing
			}
		}
		return count;
	}

	private static FileElementModel filterById(String imageId) {
		FileElementModel filter = new FileElementModel();
		filter.setImageId(imageId);
		return filter;
	}

	@Test
	public void deleteRemovesBatch() throws IOException {
		TxnElementModel txn = twoImages("TXN-DEL", image(60, 40, Color.RED), image(60, 40, Color.BLUE));
		IsrpResult result = api.deleteBatch(token, txn);
		assertEquals(result.getMsg(), IsrpConstant.SUCCESS, result.getReasonId());
		assertEquals(IsrpConstant.FAIL, api.filterQueryBatch(token, query(txn), null).getReasonId());
	}

	@Test
	public void templateXmlNamesBothCodes() {
		String xml = api.getTemplateXml(token, "BM_DEF", "CONTRACT");
		// The XML must name both codes passed in, plus the BUSI_SERIAL_NO field.
		assertTrue(xml, xml.contains("BM_DEF") && xml.contains("CONTRACT") && xml.contains("BUSI_SERIAL_NO"));
	}

	@Test
	public void downloadsOriginalThumbnailAndExpiry() throws IOException {
		// the image uploaded by stream: its bytes must arrive whole after the thumbnail was made
		File original = image(200, 100, Color.RED);
		TxnElementModel txn = twoImages("TXN-DOWN", image(60, 40, Color.BLUE), original);
		FileElementModel contract = new FileElementModel();
		contract.setFileModelCode("CONTRACT");
		String url = files(txn, contract).get(0).getUrlPath();

		File local = File.createTempFile("download", ".png");
		assertEquals(IsrpConstant.SUCCESS, api.downLoadFile(url, local.getPath()).getReasonId());
		assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(local.toPath()));
		// Rewriting expire to 1, a millisecond timestamp long past, must produce an expiry message
		// instead of a download.
		IsrpResult expired = api.downLoadFile(url.replaceAll("expire=\\d+", "expire=1"), local.getPath());
		assertTrue(expired.getMsg(), expired.getMsg().contains("过期"));

		File small = File.createTempFile("small", ".png");
		assertEquals(IsrpConstant.SUCCESS, api.downLoadSmallImg(url, small.getPath()).getReasonId());
		assertTrue(ImageIO.read(small).getWidth() < 200);
	}

	@Test
	public void watermarksChangeTheImage() throws IOException {
		File original = image(200, 120, Color.WHITE);
		// The same white image is uploaded twice, so whichever document is listed first is
		// compared against the same plain pixels.
		TxnElementModel txn = twoImages("TXN-WATER", original, original);
		String url = files(txn, null).get(0).getUrlPath();
		BufferedImage plain = ImageIO.read(original);
		// BM_DEF appears twice, so a repeated watermark download for one model must also succeed
		// and still change the image.
		for (String model : new String[] { "BM_IMG", "BM_TEXT", "BM_DEF", "BM_DEF" }) {
			File marked = File.createTempFile("water", ".jpg");
			IsrpResult result = api.downLoadWaterImg(token, url, marked.getPath(), model);
			assertEquals(model + ": " + result.getMsg(), IsrpConstant.SUCCESS, result.getReasonId());
			assertTrue(model, differs(plain, ImageIO.read(marked)));
		}
	}

	/**
	 * Compares only the red and blue channels. A pixel counts as changed when their absolute
	 * differences sum above 60; for example, white 255 against 200 gives 55 + 55 = 110. More than
	 * 50 such pixels mark the images as different. b must be at least as large as a, or getRGB
	 * throws.
	 */
	private static boolean differs(BufferedImage a, BufferedImage b) {
		int changed = 0;
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				int p = a.getRGB(x, y), q = b.getRGB(x, y);
				if (Math.abs((p & 0xff) - (q & 0xff)) + Math.abs(((p >> 16) & 0xff) - ((q >> 16) & 0xff)) > 60) {
					changed++;
				}
			}
		}
		return changed > 50;
	}
}
