package icg.android.barcode;

import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws barcodes and QR codes as pixels, with the ZXing encoders.
 */
public class BarcodeFacadeImpl {

	public enum BarcodeFormat {
		EAN8(com.google.zxing.BarcodeFormat.EAN_8),
		EAN13(com.google.zxing.BarcodeFormat.EAN_13),
		UPCA(com.google.zxing.BarcodeFormat.UPC_A),
		QR(com.google.zxing.BarcodeFormat.QR_CODE),
		CODE128(com.google.zxing.BarcodeFormat.CODE_128),
		CODE39(com.google.zxing.BarcodeFormat.CODE_39),
		ITF(com.google.zxing.BarcodeFormat.ITF);

		private final com.google.zxing.BarcodeFormat zxingFormat;

		BarcodeFormat(com.google.zxing.BarcodeFormat zxingFormat) {
			this.zxingFormat = zxingFormat;
		}
	}

	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;

	/**
	 * The code stretched over width x height pixels, row after row (pixel x, y at y * width + x),
	 * black on white. Null when the content can't be encoded in that format (a wrong check digit,
	 * letters in a numeric code...) or the size is empty.
	 */
	public int[] encodeBarcode(String content, BarcodeFormat format, int width, int height) {
		if (content == null || content.isEmpty() || format == null || width <= 0 || height <= 0)
			return null;
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, format == BarcodeFormat.QR ? 1 : 0);
			BitMatrix matrix = new MultiFormatWriter().encode(content, format.zxingFormat, width, height, hints);

			int[] pixels = new int[width * height];
			int matrixWidth = matrix.getWidth(), matrixHeight = matrix.getHeight();
			for (int y = 0; y < height; y++) {
				int matrixY = y * matrixHeight / height;
				for (int x = 0; x < width; x++) {
					int matrixX = x * matrixWidth / width;
					pixels[y * width + x] = matrix.get(matrixX, matrixY) ? BLACK : WHITE;
				}
			}
			return pixels;
		} catch (Exception e) {
			return null;
		}
	}
}
