/*
 * Collects, in setDocument, the promotions that the document's type and mix-and-match state let it
 * show. It draws them under an applied-offers heading, each with its text at the left and its
 * amount at the right. getTotalHeight gives the height needed for that drawing.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPromotion;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotions applied to the document that its type shows: a heading and one row per
 * promotion with its amount (with taxes when the document's prices include them).
 */
public class DocumentViewerPromotions extends DocumentViewerPart {

	/**
	 * Refilled on each setDocument; when it is empty nothing is drawn and the height is zero.
	 */
	private final List<DocumentPromotion> promotions = new ArrayList<>();
	private boolean isTaxIncluded;
	private final int extraTextSize;
	private final int LINE_HEIGHT;

	public DocumentViewerPromotions(Context context) {
		super(context);
		// Portrait adds 10 to every text size and to the row height.
		extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;
		LINE_HEIGHT = ScreenHelper.getScaled(30 + extraTextSize);
		setContentDescription("document_viewer_promotions");
	}

	public void setDocument(Document document) {
		promotions.clear();
		// Decides, for every row, whether the amount with taxes or without is drawn.
		isTaxIncluded = document.getHeader().isTaxIncluded;
		if (document.getDocumentPromotions() != null)
			for (DocumentPromotion promotion : document.getDocumentPromotions())
				if (promotion.showPromotionForDocument(document.getHeader().documentTypeId, document.hasMixAndMatchPromotions()))
					promotions.add(promotion);
		// Redraws even when the list comes out empty, so rows from the previous document
		// disappear.
		invalidate();
	}

	public int getTotalHeight() {
		// The heading plus one row per promotion, plus a scaled margin of 20: two promotions in
		// landscape give 3 × 30 + 20, which is 110 before scaling.
		return promotions.isEmpty() ? 0 : (promotions.size() + 1) * LINE_HEIGHT + ScreenHelper.getScaled(20);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (promotions.isEmpty())
			return;
		int x = ScreenHelper.getScaled(10);
		int right = getWidth() - RIGHT_MARGIN;
		// The inherited paint's size, colour and alignment are set again on every draw.
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
		condensedTextPaint.setColor(0xff666666);
		condensedTextPaint.setTextAlign(Paint.Align.LEFT);
		// The heading sits one row down, and each promotion one row more, matching the rows
		// counted by getTotalHeight.
		int y = LINE_HEIGHT;
		canvas.drawText(MsgCloud.getMessage("AppliedOffers"), x, y, condensedTextPaint);
		for (DocumentPromotion promotion : promotions) {
			y += LINE_HEIGHT;
			// Alignment is set back to left on every row because the amount before it leaves the
			// paint right-aligned.
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);
			// A promotion without text still gets its row, with an empty left side.
			canvas.drawText(promotion.getTextToPrint() == null ? "" : promotion.getTextToPrint(), x, y, condensedTextPaint);
			condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(isTaxIncluded ? promotion.getFormattedAmountWithTaxes() : promotion.getFormattedAmount(), right, y, condensedTextPaint);
		}
	}
}
