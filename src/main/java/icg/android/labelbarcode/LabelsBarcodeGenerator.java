/*
 * Builds one 400 by 200 white bitmap for each document line with a non-blank product reference.
 * buildLabels filters the lines and collects the results. buildLabel encodes the trimmed reference
 * with ZXing, then draws the description, the barcode modules and the reference. A line whose
 * reference can't be encoded is left out of the list.
 */
package icg.android.labelbarcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The barcode labels of a sale for the labels printer: one label a line that has a product
 * reference, with the line's description over a Code 128 barcode of the reference and the
 * reference in text under it.
 */
public class LabelsBarcodeGenerator {

	/**
	 * Label size in pixels; the barcode and the description both get this width minus two margins,
	 * 380.
	 */
	private static final int LABEL_WIDTH = 400;
	private static final int LABEL_HEIGHT = 200;
	private static final int MARGIN = 10;
	private static final int TEXT_SIZE = 22;

	public static List<Bitmap> buildLabels(Document document) {
		List<Bitmap> labels = new ArrayList<>();
		for (DocumentLine line : document.getLines()) {
			if (line.productReference == null || line.productReference.trim().isEmpty())
				continue;
			Bitmap label = buildLabel(line.getDescription(), line.productReference.trim());
			if (label != null)
				labels.add(label);
		}
		return labels;
	}

	/** Null when the reference cannot be written as Code 128. */
	private static Bitmap buildLabel(String description, String reference) {
		// Leaves room for two text rows and four margins: 200 - 10*4 - 22*2 = 116 pixels of
		// barcode height.
		int barcodeHeight = LABEL_HEIGHT - MARGIN * 4 - TEXT_SIZE * 2;
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(reference, BarcodeFormat.CODE_128, LABEL_WIDTH - MARGIN * 2, barcodeHeight);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}

		Bitmap label = Bitmap.createBitmap(LABEL_WIDTH, LABEL_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(label);
		canvas.drawColor(Color.WHITE);

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(TEXT_SIZE);
		// A null description draws an empty row; a long one is cut to the 380-pixel width and ends
		// with an ellipsis.
		CharSequence text = TextUtils.ellipsize(description == null ? "" : description, textPaint, LABEL_WIDTH - MARGIN * 2, TextUtils.TruncateAt.END);
		// Baseline at y = 10 + 22 = 32, so the text row starts one margin below the top.
		canvas.drawText(text, 0, text.length(), MARGIN, MARGIN + TEXT_SIZE, textPaint);

		Paint barPaint = new Paint();
		barPaint.setColor(Color.BLACK);
		// The barcode starts at y = 10*2 + 22 = 52, below the description row.
		int top = MARGIN * 2 + TEXT_SIZE;
		// Each set module is drawn as a single point, offset by the left margin and by top.
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				if (matrix.get(x, y))
					canvas.drawPoint(MARGIN + x, top + y, barPaint);
			}
		}

		textPaint.setTextAlign(Paint.Align.CENTER);
		// Centred at x = 200 with its baseline at y = 190, one margin above the bottom edge.
		canvas.drawText(reference, LABEL_WIDTH / 2f, LABEL_HEIGHT - MARGIN, textPaint);
		return label;
	}
}
