package com.renvazo.scan;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.renvazo.helper.Log;

import java.util.Vector;

/**
 * Reads the barcode formats that a scan intent asks for.
 */
public final class DecodeFormatManager {

	/** Comma-separated names of BarcodeFormat, such as "EAN_13,QR_CODE". */
	public static final String SCAN_FORMATS = "SCAN_FORMATS";

	private DecodeFormatManager() {
	}

	/**
	 * Returns null when the intent names no format, so that every format is tried; unknown names
	 * are left out.
	 */
	public static Vector<BarcodeFormat> parseDecodeFormats(Intent intent) {
		String names = intent.getStringExtra(SCAN_FORMATS);
		if (names == null) {
			return null;
		}
		Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
		// Names are trimmed and must match the enum exactly: "EAN_13, QR_CODE" works, "qr_code" is
		// left out. Only unknown names give an empty vector, unlike null.
		for (String name : names.split(",")) {
			try {
				formats.add(BarcodeFormat.valueOf(name.trim()));
			} catch (IllegalArgumentException e) {
				Log.w("DecodeFormatManager", "Unknown barcode format " + name);
			}
		}
		return formats;
	}
}
