// Stand-in for the OCR engine vendor client's exception (the real client cannot be had here).
package com.mp.ocr;

public class MPException extends Exception {
	private static final long serialVersionUID = 1L;

	public MPException(String message) {
		super(message);
	}
}
