/*
 * Renders the receipt body for cash-in and cash-out documents only. setDocument keeps the document
 * only for kinds 6 and 7 and otherwise clears it, so getTotalHeight and onDraw just test for null.
 * The layout is five fixed rows, one LINE_HEIGHT apart: kind with serie and number, date and time,
 * seller, the header alias as description, and the total.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * The receipt of a cash movement (cash in, kind 6, or cash out, kind 7): its kind and number, date
 * and time, seller, description and amount. Other documents show nothing here.
 */
public class DocumentViewerVoucher extends DocumentViewerPart {

	private Document document;
	private DocumentDesign design;
	private final int extraTextSize;
	private final int LINE_HEIGHT;

	public DocumentViewerVoucher(Context context) {
		super(context);
		extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;
		// The row step is getScaled(32) in landscape and getScaled(42) in portrait.
		LINE_HEIGHT = ScreenHelper.getScaled(32 + extraTextSize);
		setContentDescription("document_viewer_voucher");
	}

	public void setDocumentDesign(DocumentDesign design) {
		this.design = design;
	}

	public void setDocument(Document document, IConfiguration configuration) {
		// Any other kind, or null, clears the stored document, so an earlier cash movement is not
		// left on screen for an unrelated document.
		this.document = isCashMovement(document) ? document : null;
		invalidate();
	}

	private static boolean isCashMovement(Document document) {
		return document != null && (document.getDocumentKind() == 6 || document.getDocumentKind() == 7);
	}

	public int getTotalHeight() {
		if (document == null)
			return 0;
		// The first baseline is one LINE_HEIGHT down and the fifth is five down, so the extra
		// scaled 20 leaves room below the total's descenders.
		return LINE_HEIGHT * 5 + ScreenHelper.getScaled(20);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (document == null)
			return;

		int x = ScreenHelper.getScaled(10);
		int right = getWidth() - RIGHT_MARGIN;
		int y = LINE_HEIGHT;
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(24 + extraTextSize));
		titleTextPaint.setColor(Color.DKGRAY);
		// Kind 6 is labelled as cash in; anything else that reaches here can only be kind 7,
		// because setDocument keeps no other kind.
		canvas.drawText(MsgCloud.getMessage(document.getDocumentKind() == 6 ? "CashIn" : "CashOut").toUpperCase(), x, y, titleTextPaint);
		titleTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(document.getHeader().getSerieAndNumber(), right, y, titleTextPaint);

		condensedTextPaint.setTextAlign(Paint.Align.LEFT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		condensedTextPaint.setColor(0xff777777);
		y += LINE_HEIGHT;
		canvas.drawText(document.getHeader().getDateAsString() + "    " + document.getHeader().getTimeAsString(), x, y, condensedTextPaint);
		y += LINE_HEIGHT;
		// A missing seller and a seller without a name both end up as an empty name after "Seller:
		// ".
		String seller = document.getHeader().seller != null ? document.getHeader().seller.getName() : "";
		canvas.drawText(MsgCloud.getMessage("Seller") + ": " + (seller == null ? "" : seller), x, y, condensedTextPaint);
		y += LINE_HEIGHT;
		String description = document.getHeader().alias == null ? "" : document.getHeader().alias;
		canvas.drawText(description, x, y, condensedTextPaint);

		y += LINE_HEIGHT;
		Currency currency = document.getHeader().getCurrency();
		// With a currency, the amount uses its decimal count and places its initials before or
		// after the number; without one, it falls back to the two-argument form with 2 decimals.
		String amount = currency != null
				? DecimalUtils.getAmountAsString(document.getHeader().getNetAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore)
				: DecimalUtils.getAmountAsString(document.getHeader().getNetAmount(), 2);
		// Alignment is set back to left because the title paint was left right-aligned after the
		// serie and number.
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(MsgCloud.getMessage("Total").toUpperCase(), x, y, titleTextPaint);
		titleTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(amount, right, y, titleTextPaint);
	}
}
