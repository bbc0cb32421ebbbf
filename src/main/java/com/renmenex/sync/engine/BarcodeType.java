/*
 * Maps barcode formats to the integer codes used in sync records; fromCode scans every constant
 * and returns EAN_13 for any unmatched code.
 */
package com.renmenex.sync.engine;

enum BarcodeType {
	EAN_13(1),
	CODE_128(2),
	ITF(3),
	UPC_A(4),
	CODE_39(5),
	AZTEC(6),
	CODABAR(7),
	CODE_93(8),
	DATA_MATRIX(9),
	EAN_8(10),
	PDF_417(11),
	QR_CODE(12),
	RSS_14(13),
	RSS_EXPANDED(14),
	UPC_E(15);

	public int code;
	private BarcodeType(int code) {
		this.code = code;
	}

	public static BarcodeType fromCode(int code) {
		for (BarcodeType type : BarcodeType.values()) {
			if (type.code == code)
				return type;
		}
		return EAN_13;
	}
}
