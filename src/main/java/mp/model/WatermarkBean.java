/*
 * Holds text-watermark settings whose fields parallel the styling parameters of
 * ImageUtil.pressText: font, style, RGB colour, size, opacity and tilt.
 */
package mp.model;

import java.io.Serializable;

/**
 * 文字水印设置
 */
public class WatermarkBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content; // 水印文字
	private String fontName; // 字体名称
	private int bold; // 字体样式
	/**
	 * pressText builds its colour with new Color(int), which reads the value as 0xRRGGBB, so
	 * 0xFF0000 is red and bits above 24 are ignored.
	 */
	private int color; // 颜色RGB
	private int fontSize; // 字号
	/**
	 * Stored as a double while pressText takes a float, so it has to be narrowed when it is
	 * passed.
	 */
	private double alpha; // 透明度
	private int gradient; // 倾斜：0水平，1向上倾斜，2向下倾斜

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getBold() {
		return bold;
	}

	public void setBold(int bold) {
		this.bold = bold;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public int getGradient() {
		return gradient;
	}

	public void setGradient(int gradient) {
		this.gradient = gradient;
	}
}
