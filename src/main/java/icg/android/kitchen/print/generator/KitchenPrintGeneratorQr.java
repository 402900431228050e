package icg.android.kitchen.print.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.kitchenPrint.KitchenDocument;

/**
 * A QR code with the id of the sale, centred under the ticket, so the order can be scanned at the
 * kitchen or the pass. Nothing is drawn for a ticket without a sale id.
 */
public class KitchenPrintGeneratorQr extends KitchenPrintGeneratorBase {
	private KitchenDocument kitchenDocument;

	public void setData(IConfiguration configuration, KitchenDocument kitchenDocument) {
		this.kitchenDocument = kitchenDocument;
	}

	@Override
	public int draw(Canvas canvas, int currentY) {
		if (kitchenDocument == null || kitchenDocument.documentId == null)
			return currentY;

		int size = KitchenPrintGeneratorHelper.getScaled(200);
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(kitchenDocument.documentId.toString(), BarcodeFormat.QR_CODE, size, size);
			Bitmap qr = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			for (int x = 0; x < size; x++)
				for (int y = 0; y < size; y++)
					qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			canvas.drawBitmap(qr, (canvas.getWidth() - size) / 2f, currentY + MARGIN, null);
			return currentY + size + MARGIN * 2;
		} catch (Exception e) {
			return currentY;
		}
	}
}
