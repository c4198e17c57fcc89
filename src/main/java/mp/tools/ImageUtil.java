/*
 * Static image helpers: extension checks for text, audio and video, content sniffing, thumbnails,
 * and image or text watermarks. Both watermark methods copy the source into an RGB canvas, draw
 * with a pen from graphics that is rotated about the centre and translucent, and write JPEG.
 * isImage and getSmallImg rewind with reset, so callers must first mark a stream that supports
 * marking.
 */
package mp.tools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * 图像工具：类型判断、缩略图、水印
 */
public final class ImageUtil {

	/**
	 * Entries are lowercase and the checks lowercase their input, so "PDF" counts as text.
	 */
	private static final List<String> TEXT_TYPES = Arrays.asList("txt", "doc", "docx", "xls", "xlsx", "pdf", "xml", "csv", "rtf");
	private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "wav", "wma", "amr", "aac", "ogg");
	private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "avi", "wmv", "mov", "mkv", "flv", "mpg", "mpeg");

	/**
	 * 按内容判断是否为图片；读取后将调用方已标记的流reset回标记处
	 */
	public static boolean isImage(InputStream in) throws IOException {
		if (in == null) {
			return false;
		}
		try {
			return ImageIO.read(in) != null;
		} finally {
			// reset runs even when decoding throws, which returns the stream to the caller's mark.
			in.reset();
		}
	}

	/**
	 * 生成缩略图，长边为size像素；原流reset回标记处以便整体上传，失败时返回null
	 */
	public static InputStream getSmallImg(InputStream in, int size) {
		try {
			BufferedImage src = ImageIO.read(in);
			// The stream is rewound before the null and size checks, so it is back at its mark on
			// every path except an IOException from read.
			in.reset();
			if (src == null || size <= 0) {
				return null;
			}
			// The long side maps to size: a 200x100 image at size 50 gives scale 0.25 and a 50x25
			// thumbnail, always encoded as PNG.
			double scale = (double) size / Math.max(src.getWidth(), src.getHeight());
			// Math.max keeps thin images at least one pixel wide: a 1000x2 image at size 50 rounds
			// its height of 0.1 to 0, which is raised to 1.
			int width = Math.max(1, (int) Math.round(src.getWidth() * scale));
			int height = Math.max(1, (int) Math.round(src.getHeight() * scale));
			BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(src.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
			g.dispose();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(small, "png", bos);
			return new ByteArrayInputStream(bos.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean isText(String format) {
		return format != null && TEXT_TYPES.contains(format.toLowerCase());
	}

	public static boolean isAudio(String format) {
		return format != null && AUDIO_TYPES.contains(format.toLowerCase());
	}

	public static boolean isVideo(String format) {
		return format != null && VIDEO_TYPES.contains(format.toLowerCase());
	}

	/**
	 * 图片水印：水印图半透明画在原图中央，degree不为空时按该角度旋转，结果以JPEG写出
	 */
	public static void pressImg(Image mark, URL src, OutputStream out, Integer degree) throws IOException {
		BufferedImage image = canvas(src);
		Graphics2D g = graphics(image, degree, 0.5f);
		// A 40x20 mark on a 200x120 image lands at (80,50); a mark larger than the image gets
		// negative offsets and is clipped.
		g.drawImage(mark, (image.getWidth() - mark.getWidth(null)) / 2, (image.getHeight() - mark.getHeight(null)) / 2, null);
		g.dispose();
		ImageIO.write(image, "jpg", out);
	}

	/**
	 * 默认水印图
	 */
	public static void PressImgByDef(Image mark, URL src, OutputStream out, Integer degree) throws IOException {
		pressImg(mark, src, out, degree);
	}

	/**
	 * 文字水印：text画在原图中央，keyFlag以小字画在其下一行
	 */
	public static void pressText(String keyFlag, String text, URL src, String fontName, int fontStyle, int color,
			int fontSize, float alpha, Integer degree, OutputStream out) throws IOException {
		BufferedImage image = canvas(src);
		Graphics2D g = graphics(image, degree, alpha);
		g.setColor(new Color(color));
		g.setFont(new Font(fontName, fontStyle, fontSize));
		int y = image.getHeight() / 2;
		// y is the baseline, so the main text sits just above the vertical centre, and x centres
		// it by its measured width.
		g.drawString(text, (image.getWidth() - g.getFontMetrics().stringWidth(text)) / 2, y);
		// The key flag uses half the font size, at least 1, and its baseline drops by that smaller
		// font's line height.
		g.setFont(new Font(fontName, fontStyle, Math.max(1, fontSize / 2)));
		y += g.getFontMetrics().getHeight();
		g.drawString(keyFlag, (image.getWidth() - g.getFontMetrics().stringWidth(keyFlag)) / 2, y);
		g.dispose();
		ImageIO.write(image, "jpg", out);
	}

	// 原图复制为RGB画布（JPEG不支持透明通道）
	private static BufferedImage canvas(URL src) throws IOException {
		BufferedImage image = ImageIO.read(src);
		BufferedImage target = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = target.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return target;
	}

	private static Graphics2D graphics(BufferedImage image, Integer degree, float alpha) {
		Graphics2D g = image.createGraphics();
		if (degree != null) {
			// Rotation is about the image centre; with Java 2D's downward y axis, a positive angle
			// turns clockwise.
			g.rotate(Math.toRadians(degree), image.getWidth() / 2.0, image.getHeight() / 2.0);
		}
		// AlphaComposite rejects an alpha outside 0 to 1 with IllegalArgumentException; pressImg
		// fixes alpha at 0.5.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		return g;
	}
}
