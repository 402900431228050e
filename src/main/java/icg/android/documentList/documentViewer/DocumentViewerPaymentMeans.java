/*
 * Draws the payment section of a document in three parts. First comes a title row with Tendered
 * and, when present, Tip and Surcharge columns. Then each payment line of type 0 or 4 gets a row
 * with its name, optional due date and amounts, followed by at most one change or spare line.
 * setDocumentPaymentMeans must run before drawing, because it stores the configuration, document
 * and payment means and fixes isTwoColumnsMode. That mode decides whether names are left-aligned
 * and ellipsized or placed at a computed offset. Every amount goes through
 * getRightFormattedAmount, which can fall back to the header currency and can show absolute
 * values.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DocumentViewerPaymentMeans extends DocumentViewerPart{
	private final int LINE_HEIGHT;
	private DocumentPaymentMeans paymentMeans;
	private final List<DocumentPaymentMean> alreadyProcesedPaymentMeans;
	private IConfiguration configuration;
	private Document document;
	private boolean isTwoColumnsMode;

	public DocumentViewerPaymentMeans(Context context){
		super(context);

		isTwoColumnsMode = false;
        alreadyProcesedPaymentMeans = new ArrayList<>();
		LINE_HEIGHT = ScreenHelper.getScaled(30 + (ScreenHelper.isHorizontal ? 0 : 10));

		setContentDescription("document_viewer_paymentmeans");
	}
	
	public void setDocumentPaymentMeans(IConfiguration configuration, Document document, DocumentPaymentMeans paymentMeans) {
		this.configuration = configuration;
    	this.document = document;
    	this.paymentMeans = paymentMeans;
    	
    	if (this.paymentMeans != null)
    		this.paymentMeans.refreshTipsInPaymentMeanLines();
    	
    	// The mode is cached here, so it changes only when this setter runs again; tips are
    	// refreshed first so the check sees the refreshed lines.
    	isTwoColumnsMode = isTwoColumnsMode();
    }
	
	private boolean isTwoColumnsMode(){
		
		if (paymentMeans == null || paymentMeans.isEmpty())
			return false;

		boolean esImprimibleSurcharge = false;

		// Surcharges count only when some line has a related spare line and the configuration is
		// Australian; onDraw repeats the same test.
		if (paymentMeans.existsAnyRelatedSpare() && configuration.isAustralia())
			esImprimibleSurcharge = true;

		// True only when exactly one extra column appears: tips alone or surcharge alone give
		// two-column mode, while both or neither do not.
		return paymentMeans.existsAnyTip() ^ esImprimibleSurcharge;
	}
	
	/**
	 * Unlike onDraw, this gives a height for an empty list, getScaled(45) + getScaled(25); two
	 * payments and one change line give getScaled(45) + 3 * LINE_HEIGHT + getScaled(25).
	 */
	public int getTotalHeight(){
		if (paymentMeans == null)
			return 0;

		int height = ScreenHelper.getScaled(45);
		
		for (DocumentPaymentMean line : paymentMeans){
			if (line.type == 0 || line.type == 1 || line.type == 3 || line.type == 4)
				height += LINE_HEIGHT;
		}
		
		return height + ScreenHelper.getScaled(25);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		String amount, name;
		boolean existsAnyTip;

     	if (paymentMeans == null || paymentMeans.isEmpty())
      		return;

     	condensedTextPaint.setTextSkewX(0);
     	
     	int extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;
     	// This is the name offset outside two-column mode; each extra column moves it left by 85
     	// scaled units (130 in portrait), so tip plus surcharge in landscape leaves about
     	// getScaled(135).
     	int paddingNameLeft = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 305 : 450);
     	
     	existsAnyTip = paymentMeans.existsAnyTip();
     	
     	boolean esImprimibleSurcharge = false;

     	if (paymentMeans.existsAnyRelatedSpare() && configuration.isAustralia())
     		esImprimibleSurcharge = true;

		///////////////////////////////////////////////////////////////////////////
     	// TÍTULOS DE COLUMNAS: Tip | Surcharge | Tendered
     	///////////////////////////////////////////////////////////////////////////
     	condensedTextPaint.setTextSize(ScreenHelper.getScaled(22 + extraTextSize));
		condensedTextPaint.setColor(0xff999999);
		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);

     	int paddingAmountLeft = ScreenHelper.getScaled((ScreenHelper.isHorizontal ? 290 : 460));
     	int paddingAmountLeftDefault = ScreenHelper.getScaled((ScreenHelper.isHorizontal ? 350 : 500));

     	// Outside two-column mode the Tip column sits further right, at 350 scaled units (500 in
     	// portrait) instead of 290 (460).
     	if (!isTwoColumnsMode)
     		paddingAmountLeft = paddingAmountLeftDefault;

     	int paddingSurchargeLeft = paddingAmountLeft;

		if (existsAnyTip){
			canvas.drawText(MsgCloud.getMessage("Tip"), paddingAmountLeft, ScreenHelper.getScaled(22), condensedTextPaint);
			// With tips present, the Surcharge column sits 100 scaled units left of the Tip
			// column; otherwise it takes the Tip column's place.
			paddingSurchargeLeft = paddingAmountLeft - ScreenHelper.getScaled(100);
			paddingNameLeft -= ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 85 : 130);
		}
		
		if (esImprimibleSurcharge) {
			canvas.drawText(MsgCloud.getMessage("Surcharge"), paddingSurchargeLeft, ScreenHelper.getScaled(22), condensedTextPaint);
			paddingNameLeft -= ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 85 : 130);
		}

		canvas.drawText(MsgCloud.getMessage("Tendered"), getWidth() - RIGHT_MARGIN, ScreenHelper.getScaled(22), condensedTextPaint);
		int posY = LINE_HEIGHT;
		BigDecimal paymentTotal;
		
		// This list is cleared on every draw so that spare lines recorded by an earlier draw don't
		// hide rows in the second loop.
		alreadyProcesedPaymentMeans.clear();
		for (DocumentPaymentMean line : paymentMeans){
			// Only types 0 and 4 get rows here; types 1 and 3 are left to the second loop.
			if (line.type == 0 || line.type == 4){

				paymentTotal = line.getNetAmount();

				///////////////////////////////////////////////////////////////////////
		     	// IMPORTE
				///////////////////////////////////////////////////////////////////////
	     		condensedTextPaint.setTextSize(ScreenHelper.getScaled(22 + extraTextSize));
	     		condensedTextPaint.setColor(0xff999999);
	     		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
	     		
	     		condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
				condensedTextPaint.setColor(0xff666666);
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
				float maxColumnWidth = ScreenHelper.getScaled(200);
	     		boolean hasRelatedTip = false, hasSpareRelated = false;

				DocumentPaymentMean tip = paymentMeans.getRelatedTipLine(line.lineNumber);
				// A related tip line whose net amount is zero counts as no tip, so its cell stays
				// empty.
				if (tip != null && tip.getNetAmount().compareTo(BigDecimal.ZERO) != 0)
					hasRelatedTip = true;
				
				if (hasRelatedTip){
					// The tip that is shown and added comes from the payment line's own
					// getTipAmount, not from the related tip line.
					amount = getRightFormattedAmount(line.getCurrency(), line.getTipAmount());
					canvas.drawText(amount, paddingAmountLeft, posY + ScreenHelper.getScaled(22), condensedTextPaint);
					paymentTotal = paymentTotal.add(line.getTipAmount());

					// In two-column mode the drawn amount's measured width limits the name width
					// below.
					if (isTwoColumnsMode)
						maxColumnWidth = condensedTextPaint.measureText(amount);
				}

				if (esImprimibleSurcharge) {
					DocumentPaymentMean sparePMeanLine = paymentMeans.getRelatedSpareLine(line.lineNumber);
					// The spare line is recorded and added to the total even when its net amount
					// is zero; only its cell stays blank.
					if (sparePMeanLine.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
						hasSpareRelated = true;
						amount = getRightFormattedAmount(line.getCurrency(), sparePMeanLine.getNetAmount());
						canvas.drawText(amount, paddingSurchargeLeft, posY + ScreenHelper.getScaled(22), condensedTextPaint);

						if (isTwoColumnsMode)
							maxColumnWidth = condensedTextPaint.measureText(amount);
					}

					alreadyProcesedPaymentMeans.add(sparePMeanLine);
					paymentTotal = paymentTotal.add(sparePMeanLine.getNetAmount());
				}
				else
					paymentTotal = line.getAmount();

				amount = getRightFormattedAmount(line.getCurrency(), paymentTotal);
				canvas.drawText(amount, getWidth() - RIGHT_MARGIN, posY + ScreenHelper.getScaled(22), condensedTextPaint);		
		
				///////////////////////////////////////////////////////////////////////
				// Payment mean name
				///////////////////////////////////////////////////////////////////////
				name = line.getPaymentMeanName();

				// The due date is appended in localized form, after two spaces and inside
				// parentheses.
				if (line.getDueDate() != null)
					name += "  (" + DateUtils.getLocalizedDate(line.getDueDate()) + ")";

				// When is4_3 holds, names move a further 22 scaled units left.
				int paddingLeft = ScreenHelper.is4_3() ? paddingNameLeft - ScreenHelper.getScaled(22) : paddingNameLeft;
				int textY = posY + ScreenHelper.getScaled(22);
				float maxWidth = 0;

				if (isTwoColumnsMode) {

					condensedTextPaint.setTextAlign(Paint.Align.LEFT);

					paddingLeft = ScreenHelper.getScaled(10);

					if (hasSpareRelated) {
						// The name must end 20 scaled units before the nearest amount; with the
						// surcharge column at 250 px and an amount 60 px wide, it gets 250 - 60 -
						// 20 = 170 px.
						maxWidth = paddingSurchargeLeft - maxColumnWidth - ScreenHelper.getScaled(20);
					} else if (hasRelatedTip) {
						maxWidth = paddingAmountLeft - maxColumnWidth - ScreenHelper.getScaled(20);
					} else {
						// With no tip or surcharge on this row, the name is capped at 200 scaled
						// units.
						maxWidth = ScreenHelper.getScaled(200);
					}

					name = TextUtils.ellipsize(name, condensedTextPaint, maxWidth, TextUtils.TruncateAt.END).toString();
				}

				// Outside two-column mode the RIGHT alignment from the amounts still applies, so
				// the name ends at paddingLeft.
				canvas.drawText(name, paddingLeft, textY, condensedTextPaint);
				posY += LINE_HEIGHT;
			}
		}
		
		// Only the first change or spare line not yet drawn is shown
		for (DocumentPaymentMean line: paymentMeans){

			// Spare lines already shown as surcharges are skipped; the first remaining change or
			// spare line is drawn and the method returns, so later ones are never shown.
			if ((line.type == 1 || line.type == 3) && !alreadyProcesedPaymentMeans.contains(line)){
				condensedTextPaint.setTextSize(ScreenHelper.getScaled(22 + extraTextSize));
	     		condensedTextPaint.setColor(0xff999999);
	     		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
				
		     	amount = "";
				String strType = "";

				switch(line.type){

					case 1:
						strType = MsgCloud.getMessage("Change");
						if (line.cashdroId > 0)
							strType += " Cashdro";

						// Change lines without their own currency use the document header
						// currency.
						amount = getRightFormattedAmount(line.getCurrency() != null ? line.getCurrency() : document.getHeader().getCurrency(), line.getAmount());
						break;
					case 3:
						strType = MsgCloud.getMessage("Spare");
						amount = getRightFormattedAmount(line.getCurrency(), line.getNetAmount());
						break;
					default:
						break;
				}

				// Name, left side
				int paddingReferenceLeft;

				if (isTwoColumnsMode) {
					condensedTextPaint.setTextAlign(Paint.Align.LEFT);
					paddingReferenceLeft = ScreenHelper.getScaled(10);
				}
				else {
					paddingReferenceLeft = (ScreenHelper.is4_3() ? paddingNameLeft - ScreenHelper.getScaled(22) : paddingNameLeft);
				}

				// Outside two-column mode the RIGHT alignment set above is still active, so the
				// label ends at the name offset.
				canvas.drawText(strType, paddingReferenceLeft, posY + ScreenHelper.getScaled(22), condensedTextPaint);

				// Amount, right side
				condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
				condensedTextPaint.setColor(0xff666666);
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(amount, getWidth() - RIGHT_MARGIN, posY + ScreenHelper.getScaled(22), condensedTextPaint);

				return;
			}
		}
	}

	private String getRightFormattedAmount(Currency currency, BigDecimal amount) {
		// When showAbsoluteAmounts holds, negative amounts lose their sign, so -12.50 is formatted
		// as 12.50.
		BigDecimal amountToShow = (showAbsoluteAmounts() ? amount.abs() : amount);

		// A null currency falls back to the header currency, whose decimal count, initials and
		// initials position drive the formatting.
		if (currency == null)
			currency = document.getHeader().getCurrency();

		return DecimalUtils.getAmountAsString(amountToShow, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
	}

	private boolean showAbsoluteAmounts() {
		// All three conditions must hold: a Portugal or Angola configuration, a header
		// documentKind of 1 or 9, and isNegativeAmount true.
		return (configuration.isPortugal() || configuration.isAngola()) &&
				(document.getHeader().documentKind == 1
						|| document.getHeader().documentKind == 9) &&
				document.isNegativeAmount();
	}
}
