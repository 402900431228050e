/*
 * Turns text into a barcode or QR code image. encodeBarcode asks ZXing's MultiFormatWriter for a
 * bit matrix in the chosen format, using getZXingFormat to map the program's format, and copies
 * the matrix into an ARGB pixel array.
 */
package icg.android.plugin;

import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import icg.android.plugin.interfaces.IBarcodeFacade;

import java.util.EnumMap;
import java.util.Map;

/**
 * The barcode generation plugin, on the ZXing encoders.
 */
public class BarcodeGenerationPlugin implements IBarcodeFacade {

	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;

	@Override
	public int[] encodeBarcode(String data, BarcodeFormat format, int width, int height) throws Exception {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		// A zero margin asks ZXing for no quiet zone, so the code can fill the requested size.
		hints.put(EncodeHintType.MARGIN, 0);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new MultiFormatWriter().encode(data, getZXingFormat(format), width, height, hints);

		// The array always has width*height pixels. Matrix cells beyond width or height are
		// dropped, and pixels outside a smaller matrix stay white.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				pixels[y * width + x] = x < matrix.getWidth() && y < matrix.getHeight() && matrix.get(x, y) ? BLACK : WHITE;
		}
		return pixels;
	}

	private static com.google.zxing.BarcodeFormat getZXingFormat(BarcodeFormat format) {
		switch (format) {
			case EAN13:
				return com.google.zxing.BarcodeFormat.EAN_13;
			case EAN8:
				return com.google.zxing.BarcodeFormat.EAN_8;
			case UPCA:
				return com.google.zxing.BarcodeFormat.UPC_A;
			case CODE39:
				return com.google.zxing.BarcodeFormat.CODE_39;
			case CODE128:
				return com.google.zxing.BarcodeFormat.CODE_128;
			// QR, and any format not listed above, gives a QR code.
			default:
				return com.google.zxing.BarcodeFormat.QR_CODE;
		}
	}
}
