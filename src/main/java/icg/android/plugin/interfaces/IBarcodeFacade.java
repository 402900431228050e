package icg.android.plugin.interfaces;

/**
 * Draws barcodes and QR codes (the plugin of type BARCODE_GENERATION).
 */
public interface IBarcodeFacade {

	enum BarcodeFormat {
		EAN13,
		EAN8,
		UPCA,
		CODE39,
		CODE128,
		QR
	}

	/**
	 * The code of the data as width x height ARGB pixels, row by row: black bars on white.
	 */
	int[] encodeBarcode(String data, BarcodeFormat format, int width, int height) throws Exception;
}
