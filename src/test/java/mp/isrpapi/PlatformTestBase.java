package mp.isrpapi;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import mp.constant.IsrpConstant;
import mp.isrpapi.isrpApiImpl.IsrpClientApiHttpImpl;
import mp.model.FileElementModel;
import mp.model.InitModel;
import mp.model.IsrpResult;
import mp.model.TxnElementModel;

import org.junit.BeforeClass;

import stub.PlatformStub;

/**
 * Starts the platform stand-in once for all test classes, so that no class waits for the port
 * of the one before, and logs in.
 */
public abstract class PlatformTestBase {
	protected static PlatformStub stub;
	protected static IsrpClientApiHttpImpl api;
	protected static InitModel token;

	@BeforeClass
	public static void startPlatform() throws IOException {
		if (stub == null) {
			stub = PlatformStub.start();
		}
		api = new IsrpClientApiHttpImpl("127.0.0.1", "8090", "isrp");
		token = (InitModel) api.loginIsrp("admin", "secret", "ORG01", "LEGAN01", "APP01", "OPR01").getObj();
	}

	/** A PNG of the given size: a coloured square on a white ground, so that it has content. */
	protected static File image(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(color);
		// The square covers the middle half of the image. For 64x48 it is fillRect(16, 12, 32,
		// 24), spanning x 16..47 and y 12..35, so the image is not a single flat colour.
		g.fillRect(width / 4, height / 4, width / 2, height / 2);
		g.dispose();
		File file = File.createTempFile("isrp", ".png");
		// The file is removed only when the JVM exits, so each call leaves one more temp file
		// until then.
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file;
	}

	protected static TxnElementModel txn(String txnNo, String batchModelCode) {
		TxnElementModel txn = new TxnElementModel();
		txn.setAppNo("APP01");
		txn.setTxnNo(txnNo);
		txn.setCreateDate("20261212");
		txn.setTxnType("1");
		txn.setBatchModelCode(batchModelCode);
		return txn;
	}

	protected static FileElementModel file(String fileModelCode, String nodeSeq, String imageSeq) {
		FileElementModel file = new FileElementModel();
		file.setFileModelCode(fileModelCode);
		file.setNodeSeq(nodeSeq);
		file.setImageSeq(imageSeq);
		file.setFileType("png");
		return file;
	}

	/** Creates a batch of the given files and checks that it succeeded. */
	protected static TxnElementModel create(String txnNo, String batchModelCode, List<FileElementModel> files) {
		TxnElementModel txn = txn(txnNo, batchModelCode);
		IsrpResult result = api.createBatch(token, txn, files);
		// The platform's message is the assertion text, so a failed create shows why it failed.
		// Only the reason id is compared with SUCCESS.
		assertEquals(result.getMsg(), IsrpConstant.SUCCESS, result.getReasonId());
		return txn;
	}
}
