// Stand-in for the OCR engine vendor client (the engine cannot be had here). It does the work
// locally: QR codes with zxing, compression, comparison and quality from the pixels. No
// recognition engine exists, so the recognition calls answer a plain result built from their
// input: the codes they were given and the image's width and height. ip and port are not used.
package com.mp.ocr;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class MPREC {

	public String imgQREncode(String ip, String port, String content, String uid) throws MPException {
		try {
			BufferedImage image = MatrixToImageWriter.toBufferedImage(
					new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200,
							Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")));
			return base64(image, "png");
		} catch (WriterException e) {
			throw new MPException("二维码生成失败：" + e);
		}
	}

	public String imgQRDecode(String ip, String port, InputStream image, int imageType, String uid) throws MPException {
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new BufferedImageLuminanceSource(read(image))))).getText();
		} catch (NotFoundException e) {
			throw new MPException("图像中未找到二维码");
		}
	}

	// Scales to width x height and writes a JPEG of quality 1-100, as Base64.
	public String imgImageCompress(String ip, String port, InputStream image, int imageType, String width,
			String height, String quality, String uid) throws MPException {
		BufferedImage scaled = scale(read(image), Integer.parseInt(width), Integer.parseInt(height));
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(Math.max(1, Math.min(100, Integer.parseInt(quality))) / 100f);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageOutputStream out = ImageIO.createImageOutputStream(bos);
			writer.setOutput(out);
			writer.write(null, new IIOImage(scaled, null, null), param);
			out.close();
		} catch (IOException e) {
			throw new MPException("图像压缩失败：" + e);
		} finally {
			writer.dispose();
		}
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}

	// Width, height and mean brightness (0-255); passes when the brightness is within 30-225.
	public String imgCheckQuality(String ip, String port, InputStream image, int imageType, String templetType,
			String batchModelCode, String uid) throws MPException {
		BufferedImage img = read(image);
		double brightness = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				brightness += gray(img.getRGB(x, y));
			}
		}
		brightness /= (double) img.getWidth() * img.getHeight();
		JSONObject result = result(img, "uid", uid, "templetType", templetType, "batchModelCode", batchModelCode);
		result.put("brightness", Math.round(brightness));
		result.put("pass", brightness >= 30 && brightness <= 225);
		return result.toJSONString();
	}

	// Similarity 0..1: one less the mean grey difference of both images scaled to 32x32.
	public String imageCompare(String ip, String port, InputStream image1, int imageType1, InputStream image2,
			int imageType2) throws MPException {
		BufferedImage a = scale(read(image1), 32, 32);
		BufferedImage b = scale(read(image2), 32, 32);
		double diff = 0;
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				diff += Math.abs(gray(a.getRGB(x, y)) - gray(b.getRGB(x, y)));
			}
		}
		return String.format("%.4f", 1 - diff / (32 * 32 * 255));
	}

	public String imgIDRec(String ip, String port, InputStream image, int imageType, String side, String score,
			String uid) throws MPException {
		return result(read(image), "uid", uid, "type", "idCard", "side", side, "score", score).toJSONString();
	}

	public String multiIDCardRec(String ip, String port, String uid, String side, InputStream image, int imageType)
			throws MPException {
		return result(read(image), "uid", uid, "type", "multiIdCard", "side", side).toJSONString();
	}

	public String imgFieldRec(String ip, String port, InputStream image, int imageType, String templetCode,
			String uid, String batchModelCode) throws MPException {
		return result(read(image), "uid", uid, "templetCode", templetCode, "batchModelCode", batchModelCode)
				.toJSONString();
	}

	public String getTemplateListByLegal(String ip, String port, String batchModelCode, String leganNo) {
		return batchModelCode + "_" + leganNo;
	}

	public String imgClassRec(String ip, String port, InputStream image, int imageType, String uid,
			String batchModelCode, String templetList) throws MPException {
		return result(read(image), "uid", uid, "batchModelCode", batchModelCode, "templetList", templetList)
				.toJSONString();
	}

	// "" for an empty templet code.
	public String getPieceModelCode(String ip, String port, String batchModelCode, String templetCode,
			String txnType) {
		if (templetCode == null || templetCode.isEmpty()) {
			return "";
		}
		return batchModelCode + "_" + templetCode + "_" + txnType;
	}

	public String imgBase64Piece(String ip, String port, InputStream image, int imageType, String pieceModelCode,
			String uid, String mode, String batchModelCode) throws MPException {
		return result(read(image), "uid", uid, "pieceModelCode", pieceModelCode, "mode", mode, "batchModelCode",
				batchModelCode).toJSONString();
	}

	/**
	 * The plain recognition result: the given key/value pairs with the image's width and height.
	 */
	public static JSONObject result(BufferedImage image, String... keyValues) {
		JSONObject result = new JSONObject(true);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			result.put(keyValues[i], keyValues[i + 1]);
		}
		result.put("width", image.getWidth());
		result.put("height", image.getHeight());
		return result;
	}

	/**
	 * Decodes an image; an unreadable one throws MPException.
	 */
	public static BufferedImage read(InputStream image) throws MPException {
		try {
			BufferedImage img = image == null ? null : ImageIO.read(image);
			if (img == null) {
				throw new MPException("图像无法读取");
			}
			return img;
		} catch (IOException e) {
			throw new MPException("图像无法读取：" + e);
		}
	}

	private static BufferedImage scale(BufferedImage src, int width, int height) {
		BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = target.createGraphics();
		g.drawImage(src.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
		g.dispose();
		return target;
	}

	private static double gray(int rgb) {
		return 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
	}

	private static String base64(BufferedImage image, String format) throws MPException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, bos);
		} catch (IOException e) {
			throw new MPException("图像编码失败：" + e);
		}
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}
}
