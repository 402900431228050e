/*
 * Draws the totals block of a document onto a canvas: a product count, then either warehouse
 * transfer details for a stock document or a stack of subtotal, service charge, discount,
 * payment-mean, tax, rounding and total rows. setDocument stores the configuration and document,
 * caches the header and requests a redraw. onDraw then moves a shared vertical cursor py down the
 * view, and each helper draws at py as its baseline. Some helpers advance py themselves, others
 * return an offset. Every helper reconfigures the shared condensedTextPaint (alignment, size,
 * colour) before it draws. getTotalHeight estimates the view's pixel height from the same document
 * data with its own local counter.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentChargeDiscountGroup;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.warehouse.Warehouse;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class DocumentViewerSubTotal extends DocumentViewerPart {
	
    /**
     * Header cached by setDocument; null when no document is set, in which case onDraw draws
     * nothing.
     */
    private DocumentHeader header;
    /**
     * Used for localized messages and compared with the Portugal and Angola alpha-3 codes in
     * getTotalHeight, so it must be set before getTotalHeight runs with a non-null document.
     */
    private String countryIsoCode;
    /**
     * Baseline cursor shared by onDraw and the draw helpers; each helper draws its row at the
     * current value.
     */
    private int py;
	/**
	 * Added to every text size in portrait and zero in landscape, so a base size of 21 becomes 31
	 * before scaling in portrait.
	 */
	private final int extraTextSize=(ScreenHelper.isHorizontal)?0:10;
	/**
	 * Extra scaled spacing added to most row steps in portrait; zero in landscape.
	 */
	private final int dy=ScreenHelper.getScaled((ScreenHelper.isHorizontal)?0:10);
	/**
	 * The pattern "0.#" prints at most one decimal and drops a trailing zero: 10.0 gives "10" and
	 * 12.5 gives "12.5".
	 */
	private final DecimalFormat discountFormat;
	private Document document;
	/**
	 * Supplies the country flags, the tax map and the detailed-tax setting that the helpers read
	 * while drawing.
	 */
	private IConfiguration configuration;

	public DocumentViewerSubTotal(Context context) {
		super(context);
		discountFormat= new DecimalFormat("0.#");
		this.setContentDescription("document_viewer_subtotal");
	}
	
	public void setCountryIsoCode(String value){
		countryIsoCode=value;
	}
	
	/**
	 * The draw helpers dereference configuration, so it must be non-null whenever document is
	 * non-null. invalidate schedules onDraw so the new header is shown.
	 */
	public void setDocument(IConfiguration configuration, Document document) {
		this.document=document;
		this.configuration = configuration;

		if (document != null)
			header = document.getHeader();
		else
			header = null;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Without a document there is nothing to lay out, and the view stays blank.
		if (header!= null) {
			int px = ScreenHelper.getScaled(10);
			// Reset on every draw, so repeated redraws start from the same top offset and don't
			// accumulate.
			py=ScreenHelper.getScaled(25);

			int products=document.getProductsCount();

			condensedTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
			condensedTextPaint.setColor(Color.GRAY);
			canvas.drawText(products + " " + MsgCloud.getMessage("Products"), px, py, condensedTextPaint);

			// stock document
			if(header.documentKind == 19){
				// Two steps down, then a separator line under the product count.
				py += ScreenHelper.getScaled(10)+dy;
				py+=ScreenHelper.getScaled(7) + dy;
				canvas.drawLine(px, py, getWidth() - RIGHT_MARGIN, py, linePaint);

				// drawOriginWarehouse adds to the field py and returns it, so this increment is
				// kept in the value it returns.
				py += ScreenHelper.getScaled(30) + dy;

				py = drawOriginWarehouse(canvas, document.getHeader().wareHouseName) + dy;
				if(document.getHeader().destinationWarehouse != null){
					// Returns py after the name row and up to three optional address rows.
					py = drawDestinationWarehouse(canvas, document.getHeader().destinationWarehouse);
				}

				int reasonTransferId = document.getHeader().getTransferReasonId();
				String reasonTransferName = document.getHeader().getTransferReasonName();
				// The reason block is drawn only when the id is positive and the name is
				// non-empty; the name must be non-null for isEmpty.
				if(reasonTransferId > 0 && !reasonTransferName.isEmpty()){
					drawTransferReason(canvas, reasonTransferName);
				}
			}
			// normal document
			else {
				py += ScreenHelper.getScaled(10)+dy;

				// Documents whose prices exclude tax get an extra note row under the product
				// count.
				if (!header.isTaxIncluded) {
					py += ScreenHelper.getScaled(25) + dy;

					condensedTextPaint.setTextAlign(Align.LEFT);
					condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
					condensedTextPaint.setColor(Color.GRAY);
					canvas.drawText(MsgCloud.getMessage("TaxNotIncluded"), px, py, condensedTextPaint);
				}

				py += ScreenHelper.getScaled(7) + dy;
				canvas.drawLine(px, py, getWidth() - RIGHT_MARGIN, py, linePaint);

				// amountIsNotZero is set by a service charge with a non-zero percentage or amount;
				// exist is set by a header discount with a non-zero percentage or by-amount value.
				boolean amountIsNotZero, exist = false;
				if (header.serviceCharge != null)
					amountIsNotZero = (document.getHeader().serviceCharge.percentage != 0) || (document.getHeader().serviceCharge.getAmount().compareTo(BigDecimal.ZERO) != 0);
				else
					amountIsNotZero = false;

				exist = (header.getDiscount() != null && (header.getDiscount().discountPercentage != 0.0 || header.getDiscount().discountByAmount != 0.0));
				
				boolean existProdDeposit = document.getLines().existsProductDepositLines();
				boolean existsPMChargesOrDiscounts = existsPaymentMeanChargesOrDiscounts(document);

				// Right edge of the label column: labels are right-aligned so they end here, 200
				// scaled in landscape or 280 in portrait.
				int px2 = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 200 : 280);

				// The subtotal row appears only when something is shown between it and the total:
				// added taxes, a discount, a service charge or payment-mean lines.
				if (!header.isTaxIncluded || exist || amountIsNotZero || existsPMChargesOrDiscounts) {
					py += ScreenHelper.getScaled(30) + dy;
					drawSubTotal(canvas, px2);
				}

				// The service charge goes above or below the discount row according to
				// applyBeforeDiscount; this condition and the one below exclude each other, so it
				// is drawn at most once.
				if (amountIsNotZero && document.getHeader().serviceCharge.applyBeforeDiscount) {
					py += ScreenHelper.getScaled(30) + dy;
					drawServiceCharge(canvas, px2);
				}

				if (exist) {
					py += ScreenHelper.getScaled(30) + dy;
					drawDiscount(canvas, px2);
				}

				if (amountIsNotZero && !document.getHeader().serviceCharge.applyBeforeDiscount) {
					py += ScreenHelper.getScaled(30) + dy;
					drawServiceCharge(canvas, px2);
				}

				if (existsPMChargesOrDiscounts) {
					// This helper leaves py unchanged and returns the height it used, so the
					// offset is added here.
					py += drawPaymentMeanChargesOrDiscounts(canvas, px2);
				}

				if (!header.isTaxIncluded) {
					// drawTaxes advances py itself and returns it, hence assignment rather than
					// addition.
					py = drawTaxes(canvas, px2);
				}

				// The rounding row is shown only for a non-zero rounding; getTotalRounding must be
				// non-null.
				if (document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0) {
					py += ScreenHelper.getScaled(35) + dy;
					drawTotalRounding(canvas, px2);
				}

				// The deposit note appears when deposit lines coexist with any service charge,
				// discount or payment-mean line.
				if (existProdDeposit && (amountIsNotZero || exist || existsPMChargesOrDiscounts)) {
					py += ScreenHelper.getScaled(30) + dy;
					drawProductDepositNotApplicable(canvas, px2);
				}

				py += ScreenHelper.getScaled(35) + dy;
				drawTotalNet(canvas, px2);

				// Tax-included documents get a tax breakdown table below the total instead of tax
				// rows above it.
				if (header.isTaxIncluded) {
					py += ScreenHelper.getScaled(40) + dy;
					// Passing the left margin as px2 makes the table's first column start at the
					// left edge, not at the label column.
					drawTaxesDetail(canvas, ScreenHelper.getScaled(10));
				}
			}
		}
	}
	
	/**
	 * Label right-aligned at px2, amount right-aligned at the right margin; the document computes
	 * the subtotal with the Honduras flag.
	 */
	private void drawSubTotal(Canvas canvas, int px2){
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		condensedTextPaint.setColor(Color.GRAY);
		canvas.drawText(MsgCloud.getMessage("Subtotal"), px2, py, condensedTextPaint);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
		condensedTextPaint.setColor(Color.DKGRAY);
		canvas.drawText(getRightFormattedAmount(document.getSubTotal(configuration.isHonduras())), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);

	}
	
	private void drawDiscount(Canvas canvas, int px2){
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		condensedTextPaint.setColor(Color.GRAY);
		String text = MsgCloud.getMessage("Discount");
		// A discount reason name replaces the generic label only when mustBePrinted is set and the
		// name is non-empty.
		if (header.getDiscount().mustBePrinted)
			if (header.getDiscount().discountReasonName != null)
				if (!header.getDiscount().discountReasonName.isEmpty())
					text = header.getDiscount().discountReasonName;

		// A percentage discount takes precedence over a by-amount one; 15.0 turns the label into
		// "Discount 15%".
		if (header.getDiscount().discountPercentage != 0.0) {
			text += " " + discountFormat.format((header.getDiscount().discountPercentage)) + "%";
			canvas.drawText(text, px2, py, condensedTextPaint);

			condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
			condensedTextPaint.setColor(Color.DKGRAY);

			String discountFormated;
			// The amount includes taxes when prices include taxes, and excludes them otherwise.
			if (header.isTaxIncluded)
				discountFormated = getRightFormattedAmountForDiscount(header.getDiscount().getDiscountAmountWithTaxes());
			else
				discountFormated = getRightFormattedAmountForDiscount(header.getDiscount().getDiscountAmount());

			// For Honduras with tax included, this overrides the value above with the negated
			// header discount without taxes.
			if (configuration.isHonduras() && header.isTaxIncluded) {
				discountFormated = getRightFormattedAmountForDiscount(header.getHeaderDiscountAmountWithoutTaxes().negate());
			}
			
			canvas.drawText(discountFormated, getWidth() - RIGHT_MARGIN, py, condensedTextPaint);

		}
		else if (header.getDiscount().discountByAmount != 0.0) {

			canvas.drawText(text, px2, py, condensedTextPaint);

			condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
			condensedTextPaint.setColor(Color.DKGRAY);
			canvas.drawText(getRightFormattedAmountForDiscount(header.getDiscountByAmount()), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);

		}
	}


	/**
	 * A positive amount gets "-" and a zero or negative one gets "+", followed by the absolute
	 * value, so 5 shows as "-" plus 5 and -3 as "+" plus 3. Portugal and Angola get no sign.
	 */
	private String getRightFormattedAmountForDiscount(BigDecimal total){
		String prefix = "";
		if(!configuration.isPortugal() && !configuration.isAngola() )
			prefix = (total.compareTo(BigDecimal.ZERO) > 0)? "-" : "+";
		return prefix + document.getHeader().getAmountAsString(total.abs(), true);
	}
	
	/**
	 * The percentage is appended only when non-zero. The amount includes taxes when prices include
	 * taxes.
	 */
	private void drawServiceCharge(Canvas canvas, int px2){
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		condensedTextPaint.setColor(Color.GRAY);
		String percentage = "";
		if (header.serviceCharge.percentage != 0)
			percentage = " " + discountFormat.format((header.serviceCharge.percentage)) + "%";
		canvas.drawText(MsgCloud.getLocalizedMessage("ServiceCharge", countryIsoCode) + percentage, px2, py, condensedTextPaint);

		condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
		condensedTextPaint.setColor(Color.DKGRAY);

		if (header.isTaxIncluded)
			canvas.drawText(getRightFormattedAmount(header.serviceCharge.getAmountWithTaxes()), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);
		else
			canvas.drawText(getRightFormattedAmount(header.serviceCharge.getAmount()), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);
	}
	
	/**
	 * A parenthesized note in the label column, with no amount.
	 */
	private void drawProductDepositNotApplicable(Canvas canvas, int px2){
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		condensedTextPaint.setColor(Color.GRAY);
		String text = "(" + MsgCloud.getLocalizedMessage("ProductDepositNotApplicable", countryIsoCode) + ")";
		canvas.drawText(text, px2, py, condensedTextPaint);
	}
	
	/**
	 * Draws one row per tax with a non-zero taxId, then one row per grouped charge or discount,
	 * advancing py for each row. It returns the final py.
	 */
	private int drawTaxes(Canvas canvas, int px2){
		condensedTextPaint.setTextAlign(Align.RIGHT);

		for(DocumentTax docTax: document.getTaxes()) {
			if (docTax.taxId != 0) {
				py += ScreenHelper.getScaled(28) + dy;
				condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
				condensedTextPaint.setColor(Color.GRAY);

				String prefix = "";
				// Malta prefixes the tax name; otherwise detailed taxes prefix the id, so id 2
				// gives "(2) " before the percentage or name.
				if (configuration.isMalta())
					prefix = getTaxName(docTax.taxId) + " ";
				else if (showCodeBeforeTax())
					prefix = "(" + docTax.taxId + ") ";

				if (showPercentageInsteadTaxName())
					canvas.drawText(prefix+ docTax.percentage +"%", px2, py, condensedTextPaint);
				else
					canvas.drawText(prefix + getTaxName(docTax.taxId), px2, py, condensedTextPaint);

				// The base column appears when the tax list has more than one entry, counting
				// zero-id entries, or when the header has a discount or service charge percentage.
				if (document.getTaxes().size() > 1 || document.getHeader().getDiscountPercentage().doubleValue() != 0.0 || document.getHeader().getServiceChargePercentage().doubleValue() != 0.0) {
					String value;
					if (configuration.isPortugal() || configuration.isAngola() )
						value = getBaseAmountPortugal(docTax.getTaxBase());
					else
						value = getRightFormattedAmount(docTax.getTaxBase());

					// The base column is right-aligned 120 scaled (landscape) or 180 (portrait) to
					// the right of the label edge.
					canvas.drawText(value, px2 + ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 120 : 180), py, condensedTextPaint);
				}

				condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
				condensedTextPaint.setColor(Color.DKGRAY);
				canvas.drawText(getRightFormattedAmount(docTax.getTaxAmount()), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);
			}
		}

		for (DocumentChargeDiscountGroup group : document.getGroupedChargeDiscount()) {

			py += ScreenHelper.getScaled(28) + dy;

			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
			condensedTextPaint.setColor(Color.GRAY);

			String groupText = group.getDescription();

			// The description is cut three characters at a time until its measured width is within
			// 200 or 320 pixels; these limits are not scaled.
			while (condensedTextPaint.measureText(groupText) > (ScreenHelper.isHorizontal ? 200 : 320) )
				groupText = groupText.substring(0, groupText.length()-3);

			canvas.drawText(groupText, px2, py, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(getRightFormattedAmount(group.getLineAmount()), px2 + ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 120 : 180), py, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
			condensedTextPaint.setColor(Color.DKGRAY);
			canvas.drawText(getRightFormattedAmount(group.getChargeNetAmount()), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);
		}

		return py;
	}

	/**
	 * Advances py one row and draws the label, then the name in bold 70 scaled to the right. A
	 * name over 50 characters becomes its first 48 plus "...". Fake bold is reset so later text is
	 * not bold.
	 */
	private int drawOriginWarehouse(Canvas canvas, String warehouseName) {
		condensedTextPaint.setTextAlign(Align.LEFT);
		int px = ScreenHelper.getScaled(10);
		py += ScreenHelper.getScaled(28) + dy;
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		canvas.drawText(MsgCloud.getMessage("From") + ":", px, py, condensedTextPaint);

		if (warehouseName.length() > 50){
			warehouseName = warehouseName.substring(0, 48) + "...";
		}

		condensedTextPaint.setFakeBoldText(true);
		canvas.drawText(warehouseName, px + ScreenHelper.getScaled(70), py, condensedTextPaint);
		condensedTextPaint.setFakeBoldText(false);

		return py;
	}

	/**
	 * Draws the name row, then optional address, postal-code-and-city and state rows. Each
	 * optional row adds 28 scaled without dy and is skipped when empty. Returns the updated py.
	 */
	private int drawDestinationWarehouse(Canvas canvas, Warehouse destinationWarehouse) {
		condensedTextPaint.setTextAlign(Align.LEFT);
		int px = ScreenHelper.getScaled(10);

		py += ScreenHelper.getScaled(28) + dy;
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		canvas.drawText(MsgCloud.getMessage("to") + ":", px, py, condensedTextPaint);

		String warehouseName = StringUtils.ellipsize(destinationWarehouse.getName(), 48);
		condensedTextPaint.setFakeBoldText(true);
		canvas.drawText(warehouseName, px + ScreenHelper.getScaled(70), py, condensedTextPaint);
		condensedTextPaint.setFakeBoldText(false);

		String warehouseAddress = StringUtils.ellipsize(destinationWarehouse.getAddress(), 48);
		if(!warehouseAddress.isEmpty()){
			py += ScreenHelper.getScaled(28);
			canvas.drawText(warehouseAddress, px + ScreenHelper.getScaled(70), py, condensedTextPaint);
		}

		// trim drops the joining space when one part is empty, and two empty parts give "", which
		// skips the row.
		String warehouseLocation = (destinationWarehouse.getPostalCode() + " " + destinationWarehouse.getCity()).trim();
		warehouseLocation = StringUtils.ellipsize(warehouseLocation, 48);
		if(!warehouseLocation.isEmpty()){
			py += ScreenHelper.getScaled(28);
			canvas.drawText(warehouseLocation, px + ScreenHelper.getScaled(70), py, condensedTextPaint);
		}

		String warehouseState = StringUtils.ellipsize(destinationWarehouse.getState(), 48);
		if(!warehouseState.isEmpty()){
			py += ScreenHelper.getScaled(28);
			canvas.drawText(warehouseState, px + ScreenHelper.getScaled(70), py, condensedTextPaint);
		}

		return py;
	}

	private void drawTransferReason(Canvas canvas, String reasonTransferName){
		int px = ScreenHelper.getScaled(10);

		py += ScreenHelper.getScaled(30) + dy;
		canvas.drawLine(px, py, getWidth() - RIGHT_MARGIN, py, linePaint);

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		condensedTextPaint.setColor(Color.GRAY);

		py += ScreenHelper.getScaled(60);
		canvas.drawText(MsgCloud.getMessage("TransferReason") + ":", px, py, condensedTextPaint);

		if(reasonTransferName.length() > 60){
			reasonTransferName = reasonTransferName.substring(0, 61) + "...";
		}

		py += ScreenHelper.getScaled(30);
		canvas.drawText(reasonTransferName, px, py, condensedTextPaint);

	}

	/**
	 * Detailed taxes prefix each tax row with its id unless the country is Malta.
	 */
	private boolean showCodeBeforeTax(){
		return configuration.useDetailedTaxes();
	}

	/**
	 * Tax rows show the percentage instead of the name under detailed taxes, for Honduras or Costa
	 * Rica, or when the header has a tax exemption.
	 */
	private boolean showPercentageInsteadTaxName(){
		return configuration.useDetailedTaxes()
				|| configuration.isHonduras()
				|| configuration.isCostaRica()
				|| document.getHeader().hasTaxExemption();
	}

	/**
	 * Draws a heading row ("TaxIncluded" except for Angola, then "Base" and "Quote"), an
	 * underline, then per-tax and per-group rows in the same three columns. The base column ends
	 * at px2 plus px3, or px2 plus an unscaled 250 on 4:3 screens.
	 */
	private void drawTaxesDetail(Canvas canvas, int px2) {
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		condensedTextPaint.setColor(Color.GRAY);
		if(!configuration.isAngola())
			canvas.drawText(MsgCloud.getMessage("TaxIncluded"), ScreenHelper.getScaled(10), py, condensedTextPaint);

		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		condensedTextPaint.setColor(Color.GRAY);
		int px3 = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 320 : 460);
		//Ajustes para tablets 4:3
		if (ScreenHelper.is4_3()) {
			canvas.drawText(MsgCloud.getMessage("Base"), px2 + 250, py, condensedTextPaint);
		} else {
			canvas.drawText(MsgCloud.getMessage("Base"), px2 + px3, py, condensedTextPaint);
		}
		canvas.drawText(MsgCloud.getMessage("Quote"), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);

		py += ScreenHelper.getScaled(10) + dy;
		canvas.drawLine(px2, py, getWidth() - RIGHT_MARGIN, py, linePaint);

		for(DocumentTax docTax: document.getTaxes()) {

			if (docTax.taxId != 0) {

				py += ScreenHelper.getScaled(28) + dy;

				condensedTextPaint.setTextAlign(Align.LEFT);
				condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
				condensedTextPaint.setColor(Color.GRAY);

				String prefix = "";
				if (configuration.isMalta())
					prefix = getTaxName(docTax.taxId) + " ";
				else if (showCodeBeforeTax())
					prefix = "(" + docTax.taxId + ") ";

				if (showPercentageInsteadTaxName())
					canvas.drawText(prefix+ docTax.percentage +"%", px2, py, condensedTextPaint);
				else
					canvas.drawText(prefix + getTaxName(docTax.taxId), px2, py, condensedTextPaint);


				condensedTextPaint.setTextAlign(Align.RIGHT);

				String value;
				if (configuration.isPortugal() || configuration.isAngola())
					value = getBaseAmountPortugal(docTax.getTaxBase());
				else
					value = getRightFormattedAmount(docTax.getTaxBase());

				if (ScreenHelper.is4_3()) {
					canvas.drawText(value, px2 + 250, py, condensedTextPaint);
				} else {
					canvas.drawText(value, px2 + px3, py, condensedTextPaint);
				}

				condensedTextPaint.setTextAlign(Align.RIGHT);
				condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
				condensedTextPaint.setColor(Color.DKGRAY);
				canvas.drawText(getRightFormattedAmount(docTax.getTaxAmount()), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);

				// Portugal and Angola taxes with a fiscal id get an extra row with the fiscal id
				// and exemption reason; every other tax skips it.
				if (!(configuration.isPortugal() || configuration.isAngola()) || docTax.getFiscalId().isEmpty())
					continue;
				py += ScreenHelper.getScaled(28) + dy;

				condensedTextPaint.setTextAlign(Align.LEFT);
				condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
				condensedTextPaint.setColor(Color.GRAY);
				String taxIdAndExempReason = " " + docTax.getFiscalId() + " : " + docTax.getExemptReason();
				canvas.drawText(taxIdAndExempReason, px2, py, condensedTextPaint);
			}
		}
		// Grouped charge and discount rows use the same columns as the tax rows above.
		for (DocumentChargeDiscountGroup group : document.getGroupedChargeDiscount()) {

			py += ScreenHelper.getScaled(28) + dy;

			condensedTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
			condensedTextPaint.setColor(Color.GRAY);

			String groupText = group.getDescription();

			while (condensedTextPaint.measureText(groupText) > (ScreenHelper.isHorizontal ? 200 : 320) )
				groupText = groupText.substring(0, groupText.length()-3);

			canvas.drawText(groupText, px2, py, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(getRightFormattedAmount(group.getLineAmount()), px2 + px3, py, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
			condensedTextPaint.setColor(Color.DKGRAY);
			canvas.drawText(getRightFormattedAmount(group.getChargeNetAmount()), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);
		}		
	}
	
	/**
	 * The total amount uses a larger size, 32 plus extraTextSize, than the other amounts.
	 */
	private void drawTotalNet(Canvas canvas, int px2){
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		condensedTextPaint.setColor(Color.GRAY);
		canvas.drawText(MsgCloud.getMessage("Total"), px2, py, condensedTextPaint);
		
		condensedTextPaint.setColor(Color.DKGRAY);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(32 + extraTextSize));
		canvas.drawText(getRightFormattedAmount(header.getNetAmount()), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);

	}
	
	/**
	 * Shows the header's rounding as a labelled row.
	 */
	private void drawTotalRounding(Canvas canvas, int px2){
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
		condensedTextPaint.setColor(Color.GRAY);
		canvas.drawText(MsgCloud.getMessage("Rounding"), px2, py, condensedTextPaint);
		
		condensedTextPaint.setColor(Color.DKGRAY);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
		
		canvas.drawText(getRightFormattedAmount(header.getTotalRounding()), getWidth() - RIGHT_MARGIN, py, condensedTextPaint);
	}
	
	/**
	 * Returns true at the first header discount line of type 3. A null document or header gives
	 * false. getHeaderDiscountLines must be non-null.
	 */
	private boolean existsPaymentMeanChargesOrDiscounts(Document document) {
		DocumentHeader header = document == null ? null : document.getHeader();

		if (header != null) {
			List<DocumentLine> headerDiscountChargeLines = header.getHeaderDiscountLines();
			if (!headerDiscountChargeLines.isEmpty()) {
				for (DocumentLine documentLine : headerDiscountChargeLines) {
					// payment mean charge or discount line
					if (documentLine.lineType == 3) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * This local dy hides the field dy and holds the running offset from py, which stays
	 * unchanged. Each type-3 line adds 30 scaled (landscape) or 40 (portrait), so two lines in
	 * portrait return 80 scaled.
	 */
	private int drawPaymentMeanChargesOrDiscounts(Canvas canvas, int px2){
		int dy=0;
		
		for (DocumentLine documentLine : header.getHeaderDiscountLines()) {
			// payment mean charge or discount line
			if (documentLine.lineType == 3) {
				dy += ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 30 : 40);
				condensedTextPaint.setTextAlign(Align.RIGHT);
				condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
				condensedTextPaint.setColor(Color.GRAY);
				canvas.drawText(documentLine.getProductName(), px2, py+dy, condensedTextPaint);

				condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
				condensedTextPaint.setColor(Color.DKGRAY);
				
				// The sign comes from the net amount even when the base amount is printed:
				// positive gives "+", zero or negative gives "-", then the absolute value.
				String text="-";	
				if(documentLine.getNetAmount().compareTo(BigDecimal.ZERO)>0)
					text="+";	

				if (document.getHeader().isTaxIncluded)
					canvas.drawText(text + getRightFormattedAmount(documentLine.getNetAmount().abs()), getWidth() - RIGHT_MARGIN, py+dy, condensedTextPaint);
				else
					canvas.drawText(text + getRightFormattedAmount(documentLine.getBaseAmount().abs()), getWidth() - RIGHT_MARGIN, py+dy, condensedTextPaint);
			}
		}

		return dy;
	}
	
	/**
	 * Returns 0 without a document. Otherwise it starts from 155 scaled (landscape) or 255
	 * (portrait) and adds row heights for the parts that onDraw would show.
	 */
	public int getTotalHeight(){
		if (document!=null) {
			int py=ScreenHelper.getScaled((ScreenHelper.isHorizontal)?155:255);

			// Adds one row for each entry in the tax list.
			py += document.getTaxes().size() * (ScreenHelper.getScaled(28) + dy);
			
			if (document.getHeader().isTaxIncluded){
				py += + ScreenHelper.getScaled(40) + dy;
			}

			//Portugal exemptions tax
			if (countryIsoCode.equals(Country.Portugal.getISOCodeAlpha3()) || countryIsoCode.equals(Country.Angola.getISOCodeAlpha3())) {
				//exempt reasons
				for (DocumentTax docTax : document.getTaxes()) {
					if (docTax.getFiscalId().isEmpty())
						continue;
					py += ScreenHelper.getScaled(28) + dy;
				}
			}

			// Same service charge and discount tests as onDraw.
			boolean amountIsNotZero, exist = false;
			if (document.getHeader().serviceCharge != null)
				amountIsNotZero = (document.getHeader().serviceCharge.percentage != 0) || (document.getHeader().serviceCharge.getAmount().compareTo(BigDecimal.ZERO) != 0);
			else
				amountIsNotZero = false;
			exist = (document.getHeader().getDiscount() != null && (document.getHeader().getDiscount().discountPercentage != 0.0 || document.getHeader().getDiscount().discountByAmount != 0.0));
			boolean existProdDeposit = document.getLines().existsProductDepositLines();
			boolean existsChargesDiscounts = document.existsChargesDiscounts();

			if (amountIsNotZero) {
				py += ScreenHelper.getScaled(28) + dy;
			}
			if (exist) {
				py += ScreenHelper.getScaled(28) + dy;
			}

			// Counts the payment-mean lines; each later adds 28 scaled plus dy.
			int paymentCount=0;
			
			if (!document.getHeader().getHeaderDiscountLines().isEmpty()) {
				for (DocumentLine documentLine : document.getHeader().getHeaderDiscountLines()) {
					// payment mean charge or discount line
					if (documentLine.lineType == 3) {
						paymentCount++;
					}
				}
				
			}
			
			// A non-zero rounding adds 45 scaled plus dy.
			if (document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO)!=0) {
				py += ScreenHelper.getScaled(45) + dy;
			}
				
			py += ScreenHelper.getScaled(28) * paymentCount + dy * paymentCount;
			
			if (existProdDeposit && (amountIsNotZero || exist || paymentCount>0)) {
				py += ScreenHelper.getScaled(28) + dy;
			}
			
			// Grouped charge and discount rows are counted only when the document reports charges
			// or discounts.
			if (existsChargesDiscounts) {				
				// One row per group, each with its dy, as drawn.
				py += document.getGroupedChargeDiscount().size() * (ScreenHelper.getScaled(28) + dy);
			}

			//stock document
			if(header.documentKind == 19){

				// The optional destination rows use the same emptiness tests as
				// drawDestinationWarehouse and add 28 scaled each without dy.
				if(document.getHeader().destinationWarehouse != null){
					Warehouse destinationWarehouse = document.getHeader().destinationWarehouse;
					if(!destinationWarehouse.getAddress().isEmpty()){
						py += ScreenHelper.getScaled(28);
					}
					if(!destinationWarehouse.getPostalCode().isEmpty() || !destinationWarehouse.getCity().isEmpty()){
						py += ScreenHelper.getScaled(28);
					}
					if(!destinationWarehouse.getState().isEmpty()){
						py += ScreenHelper.getScaled(28);
					}
				}

				int reasonTransferId = document.getHeader().getTransferReasonId();
				String reasonTransferName = document.getHeader().getTransferReasonName();

				// A shown transfer reason adds a fixed 125 scaled.
				if(reasonTransferId > 0 && !reasonTransferName.isEmpty()) {
					py += ScreenHelper.getScaled(125);
				}
			}

			return py;
		}
		else
			return 0;
	}
	
	
	/**
	 * Looks the id up in the configuration's tax map and returns "" when the configuration, the
	 * map or the key is missing.
	 */
	private String getTaxName(int t){		
		if (configuration != null) {
			if (configuration.getTaxMap() != null) {
				if (configuration.getTaxMap().containsKey(t)) {
					Tax tax = configuration.getTaxMap().get(t);
					return tax.getName();
				} 
			}
		}
		return "";
	}	
	
	
	/**
	 * Formats through the header, taking the absolute value first when showAbsoluteAmounts holds.
	 */
	private String getRightFormattedAmount(BigDecimal total){		
		BigDecimal value = total;

		if (showAbsoluteAmounts()) {
			value = total.abs();
		}

		return document.getHeader().getAmountAsString(value, true);
	}

	/**
	 * Same absolute-value rule as getRightFormattedAmount, but uses the header's Portugal base
	 * formatting.
	 */
	private String getBaseAmountPortugal(BigDecimal total){
		BigDecimal value = total;

		if (showAbsoluteAmounts()) {
			value = total.abs();
		}

		return document.getHeader().getBaseAmountPortugal(value);
	}

	/**
	 * True for Portugal or Angola when documentKind is 1 or 9 and the document is negative, so
	 * that its amounts print without a minus sign.
	 */
	private boolean showAbsoluteAmounts()
	{
		return (configuration.isPortugal() || configuration.isAngola() ) &&
				(document.getHeader().documentKind == 1 ||
						document.getHeader().documentKind == 9) &&
				document.isNegativeAmount();
	}
}
