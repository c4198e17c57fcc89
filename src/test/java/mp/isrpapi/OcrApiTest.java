/*
 * Checks the OCR and image calls of IsrpClientApiHttpImpl, made with the inherited token, against
 * a 120x80 red image written once before the tests. Each call gets a fresh FileInputStream from
 * photo(), because an upload reads its stream. Several results are JSON whose width and height
 * must echo the input, which assertSize checks.
 */
package mp.isrpapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mp.ocr.MPException;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The OCR calls of IsrpClientApiHttpImpl with a token model from login.
 */
public class OcrApiTest extends PlatformTestBase {
	private static File photo;

	@BeforeClass
	public static void makeImage() throws IOException {
		photo = image(120, 80, Color.RED);
	}

	private static InputStream photo() throws IOException {
		return new FileInputStream(photo);
	}

	private static void assertSize(String result) {
		JSONObject json = JSON.parseObject(result);
		// The raw result is the assertion message, so a mismatch shows the whole reply.
		assertEquals(result, 120, json.getIntValue("width"));
		assertEquals(result, 80, json.getIntValue("height"));
	}

	@Test
	public void qrCodeRoundTrip() throws MPException {
		String png = api.QREncode(token, "ISRP 二维码 42");
		// QREncode returns Base64 image data, and reading the code back must give the exact text,
		// Chinese characters included.
		byte[] bytes = Base64.getDecoder().decode(png);
		assertEquals("ISRP 二维码 42", api.QRDecode(token, new ByteArrayInputStream(bytes)));
	}

	@Test
	public void compressScalesToGivenSize() throws MPException, IOException {
		// Width 40 and height 30 must be honoured exactly; the third argument is not checked here.
		String jpeg = api.imgImageCompress(token, photo(), "40", "30", "60");
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(jpeg)));
		assertEquals(40, image.getWidth());
		assertEquals(30, image.getHeight());
	}

	@Test
	public void qualityReportsRealSize() throws MPException, IOException {
		assertSize(api.imgCheckQuality(token, photo(), "BM_DEF", "T1"));
	}

	@Test
	public void compareScoresSameImageHigher() throws MPException, IOException {
		double same = Double.parseDouble(api.imgCompare(token, photo(), photo()));
		double other = Double.parseDouble(api.imgCompare(token, photo(),
				new FileInputStream(image(120, 80, Color.BLACK))));
		// Only the order of the two scores is asserted, not their scale.
		assertTrue(same + " vs " + other, same > other);
	}

	@Test
	public void idCardRecognitionCarriesImageSize() throws MPException, IOException {
		assertSize(api.imgIDRec(token, photo()));
		assertSize(api.multiIDCardRec(token, photo()));
	}

	@Test
	public void recognitionsAreBuiltFromTheirInput() throws MPException, IOException {
		assertSize(api.checkRec(token, photo()));
		assertTrue(api.checkRec(token, photo()).contains("cheque"));
		String field = api.OCRFileRec(token, "TPL7", "BM_DEF", photo());
		assertTrue(field, field.contains("TPL7") && field.contains("BM_DEF"));
		String classes = api.OCRClassRec(token, "BM_DEF", photo());
		// The class result must join the model code with LEGAN01 by an underscore, and the piece
		// result must join model, template and the last argument the same way.
		assertTrue(classes, classes.contains("BM_DEF_LEGAN01"));
		String piece = api.OCRPiece(token, "BM_DEF", "TPL7", photo(), "1");
		assertTrue(piece, piece.contains("BM_DEF_TPL7_1"));
		assertSize(piece);
	}

	@Test
	public void pieceWithoutTempletAndUnreadableImageThrow() throws IOException {
		try {
			// An empty template code must throw with exactly this message.
			api.OCRPiece(token, "BM_DEF", "", photo(), "1");
			fail("an empty templet code must throw");
		} catch (MPException e) {
			assertEquals("切片模式获取异常！", e.getMessage());
		}
		try {
			// Bytes that are not an image must throw rather than return empty text.
			api.QRDecode(token, new ByteArrayInputStream("not an image".getBytes("UTF-8")));
			fail("an unreadable image must throw");
		} catch (MPException e) {
			assertTrue(e.getMessage().contains("无法读取"));
		}
	}
}
