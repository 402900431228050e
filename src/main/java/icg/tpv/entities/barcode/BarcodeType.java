package icg.tpv.entities.barcode;

/**
 * Barcode symbologies a label can print, with the ids the label designs store.
 */
public enum BarcodeType {
	EAN_13(1, "EAN-13"),
	EAN_8(2, "EAN-8"),
	UPC_A(3, "UPC-A"),
	CODE_39(4, "Code 39"),
	CODE_128(5, "Code 128"),
	QR(6, "QR");

	private final int id;
	private final String name;

	BarcodeType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * The type with the given id; EAN-13 for an unknown id.
	 */
	public static BarcodeType getById(int id) {
		for (BarcodeType type : values())
			if (type.id == id)
				return type;
		return EAN_13;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
