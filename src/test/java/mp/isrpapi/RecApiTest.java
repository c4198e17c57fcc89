package mp.isrpapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import mp.constant.ISRPOperConstant;
import mp.constant.IsrpConstant;
import mp.model.FileElementModel;
import mp.model.TxnElementModel;

import org.junit.Test;

/**
 * Recognition and barcodes through IsrpRecApi against the platform stand-in.
 */
public class RecApiTest extends PlatformTestBase {
	private final IsrpRecApi rec = new IsrpRecApi();

	@Test
	public void synImageRecPostsLocalImage() throws IOException {
		// a Chinese file name with a space and an ampersand reaches the service whole
		File source = image(64, 48, Color.RED);
		File image = new File(source.getParentFile(), "扫描 件&1.png");
		image.deleteOnExit();
		// image() only makes temporary names, so its content is copied under the wanted name in
		// the same folder; REPLACE_EXISTING overwrites a file left over from an earlier run.
		Files.copy(source.toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
		StringBuffer resp = new StringBuffer();
		JSONObject result = JSON.parseObject(rec.synImageRec(image.getPath(), IsrpConstant.OCR_TYPE_O, "票据 A&B", resp));
		assertEquals("Factor", result.getString("recognizeType"));
		assertEquals("票据 A&B", result.getString("template"));
		assertEquals(image.getName(), result.getString("imgName"));
		assertEquals(64, result.getIntValue("width"));
		// A path that does not exist must give an empty string, not an exception.
		assertEquals("", rec.synImageRec(image.getPath() + ".missing", IsrpConstant.OCR_TYPE_O, "TPL1", new StringBuffer()));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void resultsOfStoredImagesByTxnAndById() throws IOException {
		FileElementModel file = file("ID", "1", "1");
		file.setFilePath(image(64, 48, Color.BLUE).getAbsolutePath());
		TxnElementModel txn = create("TXN-REC", "BM_DEF", Arrays.asList(file));

		Map<String, String> results = rec.asyGetRecResult("TXN-REC", new StringBuffer());
		assertEquals(1, results.size());
		String imageId = results.keySet().iterator().next();
		// The height 48 traces back to image(64, 48, ...) above, so the one result belongs to this
		// image.
		assertEquals(48, JSON.parseObject(results.get(imageId)).getIntValue("height"));
		List<FileElementModel> stored = (List<FileElementModel>) ((Map<String, Object>) api
				.filterQueryBatch(token, txn, null).getObj()).get(ISRPOperConstant.FILE_ELEMENT_MODEL);
		assertEquals(stored.get(0).getImageId(), imageId);

		StringBuffer resp = new StringBuffer();
		JSONObject byId = JSON.parseObject(rec.imageRecById(imageId, "T", "票据 A&B", resp));
		assertEquals("Template", byId.getString("recognizeType"));
		assertEquals("票据 A&B", byId.getString("template"));
		assertEquals(64, byId.getIntValue("width"));

		StringBuffer reason = new StringBuffer();
		// An empty transaction number must give null and leave a reason in the buffer.
		assertNull(rec.asyGetRecResult("", reason));
		assertTrue(reason.length() > 0);
	}

	@Test
	public void barcodeRoundTripAndRefusals() throws IOException {
		StringBuffer image = new StringBuffer();
		assertEquals(0, rec.encoderInfo("ISRP-2026-0042", image));
		StringBuffer text = new StringBuffer();
		assertEquals(0, rec.decoderToInfo(image.toString(), text));
		assertEquals("ISRP-2026-0042", text.toString());

		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		ImageIO.write(ImageIO.read(image(80, 40, Color.GREEN)), "png", plain);
		StringBuffer reason = new StringBuffer();
		// The green square has no code in it, so decoding must fail with -1 and a reason.
		assertEquals(-1, rec.decoderToInfo(Base64.getEncoder().encodeToString(plain.toByteArray()), reason));
		assertTrue(reason.length() > 0);
		assertEquals(-1, rec.encoderInfo("", new StringBuffer()));
	}
}
