/*
 * Draws the applied offers under a localized heading. Each offer gets one row with its unit count,
 * its name (or the localized "Offer" label plus its id when the name is null or empty) and its
 * discounted amount, right-aligned. setDocument stores the document and its offers and asks for a
 * redraw. getTotalHeight is zero when there are no offers, and in that case onDraw draws nothing.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentOffer;

import java.util.List;

public class DocumentViewerOffers extends DocumentViewerPart {
	
	private final int extraTextSize;
	private final int LINE_HEIGHT;
	private Document document;
	private List<DocumentOffer> offers;

	public DocumentViewerOffers(Context context) {
		super(context);

		// In portrait, text size grows by 10 before scaling and each row by 10, so LINE_HEIGHT
		// becomes getScaled(40) instead of getScaled(30).
		extraTextSize = ScreenHelper.isHorizontal ? 0: 10;
		LINE_HEIGHT = ScreenHelper.getScaled(30 + (ScreenHelper.isHorizontal ? 0: 10));
		setContentDescription("document_viewer_offers");
	}

    public void setDocument(Document document) {
     	this.document = document;
     	this.offers = document.offers;
    	invalidate();
    }

	public int getTotalHeight() {
     	if (offers == null || offers.isEmpty())
      		return 0;

		// Reserves one line per offer, one line for the heading and 20 scaled units more; three
		// offers give 4 * LINE_HEIGHT + getScaled(20).
		return (offers.size() + 1) * LINE_HEIGHT + ScreenHelper.getScaled(20);
	}

	protected void onDraw(Canvas canvas) {

     	if (offers == null || offers.isEmpty())
      		return;
		
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
		condensedTextPaint.setColor(0xff666666);
		condensedTextPaint.setTextAlign(Paint.Align.LEFT);
		condensedTextPaint.setTextSkewX(0);

		int paddingLeft = ScreenHelper.getScaled(10);
		int posY = 10;

		canvas.drawText(MsgCloud.getMessage("AppliedOffers"), paddingLeft, posY + ScreenHelper.getScaled(22), condensedTextPaint);
		posY += LINE_HEIGHT;

		for (DocumentOffer offer : offers) {
			condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
			condensedTextPaint.setColor(0xff666666);
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);

			canvas.drawText(offer.units + " x", ScreenHelper.getScaled(10), posY + ScreenHelper.getScaled(22), condensedTextPaint);

			String itemLabel;
			int indent = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 40 : 50);

			if (offer.offerName != null && !offer.offerName.isEmpty())
				itemLabel = offer.offerName;
			else
				itemLabel = MsgCloud.getMessage("Offer") + " " + offer.offerId;

			canvas.drawText(itemLabel, ScreenHelper.getScaled(10) + indent, posY + ScreenHelper.getScaled(22), condensedTextPaint);

			///////////////////////////////////////////////////////////////////////
			// IMPORTE
			///////////////////////////////////////////////////////////////////////

			String amount = document.getHeader().getAmountAsString(offer.discountedAmount, true);
			// Amounts end RIGHT_MARGIN from the view's right edge, and the next row sets the
			// alignment back to LEFT before drawing its label.
			condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(amount, getWidth() - RIGHT_MARGIN, posY + ScreenHelper.getScaled(22), condensedTextPaint);
			posY += LINE_HEIGHT;
		}
	}
}
