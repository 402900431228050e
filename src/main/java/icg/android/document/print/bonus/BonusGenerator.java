/*
 * Renders bonus vouchers as bitmaps, one per unit of each bonus line, numbered from 1. Every
 * bitmap gets a centered title, the line description, an optional QR image and an expiry line,
 * stacked by a running baseline. A single Canvas field is retargeted to each new bitmap by
 * prepareNewBonusBitmap, so drawing for a bonus must happen only after that call. The text paints
 * come from DocumentGeneratorBase.
 */
package icg.android.document.print.bonus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.document.print.document.DocumentGeneratorBase;
import icg.android.document.print.document.DocumentGeneratorHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;

public class BonusGenerator extends DocumentGeneratorBase{
	private final Canvas canvas;

	public BonusGenerator(){
		super();
		canvas = new Canvas();
		// Set once; the same title size drives both the title and the description line height.
		titleTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(60));
	}

	public List<Bitmap> buildBonusBitmaps(DocumentDataProvider dataProvider, int width) {
		List<Bitmap> result = new ArrayList<>();

		// A line with 3 units yields bonus numbers 1, 2 and 3 and thus three bitmaps; a line with
		// no units adds none.
		for (DocumentLine bonusLine : dataProvider.getBonusLines())
			for (int bonusNumber = 1; bonusNumber <= bonusLine.getUnits(); bonusNumber++)
				result.add(generateBonus(bonusLine, bonusNumber, dataProvider, width, canvas));

		return result;
	}

	private Bitmap generateBonus(DocumentLine bonusLine, int bonusNumber, DocumentDataProvider dataProvider, int width, Canvas canvas) {
		// Must come first because it binds the canvas to the new bitmap, which makes
		// canvas.getWidth() below equal to width.
		Bitmap result = prepareNewBonusBitmap(width);
		int verticalPos = 0;

		// verticalPos tracks the text baseline, so the first baseline sits one text height plus
		// scaled 10 below the top.
		verticalPos += titleTextPaint.getTextSize() + DocumentGeneratorHelper.getScaled(10);
		int horizontalPos = canvas.getWidth() / 2;
		titleTextPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(MsgCloud.getMessage("BonusSingular").toUpperCase(), horizontalPos, verticalPos, titleTextPaint);

		// The returned height is added to verticalPos, using a line height of title size plus
		// scaled 10.
		verticalPos += drawMultilineTextLine(bonusLine.getDescription(), horizontalPos, verticalPos,
				(int) titleTextPaint.getTextSize() + ScreenHelper.getScaled(10), titleTextPaint, canvas);

		byte[] bitmapQR = dataProvider.buildBonusBitmapCompressedQR(bonusLine, bonusNumber);
		// With no QR bytes the block is skipped and no vertical space is reserved.
		if (bitmapQR != null) {
			verticalPos += DocumentGeneratorHelper.getScaled(10);
			Bitmap qrBitmap = BitmapFactory.decodeByteArray(bitmapQR, 0, bitmapQR.length);
			// Drawn at the left edge, not centered like the text.
			canvas.drawBitmap(qrBitmap, 0, verticalPos, null);
			verticalPos += qrBitmap.getHeight();
		}

		condensedTextPaint.setTextAlign(Paint.Align.CENTER);
		// Advances to the expiry baseline with a scaled 20 gap above it.
		verticalPos += condensedTextPaint.getTextSize() + DocumentGeneratorHelper.getScaled(20);
		canvas.drawText(MsgCloud.getMessage("Expires") + ": " + dataProvider.getBonusExpirationDateFormatted(bonusLine), horizontalPos, verticalPos, condensedTextPaint);

		return result;
	}

	private Bitmap prepareNewBonusBitmap(int width) {
		// Height is fixed at scaled 500 whatever the content, in ARGB_8888.
		Bitmap result = Bitmap.createBitmap(width, DocumentGeneratorHelper.getScaled(500), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(result);
		return result;
	}
}
